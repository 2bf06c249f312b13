/*
 * Requests the favourites list with the user's access token on a worker thread and hands the
 * result unchanged to the listener on the UI thread. The task keeps no view state; reading the
 * result, including an ErrorResponse, is left to the listener.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import util.AppUtils;

import io.apptizer.basic.rest.ConnectionRefusedException;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.RestException;
import io.apptizer.basic.rest.domain.ConsumerFavouriteProduct;

import java.util.ArrayList;

/**
 * Async Task to fetch the signed-in consumer's favourite products. The listener receives an
 * ArrayList of ConsumerFavouriteProduct, an ErrorResponse, or null on failure.
 */
public class FavouritesLoadTask extends AsyncTask<String, Void, Object> {

    private static final String LOG_TAG = FavouritesLoadTask.class.getName();

    private final Context context;
    private final TaskCompletionListener listener;

    /** rootView is the favourites screen; the listener, not this task, updates it. */
    public FavouritesLoadTask(Context context, View rootView, TaskCompletionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(String... str) {
        try {
            String url = String.format("/business/%s/favourites", AppUtils.getBusinessId(context));
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so the
            // JSON array can be read as an ArrayList of ConsumerFavouriteProduct.
            return new RestClient(context).getList(url, AppUtils.getAccessToken(context),
                    new TypeToken<ArrayList<ConsumerFavouriteProduct>>() { }.getType());
        } catch (RestException | ConnectionRefusedException ex) {
            Log.d(LOG_TAG, ex.getMessage(), ex);
            // A null result means the request threw, as opposed to the server answering with an
            // error.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        listener.onTaskCompleted(result);
    }
}
