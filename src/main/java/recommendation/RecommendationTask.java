/*
 * Posts a RecommendationRequest to the business's recommendations endpoint on AsyncTask's
 * background thread, then delivers the answer to the listener on the UI thread. Only the business
 * id is taken from businessInfo, and the execute arguments are ignored. Failures are logged and
 * turned into null.
 */
package recommendation;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.task.TaskCompletionListener;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.apptizer.basic.rest.request.RecommendationRequest;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import util.AppUtils;

/**
 * Asks the given business which products to recommend for the cart's products.
 * The listener gets a ProductRecommendationSummaryAtCheckout, an ErrorResponse, or null when the request failed.
 */
public class RecommendationTask extends AsyncTask<String, Void, Object> {

    private final Context context;
    private final RecommendationRequest request;
    private final BusinessInfo businessInfo;
    private final TaskCompletionListener listener;

    public RecommendationTask(Context context, RecommendationRequest request, BusinessInfo businessInfo,
                              TaskCompletionListener listener) {
        this.context = context;
        this.request = request;
        this.businessInfo = businessInfo;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... str) {
        try {
            // businessInfo must not be null; a null business id is formatted into the path as
            // "null".
            String url = String.format("/business/%s/recommendations", businessInfo.getBusinessId());
            Log.d("RecommendationTask", "Sending Request To [" + url + "]");
            // The user token is read from AppUtils when the task runs, not when it is built.
            return new RestClient(context).postObjectWithAuthorization(url, AppUtils.getUserToken(context), request,
                    ProductRecommendationSummaryAtCheckout.class);
        } catch (Exception ex) {
            // Any exception from the request or from RestClient is logged and becomes null, so the
            // listener's single callback still runs.
            Log.d("RecommendationTask", ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread with the response, an error object or null; the listener must not
        // be null.
        listener.onTaskCompleted(result);
    }
}
