/*
 * On a worker thread, POSTs a request built from this app's internal id to the topics endpoint
 * with the user token and an optional system-user header, then passes the parsed result to the
 * listener on the UI thread.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.GetTopicsBusiness;
import io.apptizer.basic.rest.response.TopicsResponse;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/**
 * Fetches the notification topics of this app and the ones the user subscribed to.
 * The listener gets a TopicsResponse, an ErrorResponse, or null when the request failed.
 */
public class TopicsTask extends AsyncTask<String, Void, Object> {

    private final Context context;
    private final TaskCompletionListener listener;

    public TopicsTask(Context context, TaskCompletionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... str) {
        try {
            HashMap<String, String> headers = new HashMap<>();
            String systemUserId = AppUtils.getSystemUserId(context);
            // The header is sent only when a system user id was saved before.
            if (systemUserId != null && !systemUserId.equals("")) {
                headers.put("X-System-User-Id", systemUserId);
            }
            String url = "/notifications/v1/topics";
            Log.d("TopicsTask", "Sending Request To [" + url + "]");
            // The request body is built from the internal_app_id string resource.
            GetTopicsBusiness request = new GetTopicsBusiness(context.getString(R.string.internal_app_id));
            return new RestClient(context).postWithCustomHeaderParams(url, AppUtils.getUserToken(context), headers,
                    request, TopicsResponse.class);
        } catch (Exception ex) {
            Log.d("TopicsTask", ex.getMessage(), ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The listener is always called, with null after a failure.
        listener.onTaskCompleted(result);
    }
}
