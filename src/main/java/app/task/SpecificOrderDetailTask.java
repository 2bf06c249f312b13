/*
 * Fetches a completed order and opens the checkout success screen with it, closing the current
 * activity. The constructor collects the values the success screen needs whatever the fetch
 * returns: transaction id, amount, pickup title and message, and the save-card flag.
 * doInBackground loads the PurchaseHistory with the access token. onPostExecute always builds and
 * launches the success intent. It adds the order number, delivery details, payment and collection
 * method, and rewards enrolment only when the fetch succeeded, and it logs a Firebase purchase
 * event when the business has analytics enabled.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import managers.RewardsManager;

import util.AppUtils;

import io.apptizer.basic.activity.CheckoutSuccessActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.basic.rest.domain.PurchaseOrderItem;
import io.apptizer.basic.util.helper.BusinessHelper;

import java.util.ArrayList;

/**
 * Async Task to fetch specific order details from server
 */
public class SpecificOrderDetailTask extends AsyncTask<String, Activity, Object> {

    private Activity activity;
    private String trxId, amount, pickupMessage, pickupTitle, orderSummary, orderNote;
    private RewardsManager rewardsManager;
    private FirebaseAnalytics analytics;
    private boolean saveCardFlowEnabled;

    public SpecificOrderDetailTask(String trxId, String amount, String pickupTitle, String pickupMessage,
                                   boolean saveCardFlowEnabled, Activity activity, String orderSummary, String orderNote) {
        this.trxId = trxId;
        this.activity = activity;
        this.amount = amount;
        this.pickupTitle = pickupTitle;
        this.pickupMessage = pickupMessage;
        this.saveCardFlowEnabled = saveCardFlowEnabled;
        this.orderSummary = orderSummary;
        this.orderNote = orderNote;
    }

    @Override
    protected Object doInBackground(String... params) {
        Object response = null;
        try {
            String accessToken = AppUtils.getAccessToken(this.activity);
            // For example, business b1 and transaction 42 give /business/b1/purchases/42.
            String url = String.format("/business/%s/purchases/%s", AppUtils.getBusinessId(this.activity), trxId);

            Log.d("SpecificOrderDetailAsyncTask", "Sending Request To [" + url + "]");

            RestClient rc = new RestClient(activity);
            response = rc.getObjectWithAuthorization(url, accessToken, PurchaseHistory.class);

            Log.d("JSON", "JSON object recieved in Async Task  \n >> " + response.toString());

        } catch (Exception ex) {
            // Failures are only logged; the success screen still opens, carrying just the
            // constructor's values.
            Log.d("SpecificOrderDetailAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        // The intent is built before the result is checked, so a failed fetch still leads to the
        // success screen with the base extras.
        Intent myIntent = new Intent(activity, CheckoutSuccessActivity.class);
        myIntent.putExtra("ORDER_TRX_ID_INTENT", trxId);
        myIntent.putExtra("ORDER_AMOUNT_INTENT", amount);
        // Extras are read by key on the receiving side, so these keys must stay exactly as spelled
        // here.
        myIntent.putExtra("SAVE_CARD_ONFILE_FLOW_ENALED", saveCardFlowEnabled);
        myIntent.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE", pickupTitle);
        myIntent.putExtra("PICKUP_POST_CHECKOUT_SUCCESS_INTENT", pickupMessage);

        analytics = FirebaseAnalytics.getInstance(this.activity);
        rewardsManager = new RewardsManager(activity);

        if ((o != null) && (o instanceof PurchaseHistory)) {

            PurchaseHistory hist = (PurchaseHistory) o;

            // Enrolment is passed as the string "true" or "false", and only when rewards info is
            // available.
            if (rewardsManager.getRewardsInfo() != null) {
                myIntent.putExtra("IS_CUSTOMER_ENROLLED_FOR_REWARDS",
                        String.valueOf(rewardsManager.getRewardsInfo().isEnrolledForRewards()));
            }

            myIntent.putExtra("ORDER_NUMBER_INTENT", hist.getOrderNumber());

            // Delivery extras are added only when both the delivery info and its gateway info are
            // present.
            if (hist.getDeliveryInfo() != null && hist.getDeliveryInfo().getDeliveryGatewayInfo() != null) {
                myIntent.putExtra("ESTIMATED_DELIVERY_TIME",
                        hist.getDeliveryInfo().getDeliveryGatewayInfo().getDeliveryEstimatedTime());
                myIntent.putExtra("DELIVERY_TRACKING_URL",
                        hist.getDeliveryInfo().getDeliveryGatewayInfo().getTrackingUrl());
            }
            myIntent.putExtra("CHECKOUT_PAYMENT_TYPE", hist.getPaymentMethod());
            myIntent.putExtra("CHECKOUT_ORDER_TYPE", hist.getCollectionMethod());


            // Analytics is gated per business; the item and checkout bundles are built the same
            // way as in PurchaseHistoryTask.
            if (BusinessHelper.isGoogleAnalyticsEnabled(activity)) {
                ArrayList<Bundle> items = new ArrayList<>();
                for (PurchaseOrderItem item : hist.getPurchaseEntries()) {
                    Bundle itemBundle = new Bundle();
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, item.getProductId());
                    itemBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item.getProductName());
                    // For a base variant, the second put replaces the first under the same key, so
                    // the product name is sent as the variant.
                    if (item.getVariantName().equalsIgnoreCase("[base]") | item.getVariantName().equalsIgnoreCase("[base] - [base]")) {
                        itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item.getVariantName());
                        itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item.getProductName());
                    } else {
                        itemBundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, item.getVariantName());
                    }

                    itemBundle.putDouble(FirebaseAnalytics.Param.PRICE, item.getTaxInclusivePrice());
                    itemBundle.putLong(FirebaseAnalytics.Param.QUANTITY, item.getCount());
                    items.add(itemBundle);
                }

                Bundle checkoutBundle = new Bundle();
                checkoutBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, hist.getTransactionId());
                checkoutBundle.putDouble(FirebaseAnalytics.Param.VALUE, hist.getTotalAmount());

                if (hist.getTax() != null)
                    checkoutBundle.putDouble(FirebaseAnalytics.Param.TAX, hist.getTax().getAmount());

                // The delivery charge amount is a string and is parsed to a double; for example,
                // "2.50" becomes 2.5.
                if (hist.getDeliveryCharge() != null)
                    checkoutBundle.putDouble(FirebaseAnalytics.Param.SHIPPING, Double.parseDouble(hist.getDeliveryCharge().getAmount()));

                if (hist.getCurrency() != null)
                    checkoutBundle.putString(FirebaseAnalytics.Param.CURRENCY, hist.getCurrency().getCode());

                if (hist.getPromo() != null)
                    checkoutBundle.putString(FirebaseAnalytics.Param.COUPON, hist.getPromo().getPromoCode());

                checkoutBundle.putParcelableArrayList(FirebaseAnalytics.Param.ITEMS, items);
                analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, checkoutBundle);

            }

        }
        // Runs for every outcome; finishing first removes the current activity from the back stack
        // before the success screen opens.
        activity.finish();
        activity.startActivity(myIntent);
    }
}
