/*
 * Deletes a purchase on the server with the user's access token, showing a loading view while the
 * request runs. onPostExecute chooses what happens next. A PurchaseHistory response either opens
 * the main screen or closes the current activity. Any other non-null response runs the app's error
 * handling and then closes the activity. A null result only hides the loader.
 */
package app.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.AppUtils;

import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.PurchaseHistory;

/**
 * Async Task to delete a specific purchase on the server
 */
@Deprecated
public class RemovePurchaseTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_TAG = "RemovePurchaseTransactionAsyncTask";
    private String purchaseId;
    private Activity activity;
    private LinearLayout loadingView;
    private boolean returnToMain;
    private TextView statusView;

    public RemovePurchaseTask(Activity activity, String purchaseId, LinearLayout loadingView,
                              boolean returnToMain, TextView statusView) {
        this.activity = activity;
        this.purchaseId = purchaseId;
        this.loadingView = loadingView;
        this.returnToMain = returnToMain;
        this.statusView = statusView;
    }

    @Override
    protected Object doInBackground(String... params) {

        // Request creation starts here
        Object response = null;

        try {
            // Get access token
            String accesstoken = AppUtils.getAccessToken(activity);

            // Unlike the fetch paths, this one ends in a slash; for example,
            // /business/b1/purchases/42/.
            String url = String.format("/business/%s/purchases/%s/", AppUtils.getBusinessId(activity), purchaseId);

            // Without a token no request is sent, and null is returned.
            if (accesstoken != null) {
                RestClient rc = new RestClient(activity);
                response = rc.deleteWithAuthorization(url, accesstoken, PurchaseHistory.class);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error Occurred while Delete Purchase : " + ex.getMessage());
        }

        return response; // Return the response
    }

    /**
     * Finishing before starting MainActivity removes the current screen from the back stack.
     */
    public void navigateToMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(intent);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        // A null result, from a skipped or failed request, does nothing beyond hiding the loader.
        if (result != null) {
            if (result instanceof PurchaseHistory) {
                // The early return avoids reaching the finish call below a second time after
                // navigateToMain has already finished the activity.
                if (returnToMain) {
                    navigateToMain();
                    return;
                }
            } else {
                AppUtils.handleErrorResponse(activity);
            }
            activity.finish();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }
}
