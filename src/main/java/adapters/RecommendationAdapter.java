/*
 * Binds recommended products in a RecyclerView: each holder is inflated from recommendation_row
 * with a name and a price view, and binding reads the product at that position from the given
 * list. The price shown always comes from the first variant type and is prefixed with the business
 * currency's symbol.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.basic.rest.response.ProductResponse;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.clermont.app.R;

import java.util.List;

import util.AppUtils;

/**
 * The products recommended at checkout: name and price (the first variant's, in the business's
 * currency).
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ProductHolder> {

    private final Context context;
    private final BusinessInfo business;
    private final List<ProductResponse> products;

    public RecommendationAdapter(Context context, BusinessInfo business, List<ProductResponse> products, AlertDialog dialog) {
        this.context = context;
        this.business = business;
        this.products = products;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.recommendation_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        ProductResponse product = products.get(position);
        // Every product needs at least one variant type, since get(0) on an empty list throws.
        double price = product.getVariants().getTypes().get(0).getPrice();
        holder.name.setText(product.getName());
        // The symbol is joined before AppUtils.formatPrice's output; a price of 4.5 is passed to
        // it as "4.5".
        holder.price.setText(business.getCurrency().getSymbol() + AppUtils.formatPrice(String.valueOf(price)));
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Caches the two text views found once per inflated row.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recommendationProductName);
            price = itemView.findViewById(R.id.recommendationProductPrice);
        }
    }
}
