/*
 * Asks the server to store the card used for a purchase and updates a form with the outcome.
 * onPreExecute shows the progress bar. doInBackground posts the request to the purchase's
 * card-on-file path with the access token. onPostExecute hides the progress bar and switches the
 * layouts. A CardOnFileItem, or an ErrorResponse with code E6203, both count as saved. Other error
 * codes, or a null result, produce a failure message.
 */
package app.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import util.AppUtils;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.request.SaveCardOnFIleRequest;
import io.apptizer.basic.rest.response.CardOnFileItem;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.clermont.app.R;

/**
 * Async Task to store the card of a purchase on file
 */
public class SaveCardOnFileTask extends AsyncTask<String, Activity, Object> {

    private static String LOG_TAG = SaveCardOnFileTask.class.getName();

    private Activity activity;
    private ProgressBar progressBar;
    private AlertDialog dialog;
    private SaveCardOnFIleRequest request;
    private String purchaseId;
    private LinearLayout resultLayout, formLayout;
    private TextView messageView;
    private LinearLayout buttonsLayout, noticeLayout;

    public SaveCardOnFileTask(Activity activity, ProgressBar progressBar, AlertDialog dialog, SaveCardOnFIleRequest request,
                              String purchaseId, LinearLayout resultLayout, LinearLayout formLayout, TextView messageView,
                              LinearLayout buttonsLayout, LinearLayout noticeLayout) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.dialog = dialog;
        this.request = request;
        this.purchaseId = purchaseId;
        this.resultLayout = resultLayout;
        this.formLayout = formLayout;
        this.messageView = messageView;
        this.buttonsLayout = buttonsLayout;
        this.noticeLayout = noticeLayout;
    }

    @Override
    protected Object doInBackground(String... params) {

        Object response = null;

        try {
            String accessToken = AppUtils.getAccessToken(this.activity);
            // For example, business b1 and purchase 42 give
            // /business/b1/purchases/42/payments/card-on-file/store.
            String url = String.format("/business/%s/purchases/%s/payments/card-on-file/store",
                    AppUtils.getBusinessId(this.activity), purchaseId);
            RestClient rc = new RestClient(activity);
            response = rc.postObjectWithAuthorization(url, accessToken, request, CardOnFileItem.class);

        } catch (Exception ex) {
            // Only logged; the task then returns null, which onPostExecute reports as a failure.
            Log.e(LOG_TAG, "Error Occurred while saving card on file : " + ex.getMessage());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        this.progressBar.setVisibility(View.GONE);

        // Any non-null result swaps the form and notice for the result and button rows before the
        // message is chosen, so the form is hidden even when an error code leads to the failure
        // message.
        if ((o != null)) {

            this.resultLayout.setVisibility(View.VISIBLE);
            this.buttonsLayout.setVisibility(View.VISIBLE);
            this.formLayout.setVisibility(View.GONE);
            this.noticeLayout.setVisibility(View.GONE);

            if (o instanceof CardOnFileItem) {
                this.messageView.setText(activity.getString(R.string.card_on_file_card_saved_message));
            } else if (((ErrorResponse) o).getCode().equals("E6203")) {
                this.messageView.setText(activity.getString(R.string.card_on_file_card_saved_message));
            } else {
                AppUtils.showMessage(activity.getString(R.string.card_on_file_card_failed_save_card), activity);
            }

        } else {
            // Here the layouts are left as they were, and only the failure message is shown.
            AppUtils.showMessage(activity.getString(R.string.card_on_file_card_failed_save_card), activity);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.progressBar.setVisibility(View.VISIBLE);

    }
}
