/*
 * Binds purchases to purchase_history_row through ItemListAdapter, formatting the order number and
 * the total and colouring the row whose transaction id equals orderTrxId.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.clermont.app.R;

import java.util.List;

import util.AppUtils;

/**
 * The user's purchases: order number, status and total. The purchase whose transaction id is
 * orderTrxId (the order the screen was opened for) is highlighted.
 */
public class PurchaseHistoryAdapter extends ItemListAdapter<PurchaseHistory> {

    private final String orderTrxId;

    public PurchaseHistoryAdapter(Context context, List<PurchaseHistory> purchases, String orderTrxId) {
        super(context, purchases, R.layout.purchase_history_row);
        this.orderTrxId = orderTrxId;
    }

    @Override
    protected void bindRow(View row, PurchaseHistory purchase) {
        ((TextView) row.findViewById(R.id.purchaseOrderNumber)).setText(
                context.getString(R.string.purchase_history_order_number, purchase.getOrderNumber()));
        ((TextView) row.findViewById(R.id.purchaseStatus)).setText(purchase.getPurchaseStatus());
        ((TextView) row.findViewById(R.id.purchaseTotal)).setText(
                AppUtils.formatPriceWithCurrency(context, String.valueOf(purchase.getTotalAmount())));
        // The background is set in both branches because rows are reused; without the transparent
        // branch a recycled row could keep another purchase's highlight. A null orderTrxId matches
        // no purchase, since equals returns false for null.
        row.setBackgroundColor(purchase.getTransactionId().equals(orderTrxId)
                ? ContextCompat.getColor(context, R.color.purchase_history_highlight) : Color.TRANSPARENT);
    }
}
