package d8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.apptizer.basic.rest.domain.ConsumerFavouriteProduct;
import io.apptizer.clermont.pkg40A2AC3VY462A.R;

import java.util.ArrayList;

import util.ImageLoader;

/**
 * The consumer's favourite products: image and name of each.
 */
public class FavouritesAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ConsumerFavouriteProduct> products;

    public FavouritesAdapter(Context context, ArrayList<ConsumerFavouriteProduct> products, View rootView) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.favourites_row, parent, false);
        ConsumerFavouriteProduct product = products.get(position);
        ((TextView) row.findViewById(R.id.favouriteProductName)).setText(product.getName());
        ImageLoader.loadImage(context, product.getThumbImage(), (ImageView) row.findViewById(R.id.favouriteProductImage));
        return row;
    }
}
