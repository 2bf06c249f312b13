/*
 * Sends a JSON Patch that replaces the user's last accessed date, then passes the raw result to a
 * listener. The context is held weakly; if it has been collected before the request runs, no call
 * is made and the listener receives null. Errors also yield null.
 */
package app.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.ConsumerUserEntry;
import io.apptizer.basic.rest.request.JsonPatch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Async Task to update the user's last accessed date on the server
 */
public class UserUpdateTask extends AsyncTask<String, Activity, Object> {

    private String TAG = UserUpdateTask.class.getSimpleName();
    /**
     * Held weakly, so a queued task does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;
    private final String businessId;
    private final String userId;
    private final TaskCompletionListener callback;


    public UserUpdateTask(String businessId, String userId, Context context, final TaskCompletionListener callback) {
        this.businessId = businessId;
        this.userId = userId;
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(String... str) {

        Object response = null;

        List<JsonPatch> patch = new ArrayList<>();
        patch.add(new JsonPatch("replace", "/lastAccessedDate", ""));

        try {

            // The reference is read once; if it has been cleared, no request is made and null is
            // returned.
            Context context = this.contextRef.get();
            if (context != null) {
                String url = String.format("/business/%s/user/update-details/%s", businessId,
                        userId);
                RestClient rc = new RestClient(context);
                response = rc.putObject(url, patch, ConsumerUserEntry.class);
            }

        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex.fillInStackTrace());
        }

        return response;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Called on the UI thread with whatever doInBackground returned, including null; callback
        // must be non-null here.
        this.callback.onTaskCompleted(o); //call the callback
    }
}
