/*
 * Fetches the catalogue on a worker thread and, back on the UI thread, replaces the cached
 * categories, bundles and products in one transaction, then records the refresh time.
 * RealmDbUpdateReceiver hears of progress before the request and of completion or failure after
 * it. The realm is used in onPostExecute, so it must be one opened on the UI thread and still open
 * when the task ends.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import util.AppUtils;

import cache.CacheRepository;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.response.CatalogueResponse;
import io.apptizer.basic.util.broadcastReceiver.RealmDbUpdateReceiver;
import io.apptizer.basic.util.helper.BusinessCacheDateAccessHelper;
import io.realm.Realm;

/**
 * Async Task to fetch the business catalogue and replace the cached one with it. Progress, failure
 * and completion go to the app's cache update callback; the pull-to-refresh spinner, when given,
 * stops when the task ends.
 */
public class CategoryRefreshTask extends AsyncTask<String, Void, Object> {

    private static final String LOG_TAG = CategoryRefreshTask.class.getName();

    private final Context context;
    private final BusinessCacheDateAccessHelper cacheDateHelper;
    private final Realm realm;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public CategoryRefreshTask(Context context, BusinessCacheDateAccessHelper cacheDateHelper, Realm realm,
                               SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.cacheDateHelper = cacheDateHelper;
        this.realm = realm;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        RealmDbUpdateReceiver.updateProgress();
    }

    @Override
    protected Object doInBackground(String... str) {
        try {
            String url = String.format("/business/%s/catalogue", AppUtils.getBusinessId(context));
            return new RestClient(context).getObject(url, CatalogueResponse.class);
        } catch (RestException | ConnectionRefusedException ex) {
            Log.d(LOG_TAG, ex.getMessage(), ex);
            // Null here is reported as a failure in onPostExecute.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The spinner stops whatever the outcome, including failure.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Anything but a catalogue (an ErrorResponse or null) leaves the cache as it was.
        if (result instanceof CatalogueResponse) {
            new CacheRepository(realm).replaceCatalogue((CatalogueResponse) result);
            // The cache date is saved only after the new catalogue is committed, so a failed
            // refresh keeps the old date.
            cacheDateHelper.saveCacheDate(System.currentTimeMillis());
            // Completion is announced last, once both the data and the date are in place.
            RealmDbUpdateReceiver.updateComplete();
        } else {
            Log.d(LOG_TAG, "Refreshing the catalogue cache failed");
            RealmDbUpdateReceiver.updateFailed();
        }
    }
}
