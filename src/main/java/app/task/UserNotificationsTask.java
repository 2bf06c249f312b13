/*
 * Loads the user's notification inbox and shows it in a list, switching between the loading,
 * content, empty and error layouts. The constructor looks up the list and layouts inside the given
 * view. doInBackground posts the app id with the access token and an optional system-user header.
 * onPostExecute either fills the list through NotificationAdapter or shows the error layout. A
 * non-null SwipeRefreshLayout marks a pull-to-refresh reload: the full-screen loading layout is
 * then left alone, and only the refresh spinner is stopped.
 */
package app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapter.NotificationAdapter;

import util.ApiConstants;

import util.AppUtils;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.domain.GetTopicsBusiness;
import io.apptizer.basic.rest.response.UserNotificationResponse;
import io.apptizer.clermont.app.R;

import java.util.HashMap;

/**
 * Task to fetch notifications from server
 */
public class UserNotificationsTask extends AsyncTask<String, Activity, Object> {

    private Activity activity;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private LinearLayout contentLayout, errorLayout, emptyLayout, loadingLayout;
    private NotificationAdapter adapter;
    /**
     * Handed unchanged to NotificationAdapter together with the inbox entries.
     */
    private long messageId;

    /**
     * Initialize all screen elements
     */
    public UserNotificationsTask(Activity activity, View view, long messageId, SwipeRefreshLayout swipeRefresh) {

        this.activity = activity;

        // Find layout controls
        this.listView = (ListView) view.findViewById(R.id.notificationListOrder);
        // All views are looked up once here, so the given view must already contain the
        // notification layout.
        this.contentLayout = (LinearLayout) view.findViewById(R.id.notificationContent);
        this.errorLayout = (LinearLayout) view.findViewById(R.id.notificationError500);
        this.emptyLayout = (LinearLayout) view.findViewById(R.id.notificationEmpty);
        this.loadingLayout = (LinearLayout) view.findViewById(R.id.notificationLoadingView);
        this.messageId = messageId;
        this.swipeRefresh = swipeRefresh;

    }

    /**
     * Show Notification list on screen
     *
     * @param obj Notification List
     */
    private void showNotifications(UserNotificationResponse obj) {
        // The error layout is hidden first, so a successful reload after a failure clears it. An
        // empty inbox shows the empty layout, but the adapter is still set.
        this.errorLayout.setVisibility(View.GONE);
        if (obj.getConsumerInboxEntries().isEmpty() ) {
            this.contentLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.contentLayout.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
        }

        adapter = new NotificationAdapter(activity,
                obj.getConsumerInboxEntries(), messageId);
        this.listView.setAdapter(adapter);


    }

    @Override
    /**
     * Returns Object Instance
     */
    protected Object doInBackground(String... str) {

        Object response = null;

        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            String systemUserId = AppUtils.getSystemUserId(activity);
            // The header is sent only for a non-null, non-empty system user id.
            if (systemUserId != null && !systemUserId.equals(""))
                headers.put("X-System-User-Id", systemUserId);

            // A missing token becomes an empty string, so the request is still sent.
            String accessToken = AppUtils.getAccessToken(activity) != null
                    ? AppUtils.getAccessToken(activity)
                    : "";

            // Unlike the relative paths in the other tasks, this URL is absolute, built from
            // ApiConstants.BASE_URL.
            String url = ApiConstants.BASE_URL
                    + "/notifications/v1/topics/notifications";

            Log.d("UserNotificationsAsyncTask", "Sending Request To [" + url + "]");

            // The request body carries the app's internal id, taken from string resources.
            GetTopicsBusiness requestObject = new GetTopicsBusiness(
                    activity.getString(R.string.internal_app_id));
            RestClient rc = new RestClient(activity);
            response = rc.postWithCustomHeaderParams(url, accessToken, headers, requestObject,
                    UserNotificationResponse.class);
        } catch (RestException | ConnectionRefusedException ex) {
            Log.d("UserNotificationsAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        } catch (Exception ex) {
            Log.d("UserNotificationsAsyncTask", ex.getMessage(), ex.fillInStackTrace());
        }

        return response;
    }

    @Override
    /**
     * Shows the notifications, or the error view if the request failed
     */
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // The loading layout is used only when there is no SwipeRefreshLayout; during a swipe
        // refresh the spinner takes its place.
        if (this.swipeRefresh == null)
            this.loadingLayout.setVisibility(View.GONE);

        if (swipeRefresh != null && swipeRefresh.isRefreshing())
            this.swipeRefresh.setRefreshing(false);

        // Anything other than a UserNotificationResponse, including null after an exception, shows
        // the error layout and hides the content and empty layouts.
        if ((result != null) && (result instanceof UserNotificationResponse)) {
            UserNotificationResponse obj = (UserNotificationResponse) result;
            showNotifications(obj);
        } else {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Mirrors onPostExecute: the loading layout appears only when there is no
        // SwipeRefreshLayout.
        if (this.swipeRefresh == null)
            this.loadingLayout.setVisibility(View.VISIBLE);
    }
}
