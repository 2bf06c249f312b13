/*
 * Runs in three steps: onPreExecute hides the checkout button and shows the spinner,
 * doInBackground asks the server about each single item's product, and onPostExecute on the UI
 * thread rebuilds the cart from the answers. The rebuilt cart is saved through CartHelper and
 * copied into the adapter's own list, so the adapter and CartHelper.renderCartView see the same
 * items.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapters.CartItemAdapter;
import cache.CacheRepository;
import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.basic.rest.response.ProductResponse;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.basic.util.helper.dao.CartSingleItem;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/**
 * Before checkout, fetches the current data of each single cart item
 * (GET /business/{b}/products/{id}/summary) and drops the items whose product is gone or no
 * longer active for order ahead; then stores the cart, refreshes the list and the totals.
 */
public class CartLoadTask extends AsyncTask<String, Void, Map<String, Object>> {

    private final Activity activity;
    private final CartItemAdapter adapter;
    private final View rootView;

    public CartLoadTask(Activity activity, CacheRepository cacheRepository, CartItemAdapter adapter, View rootView) {
        this.activity = activity;
        this.adapter = adapter;
        this.rootView = rootView;
    }

    @Override
    protected void onPreExecute() {
        rootView.findViewById(R.id.checkoutBtnArea).setVisibility(View.GONE);
        rootView.findViewById(R.id.progressCircleArea).setVisibility(View.VISIBLE);
    }

    /** Product id to its answer: a ProductResponse or an ErrorResponse (absent when unreachable). */
    @Override
    protected Map<String, Object> doInBackground(String... params) {
        Map<String, Object> products = new HashMap<>();
        try {
            RestClient restClient = new RestClient(activity);
            // A failure stops the whole loop, so the map holds answers only for the items fetched
            // before it.
            for (CartSingleItem item : CartHelper.getItems(activity)) {
                String url = String.format("/business/%s/products/%s/summary", AppUtils.getBusinessId(activity), item.getProductId());
                products.put(item.getProductId(), restClient.getObject(url, ProductResponse.class));
            }
        } catch (RestException | ConnectionRefusedException ex) {
            Log.d("CartLoadTask", ex.getMessage(), ex);
        }
        return products;
    }

    @Override
    protected void onPostExecute(Map<String, Object> products) {
        List<CartItem> cart = new ArrayList<>();
        for (CartSingleItem item : CartHelper.getItems(activity)) {
            Object product = products.get(item.getProductId());
            // Only a definite answer removes an item: an item with no entry in the map, because
            // the loop stopped or the server was unreachable, is kept. With three items and a
            // failure on the second, only the first can be dropped.
            boolean gone = product instanceof ErrorResponse
                    || (product instanceof ProductResponse && !((ProductResponse) product).isActiveForOrderAhead());
            if (!gone) {
                cart.add(item);
            }
        }
        // Bundled items are not checked and are always appended after the kept single items.
        cart.addAll(CartHelper.getBundledItems(activity));
        CartHelper.updateListOfCartItems(activity, cart);

        List<CartItem> shown = adapter.getItems();
        // Refilling the adapter's list in place keeps the reference the adapter holds; a new list
        // object would never reach it.
        shown.clear();
        shown.addAll(cart);
        adapter.notifyDataSetChanged();
        CartHelper.renderCartView(activity, rootView, shown);
        rootView.findViewById(R.id.progressCircleArea).setVisibility(View.GONE);
    }
}
