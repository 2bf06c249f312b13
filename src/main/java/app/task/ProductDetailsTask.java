/*
 * Fetches one product's details in the background, then on the UI thread swaps the loading view
 * for the content view, renders the HTML description into a text view and stores that description
 * in the product cache. The constructor captures the activity, product id, views and cache.
 * doInBackground builds the business-scoped product path and asks RestClient for a
 * ProductDetailResponse, and onPostExecute consumes whatever comes back. Any failure yields null,
 * so the content view is still revealed but the description and cache are left untouched.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.AppUtils;

import cache.CacheRepository;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.response.ProductDetailResponse;

import html.HtmlTagHandler;

/**
 * Async Task to fetch product details from server
 */
public class ProductDetailsTask extends AsyncTask<String, Context, Object> {

    private Activity activity;
    private String productId;
    private LinearLayout loadingView;
    private LinearLayout contentView;
    private TextView descriptionView;
    private CacheRepository productCache;

    public ProductDetailsTask(Activity activity, String productId, LinearLayout loadingView, LinearLayout contentView,
                              TextView descriptionView, CacheRepository productCache) {
        this.activity = activity;
        this.productId = productId;
        this.loadingView = loadingView;
        this.contentView = contentView;
        this.descriptionView = descriptionView;
        this.productCache = productCache;
    }

    /**
     * Called after every completed request, so a failed fetch does not leave the loading view
     * showing.
     */
    private void showContent() {
        this.loadingView.setVisibility(View.GONE);
        this.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(String... str) {

        Object response = null;

        try {
            RestClient rc = new RestClient(activity);

            // Builds a relative path; for example, business id b1 and product p9 give
            // /business/b1/products/p9.
            String url = String.format("/business/%s/products/%s", AppUtils.getBusinessId(activity), productId);
            response = rc.getObject(url, ProductDetailResponse.class);

        } catch (RestException | ConnectionRefusedException ex) {
            // Both catch branches only log at debug level, so any failure returns null to
            // onPostExecute.
            Log.d("ProductDetailsAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        } catch (Exception ex) {
            Log.d("ProductDetailsAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        showContent();
        // Only a ProductDetailResponse is rendered; null or any other object leaves the
        // description blank and the cache unchanged.
        if ((result != null) && (result instanceof ProductDetailResponse)) {
            Log.d("ProductDetailsAsyncTask", "Getting product Details Success");
            ProductDetailResponse response = (ProductDetailResponse) result;

            // HtmlTagHandler receives tags the platform parser does not handle itself; the raw
            // HTML string, not the Spanned, is what gets cached.
            Spanned spn = Html.fromHtml(response.getDescription(), null, new HtmlTagHandler());
            descriptionView.setText(spn);
            productCache.saveProductDescription(productId, response.getDescription());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
