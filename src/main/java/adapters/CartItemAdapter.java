/*
 * Binds CartItem rows in a RecyclerView: onCreateViewHolder inflates cart_item_row once per holder
 * and looks up its three text views, and onBindViewHolder fills them for one position. The list is
 * held by reference and exposed through getItems, so a caller can clear and refill it in place, as
 * CartLoadTask does, and then call notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/**
 * Rows of the cart: name, quantity and line price of each single or bundled item. The adapter
 * shows the caller's list itself, so changes to that list appear after notifyDataSetChanged.
 */
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ViewHolder> {

    private final List<CartItem> items;
    private final Context context;

    public CartItemAdapter(List<CartItem> items, Context context, View rootView) {
        this.items = items;
        this.context = context;
    }

    /** The list shown (the caller's list). */
    public List<CartItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.cart_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CartItem item = items.get(position);
        holder.name.setText(item.getItemName());
        // The quantity is passed as the single format argument of the cart_quantity_text string
        // resource.
        holder.quantity.setText(context.getString(R.string.cart_quantity_text, item.getQuantity()));
        // The line price is unit price times quantity, turned into a string before currency
        // formatting; a unit price of 2.5 and a quantity of 3 give "7.5".
        holder.price.setText(AppUtils.formatPriceWithCurrency(context, String.valueOf(item.getUnitPrice() * item.getQuantity())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views looked up once per inflated row, so binding does not search the row again on
     * every scroll.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView quantity;
        final TextView price;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.cartItemName);
            quantity = view.findViewById(R.id.cartItemQuantity);
            price = view.findViewById(R.id.cartItemPrice);
        }
    }
}
