/*
 * Calls the purchase sync endpoint for a transaction and, when it returns a PurchaseHistory, opens
 * the order tracking screen. The transaction id, amount and tracking link come from the
 * constructor, while the delivery estimate and order number come from the synced purchase. A null
 * result or any other type opens nothing.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import util.AppUtils;

import io.apptizer.basic.activity.OrderTrackingActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.PurchaseHistory;

/**
 * Async Task to sync the transaction status and open the order tracking screen.
 */
public class TransactionSyncTask extends AsyncTask<String, Activity, Object> {
    private String trxId, amount, collectionMethod, trackingUrl;
    private Activity activity;

    public TransactionSyncTask(String trxId, String collectionMethod, String trackingUrl, String amount, Activity activity) {
        this.trxId = trxId;
        this.collectionMethod = collectionMethod;
        this.trackingUrl = trackingUrl;
        this.amount = amount;
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... str) {

        Object response = null;

        try {

            String accessToken = AppUtils.getAccessToken(this.activity);
            // For example, business b1 and transaction 42 give /business/b1/purchases/42/sync.
            String url = String.format("/business/%s/purchases/%s/sync", AppUtils.getBusinessId(this.activity), trxId);

            Log.d("TransactionAsyncTask", "Sending Request To [" + url + "]");

            RestClient rc = new RestClient(activity);
            response = rc.getObjectWithAuthorization(url, accessToken, PurchaseHistory.class);

            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + response.toString());

        } catch (Exception ex) {
            // Errors are logged at debug level and leave the result null, which skips navigation.
            Log.d("TransactionAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        if ((o != null) && (o instanceof PurchaseHistory)) {

            PurchaseHistory purObj = (PurchaseHistory) o;

            Intent myIntent = new Intent(activity, OrderTrackingActivity.class);
            myIntent.putExtra("ORDER_TRX_ID_INTENT", trxId);
            myIntent.putExtra("ORDER_AMOUNT_INTENT", amount);
            // Requires the synced purchase to carry both delivery info and gateway info.
            myIntent.putExtra("ESTIMATED_DELIVERY_TIME",
                    purObj.getDeliveryInfo().getDeliveryGatewayInfo().getDeliveryEstimatedTime());
            // The tracking link is the one passed to the constructor, not one read from the synced
            // purchase.
            myIntent.putExtra("DELIVERY_TRACKING_URL", trackingUrl);
            myIntent.putExtra("TRANSACTION_TRX_ID_INTENT", purObj.getOrderNumber());

            // The current activity is not finished, so it stays beneath the tracking screen.
            activity.startActivity(myIntent);
        }
    }
}
