/*
 * Runs one authorized GET for the campaigns on AsyncTask's background thread and hands the result
 * to the listener on the UI thread. The execute arguments are ignored; the business id and token
 * come from the constructor. Any exception is logged and becomes null, so the listener must handle
 * null as well as both response types.
 */
package network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.task.TaskCompletionListener;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.response.RewardsResponse;

/**
 * Fetches the business's rewards campaigns for the signed-in customer.
 * The listener gets a RewardsResponse, an ErrorResponse, or null when the request failed.
 */
public class RewardsFetchTask extends AsyncTask<String, Void, Object> {

    private final Context context;
    private final String businessId;
    private final String token;
    private final TaskCompletionListener listener;

    public RewardsFetchTask(Context context, String businessId, String token, TaskCompletionListener listener) {
        this.context = context;
        this.businessId = businessId;
        this.token = token;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... str) {
        try {
            // Example: business id "b1" gives the path "/business/b1/rewards/campaigns"; a null id
            // is formatted as "null".
            String url = String.format("/business/%s/rewards/campaigns", businessId);
            Log.d("RewardsFetchTask", "Sending Request To [" + url + "]");
            return new RestClient(context).getObjectWithAuthorization(url, token, RewardsResponse.class);
        } catch (Exception ex) {
            // The exception is not passed on, so the listener always gets its callback.
            Log.d("RewardsFetchTask", ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the UI thread after doInBackground, including when the result is null; the
        // listener must not be null.
        listener.onTaskCompleted(result);
    }
}
