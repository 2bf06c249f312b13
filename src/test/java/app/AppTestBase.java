/*
 * Base for Robolectric tests that run the app against a StubServer on a free port. Before each
 * test it starts the server and redirects ApiConstants.BASE_URL to it. It also empties the cached
 * Realm tables and the captured analytics events, so nothing from an earlier test carries over;
 * after each test the server stops. Helpers edit the server's JSON data, sign in, start
 * MainActivity, open menu screens and collect the visible texts. waitFor and settle pump the main
 * looper while background work finishes, so callers must use them after any action that starts
 * requests.
 */
package app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.fragments.PreOrderCartFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.SessionAccount;
import io.apptizer.basic.rest.domain.cache.BusinessCategoryCache;
import io.apptizer.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.apptizer.basic.rest.domain.cache.ProductBundleCache;
import io.apptizer.basic.rest.domain.cache.ProductSummaryCache;
import io.apptizer.clermont.app.R;
import io.realm.Realm;
import stubserver.StubServer;
import util.ApiConstants;
import util.AppUtils;

/**
 * Starts the stub API server for each test, points the app at it and offers the waits that background work needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for any free port, and the chosen one is read back with getPort.
        server = StubServer.start(0);
        // BASE_URL is a mutable static, so every test overwrites it before the app makes requests.
        // Image URLs starting with "/" resolve against it too.
        ApiConstants.BASE_URL = "http://127.0.0.1:" + server.getPort();
        // The four tables are emptied in one transaction, so no cached category, bundle, product
        // or favourite from an earlier test remains.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(BusinessCategoryCache.class);
        realm.delete(ProductBundleCache.class);
        realm.delete(ProductSummaryCache.class);
        realm.delete(ConsumerFavouriteProductCache.class);
        realm.commitTransaction();
        FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents().clear();
        AppEventsLogger.getLoggedEvents().clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The business as the stub server holds it. */
    protected JsonObject businessInfo() {
        // getAsJsonObject returns the member itself, so edits through this object change the data
        // that server.data() holds.
        return server.data().getAsJsonObject("businesses").getAsJsonObject("b1").getAsJsonObject("info");
    }

    /** Sets a store-front config of the stub server's business. */
    protected void storeFrontConfig(String name, String value) {
        setConfig(businessInfo().getAsJsonObject("storeFrontConfigurations").getAsJsonArray("configs"), name, value);
    }

    /** Sets the value of the config of that name, or removes the config for null. */
    protected static void setConfig(JsonArray configs, String name, String value) {
        // An explicit Iterator lets each.remove() drop an element during the loop, which a
        // for-each loop would not allow. Every config with the name is changed, and a name not
        // present is not added.
        for (Iterator<JsonElement> each = configs.iterator(); each.hasNext(); ) {
            JsonObject config = each.next().getAsJsonObject();
            if (config.get("name").getAsString().equals(name)) {
                if (value == null) {
                    each.remove();
                } else {
                    config.addProperty("value", value);
                }
            }
        }
    }

    /** Starts the spinner and calls the refresh listener, as the library does when a pull ends. */
    protected static void pull(SwipeRefreshLayout layout) {
        // The listener is read by reflection from the private field mListener, so a renamed field
        // in the library breaks this helper.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Sets a deadline on the wall clock. Each pass idles the main looper so posted callbacks
        // run, then checks the condition.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more before this assertion, so a result arriving right
            // at the deadline still counts.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives background threads time to progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until no background task is running or waiting. */
    protected static void settle() {
        // AsyncTask's pool is a ThreadPoolExecutor, which exposes the active count and queue that
        // the check below needs.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Settled means no running task, no queued task and an idle main looper. Work on other
        // executors, such as ImageLoader's pool, is not waited for.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Signs the user in against the stub server, as SignInActivity does. */
    protected void signIn(String email) throws Exception {
        // Posts the email to the sign-in path with no token and stores the answer as the session,
        // so later requests carry its token; an error answer fails the test at the cast.
        Object account = new RestClient(RuntimeEnvironment.getApplication()).postObjectWithAuthorization(
                "/business/b1/consumer/sign-in", null, java.util.Map.of("email", email), SessionAccount.class);
        AppUtils.saveSessionAccount(RuntimeEnvironment.getApplication(), (SessionAccount) account);
    }

    /** Starts the app and waits until the home screen shows the catalogue. */
    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen counts as loaded once a fragment is shown and the text "Coffee" is
        // visible; settle then lets the remaining tasks end.
        waitFor(() -> shown(activity) != null && texts(activity).contains("Coffee"));
        settle();
        return activity;
    }

    protected static Fragment shown(MainActivity activity) {
        // Returns null until a fragment is placed in main_content_layout.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content_layout);
    }

    /** Opens a screen from the main menu and waits for it to show. */
    protected static Fragment open(MainActivity activity, int menuId, Class<? extends Fragment> screen) {
        shadowOf(activity).clickMenuItem(menuId);
        waitFor(() -> screen.isInstance(shown(activity)));
        settle();
        return shown(activity);
    }

    /** Opens a screen and, once it is started, leaves it for the cart while the server holds every answer. */
    protected void leaveBeforeAnswers(MainActivity activity, int menuId, BooleanSupplier started) {
        // While this lock is held the server holds its answers, so the screen is left with its
        // requests still pending. Nothing inside the block may wait for a server answer, or
        // waitFor times out.
        synchronized (server.data()) {
            shadowOf(activity).clickMenuItem(menuId);
            waitFor(started);
            shadowOf(activity).clickMenuItem(R.id.menu_cart);
            waitFor(() -> shown(activity) instanceof PreOrderCartFragment);
        }
        // The held answers arrive once the lock is released, and settle lets them be processed by
        // the screen that was left before the test goes on.
        settle();
    }

    /** The texts of every visible TextView on the screen. */
    protected static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children, since they cannot
        // show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, so the list holds only texts that can be read on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first, so a parent's text comes before its children's, in child
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
