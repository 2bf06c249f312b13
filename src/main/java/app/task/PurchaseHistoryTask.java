/*
 * Loads one purchase by order id with the user's access token and reports it to Firebase Analytics
 * as a purchase event. doInBackground returns a PurchaseHistory or null. onPostExecute turns each
 * order entry into an item Bundle, builds a checkout Bundle with the totals and the optional tax,
 * shipping, currency and coupon fields, and logs it. Nothing is shown on screen, and a failed
 * fetch logs no event.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import util.AppUtils;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.basic.rest.domain.PurchaseOrderItem;

import java.util.ArrayList;

/**
 * Async Task to fetch specific order details from server
 */
public class PurchaseHistoryTask extends AsyncTask<String, Activity, Object> {

    private Activity activity;
    /**
     * Obtained in onPostExecute, on the UI thread, rather than in the constructor.
     */
    private FirebaseAnalytics analytics;
    private String orderId;

    public PurchaseHistoryTask(String orderId, Activity activity) {
        this.orderId = orderId;
        this.activity = activity;
    }


    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String accessToken = AppUtils.getAccessToken(this.activity);
            // For example, business b1 and order 42 give /business/b1/purchases/42.
            String url = String.format("/business/%s/purchases/%s", AppUtils.getBusinessId(this.activity), orderId);
            RestClient rc = new RestClient(activity);
            response = rc.getObjectWithAuthorization(url, accessToken, PurchaseHistory.class);
            // Reached only when the request did not throw; the catch below swallows every
            // exception, so the task returns null on failure.
            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + response.toString());
        } catch (Exception ex) {
            // failures leave the response null
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        analytics = FirebaseAnalytics.getInstance(this.activity);

        // Only a PurchaseHistory is reported; null or any other result sends nothing.
        if ((o != null) && (o instanceof PurchaseHistory)) {
            PurchaseHistory hist = (PurchaseHistory) o;

            ArrayList<Bundle> items = new ArrayList<>();
            // Builds one item Bundle per order entry, carrying id, name, variant, tax-inclusive
            // price and count.
            for (PurchaseOrderItem item : hist.getPurchaseEntries()) {
                Bundle itemBundle = new Bundle();
                itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getProductId());
                itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getProductName());
                // For a base variant ("[base]" or "[base] - [base]"), the second put overwrites
                // the first under the same key, so the product name is sent as the variant. Any
                // other variant name is sent as is.
                if (item.getVariantName().equalsIgnoreCase("[base]") | item.getVariantName().equalsIgnoreCase("[base] - [base]")) {
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item.getVariantName() );
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item.getProductName());
                } else {
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT,  item.getVariantName());
                }

                itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, item.getTaxInclusivePrice() );
                itemBundle.putLong(FirebaseAnalytics.Param.QUANTITY, item.getCount());
                items.add(itemBundle);
            }

            Bundle checkoutBundle = new Bundle();
            checkoutBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, hist.getTransactionId());
            checkoutBundle.putDouble(FirebaseAnalytics.Param.VALUE, hist.getTotalAmount());

            // Tax, shipping, currency and coupon are added only when present. The delivery charge
            // amount is a string and is parsed to a double; for example, "2.50" becomes 2.5.
            if (hist.getTax() != null)
                checkoutBundle.putDouble(FirebaseAnalytics.Param.TAX, hist.getTax().getAmount() );

            if (hist.getDeliveryCharge() != null)
                checkoutBundle.putDouble(FirebaseAnalytics.Param.SHIPPING, Double.parseDouble(hist.getDeliveryCharge().getAmount()));

            if (hist.getCurrency() != null)
                checkoutBundle.putString(FirebaseAnalytics.Param.CURRENCY, hist.getCurrency().getCode());

            if (hist.getPromo() != null)
                checkoutBundle.putString(FirebaseAnalytics.Param.COUPON, hist.getPromo().getPromoCode());

            // Items go in as a parcelable list, so the event carries one Bundle per order entry.
            checkoutBundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
            analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, checkoutBundle);


        }

    }

}
