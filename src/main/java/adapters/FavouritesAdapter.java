/*
 * Binds each favourite product to a favourites_row through ItemListAdapter, setting the name text
 * and starting an image load of the thumbnail into the row's image view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.apptizer.basic.rest.domain.ConsumerFavouriteProduct;
import io.apptizer.clermont.app.R;

import java.util.ArrayList;

import util.ImageLoader;

/**
 * The consumer's favourite products: image and name of each.
 */
public class FavouritesAdapter extends ItemListAdapter<ConsumerFavouriteProduct> {

    public FavouritesAdapter(Context context, ArrayList<ConsumerFavouriteProduct> products, View rootView) {
        super(context, products, R.layout.favourites_row);
    }

    @Override
    protected void bindRow(View row, ConsumerFavouriteProduct product) {
        ((TextView) row.findViewById(R.id.favouriteProductName)).setText(product.getName());
        // The context is the protected one from ItemListAdapter; a load is started on every bind,
        // so a reused row requests the current product's image.
        ImageLoader.loadImage(context, product.getThumbImage(), (ImageView) row.findViewById(R.id.favouriteProductImage));
    }
}
