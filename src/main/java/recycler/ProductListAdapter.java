/*
 * Shows either categories or product bundles as tiles in one RecyclerView, using a row layout that
 * the caller passes in. The items list starts empty and is replaced whole by one of the setItems
 * overloads. Binding branches on each item's runtime type, fills in the name and image, and
 * attaches a click listener. That listener checks clickEnabled at tap time, so changing the flag
 * also affects rows that are already bound. A tap on a category starts ProductsActivity, and a tap
 * on a bundle starts ProductBundleActivity, each with the id and name as extras.
 */
package recycler;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.basic.activity.ProductsActivity;
import io.apptizer.basic.activity.productbundle.ProductBundleActivity;
import io.apptizer.basic.rest.domain.cache.CategoryCache;
import io.apptizer.basic.rest.domain.cache.ProductBundleCache;
import io.apptizer.clermont.app.R;

import java.util.ArrayList;
import java.util.List;

import util.ImageLoader;

/**
 * The home screen's category or bundle tiles: image and name. The row layout is the theme's; it
 * must hold the ids productListItemImage and productListItemName. While clicks are enabled, a tap
 * opens the category's products or the bundle.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ItemHolder> {

    private final Context context;
    private final int itemLayoutRes;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setItems is called. It is typed
     * List<?> because it holds either categories or bundles.
     */
    private List<?> items = new ArrayList<>();
    private boolean clickEnabled = true;

    public ProductListAdapter(Context context, int itemLayoutRes) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * An ArrayList of CategoryCache selects this overload, and a list of bundles selects the next
     * one. Neither overload notifies the adapter, so the RecyclerView shows the new items only
     * after the caller notifies it or sets the adapter afterwards.
     */
    public void setItems(ArrayList<CategoryCache> categories) {
        items = categories;
    }

    public void setItems(List<ProductBundleCache> bundles) {
        items = bundles;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(itemLayoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof CategoryCache) {
            CategoryCache category = (CategoryCache) item;
            holder.name.setText(category.getName());
            ImageLoader.loadImage(context, category.getImage(), holder.image);
            holder.itemView.setOnClickListener(v -> {
                // The flag is read when the tap happens, not when the row is bound, so
                // setClickEnabled(false) also silences rows already on screen.
                if (clickEnabled) openCategory(category);
            });
        } else {
            ProductBundleCache bundle = (ProductBundleCache) item;
            holder.name.setText(bundle.getName());
            // A bundle with no images passes null, which leaves the default image in place.
            ImageLoader.loadImage(context, bundle.getImages().isEmpty() ? null : bundle.getImages().first(), holder.image);
            holder.itemView.setOnClickListener(v -> {
                if (clickEnabled) openBundle(bundle);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openCategory(CategoryCache category) {
        Intent productsIntent = new Intent(context, ProductsActivity.class);
        productsIntent.putExtra("CATEGORY_ID_INTENT", category.getCategoryId());
        productsIntent.putExtra("CATEGORY_NAME_INTENT", category.getName());
        context.startActivity(productsIntent);
    }

    private void openBundle(ProductBundleCache bundle) {
        Intent bundleIntent = new Intent(context, ProductBundleActivity.class);
        bundleIntent.putExtra("PRODUCT_BUNDLE_ID_INTENT", bundle.getBundleId());
        bundleIntent.putExtra("PRODUCT_BUNDLE_NAME_INTENT", bundle.getName());
        bundleIntent.putExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT", bundle.getDescription());
        bundleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(bundleIntent);
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.productListItemImage);
            name = itemView.findViewById(R.id.productListItemName);
        }
    }
}
