/*
 * Starts each task class of app.task directly, with hand-made views and activities, and checks
 * what it leaves behind. That covers view visibilities and texts, the activity it starts, the
 * purchase events recorded by FirebaseAnalytics, and changes to the server data. Results arrive
 * asynchronously, so waitFor polls for the effect. Effects the task sets before its request, such
 * as a loading view turning visible, are checked right after execute.
 */
package app;

import static com.google.firebase.analytics.FirebaseAnalytics.Param;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.task.ProductDetailsTask;
import app.task.PurchaseHistoryTask;
import app.task.RemovePurchaseTask;
import app.task.SaveCardOnFileTask;
import app.task.SpecificOrderDetailTask;
import app.task.TransactionSyncTask;
import app.task.UserUpdateTask;
import cache.CacheRepository;
import cache.CacheRepositoryFactory;
import io.apptizer.basic.activity.CheckoutSuccessActivity;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.OrderTrackingActivity;
import io.apptizer.basic.rest.RestClient;
import io.apptizer.basic.rest.domain.ConsumerUserEntry;
import io.apptizer.basic.rest.domain.PurchaseHistory;
import io.apptizer.basic.rest.request.SaveCardOnFIleRequest;
import io.apptizer.basic.rest.response.ErrorResponse;
import io.apptizer.clermont.app.R;

/** The tasks of app.task, each started as the screens start them, against the stub server. */
public class TasksTest extends AppTestBase {

    @Test
    public void productDetailsShowAndCacheTheDescription() {
        MainActivity activity = startMain();
        // Plain views take the place of the product screen's layout, and content starts GONE so
        // that showing it can be seen.
        LinearLayout loading = new LinearLayout(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setVisibility(View.GONE);
        TextView description = new TextView(activity);
        // The task fills this Realm-backed cache as well as the views, and the last assertion
        // reads it back.
        CacheRepository cache = new CacheRepository(CacheRepositoryFactory.getRealm(activity));
        new ProductDetailsTask(activity, "p1", loading, content, description, cache).execute("");
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, loading.getVisibility());
        // The view shows the description as text with the HTML tags removed, while the cache keeps
        // the raw HTML. The view's text is trimmed because converting a paragraph tag leaves
        // trailing newlines.
        assertEquals("Espresso with steamed milk.", description.getText().toString().trim());
        assertEquals("<p>Espresso with <b>steamed milk</b>.</p>", cache.getProductSummary("p1").getDescription());
    }

    @Test
    public void purchaseHistoryLogsThePurchase() throws Exception {
        signIn("alice@example.com");
        Activity activity = plainActivity();
        // Fetches the purchase for the signed-in user and logs one purchase event from it.
        new PurchaseHistoryTask("T1001", activity).execute("");
        waitFor(() -> events().size() == 1);
        Bundle purchase = purchase(0);
        assertEquals("T1001", purchase.getString(Param.TRANSACTION_ID));
        // Doubles are compared with a 1e-9 tolerance because they come from decimal amounts.
        assertEquals(11.49, purchase.getDouble(Param.VALUE), 1e-9);
        assertEquals(0.64, purchase.getDouble(Param.TAX), 1e-9);
        assertEquals(2.0, purchase.getDouble(Param.SHIPPING), 1e-9);
        assertEquals("USD", purchase.getString(Param.CURRENCY));
        assertEquals("SAVE20", purchase.getString(Param.COUPON));
        List<Bundle> items = purchase.getParcelableArrayList(Param.ITEMS);
        assertEquals(1, items.size());
        assertEquals("p1", items.get(0).getString(Param.ITEM_ID));
        assertEquals("Latte", items.get(0).getString(Param.ITEM_NAME));
        assertEquals("Large", items.get(0).getString(Param.ITEM_VARIANT));
        assertEquals(4.86, items.get(0).getDouble(Param.PRICE), 1e-9);
        // QUANTITY is read with getLong, so the task must store it as a long; Bundle.getLong gives
        // 0 for a key stored as another type.
        assertEquals(2, items.get(0).getLong(Param.QUANTITY));

        new PurchaseHistoryTask("T1003", activity).execute("");
        waitFor(() -> events().size() == 2);
        Bundle plain = purchase(1);
        // For a purchase with no shipping or coupon, those keys are left out of the bundle rather
        // than set to zero or empty.
        assertFalse(plain.containsKey(Param.SHIPPING));
        assertFalse(plain.containsKey(Param.COUPON));
        List<Bundle> base = plain.getParcelableArrayList(Param.ITEMS);
        assertEquals("Green tea", base.get(0).getString(Param.ITEM_VARIANT));
    }

    @Test
    public void removePurchaseDeletesItAndReturnsToMain() throws Exception {
        signIn("alice@example.com");
        Activity activity = plainActivity();
        LinearLayout loading = new LinearLayout(activity);
        loading.setVisibility(View.GONE);
        // The task shows the loading view before its request, which is checked right after
        // execute. The test never reads the last argument.
        new RemovePurchaseTask(activity, "T1002", loading, true, new TextView(activity)).execute("");
        assertEquals(View.VISIBLE, loading.getVisibility());
        waitFor(activity::isFinishing);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A later lookup of the same purchase gets E404, so the deletion reached the server data.
        Object lookup = new RestClient(activity).getObjectWithAuthorization("/business/b1/purchases/T1002",
                "token-alice", PurchaseHistory.class);
        assertEquals("E404", ((ErrorResponse) lookup).getCode());

        Activity again = plainActivity();
        // Removing the purchase again, with null views, still finishes the activity without an
        // exception. This time nothing is started and the default error toast is shown.
        new RemovePurchaseTask(again, "T1002", null, true, null).execute("");
        waitFor(again::isFinishing);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(again.getString(R.string.default_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveCardOnFileShowsTheOutcome() throws Exception {
        signIn("alice@example.com");
        Activity activity = plainActivity();
        TextView message = new TextView(activity);
        LinearLayout result = new LinearLayout(activity);
        LinearLayout form = new LinearLayout(activity);
        result.setVisibility(View.GONE);
        saveCard(activity, "T1001", message, result, form);
        assertEquals("Your card has been saved.", message.getText().toString());
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals(View.GONE, form.getVisibility());

        // The message is cleared first, so a second save of the same purchase must set the success
        // text again.
        message.setText("");
        saveCard(activity, "T1001", message, result, form);
        assertEquals("Your card has been saved.", message.getText().toString());

        message.setText("");
        // For this purchase the save fails: the message stays empty and the failure goes to a
        // toast.
        saveCard(activity, "T1003", message, result, form);
        assertEquals("", message.getText().toString());
        assertEquals("We could not save your card.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void specificOrderDetailOpensCheckoutSuccess() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // The third argument becomes the title extra and the boolean becomes the save-card flag.
        new SpecificOrderDetailTask("T1001", "11.49", "Ready soon", "Pick it up inside", true, activity,
                "Summary", "Note").execute("");
        // The task finishes the calling activity after starting CheckoutSuccessActivity.
        waitFor(activity::isFinishing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutSuccessActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T1001", intent.getStringExtra("ORDER_TRX_ID_INTENT"));
        assertEquals("11.49", intent.getStringExtra("ORDER_AMOUNT_INTENT"));
        assertEquals("Ready soon", intent.getStringExtra("PICKUP_POST_CHECKOUT_SUCCESS_TITLE"));
        assertTrue(intent.getBooleanExtra("SAVE_CARD_ONFILE_FLOW_ENALED", false));
        assertEquals("1001", intent.getStringExtra("ORDER_NUMBER_INTENT"));
        // The enrolment state is passed as the string "true", not as a boolean extra.
        assertEquals("true", intent.getStringExtra("IS_CUSTOMER_ENROLLED_FOR_REWARDS"));
        assertEquals("2024-05-02T12:30:00Z", intent.getStringExtra("ESTIMATED_DELIVERY_TIME"));
        assertEquals("https://example.com/track/T1001", intent.getStringExtra("DELIVERY_TRACKING_URL"));
        assertEquals("CARD", intent.getStringExtra("CHECKOUT_PAYMENT_TYPE"));
        assertEquals("DELIVERY", intent.getStringExtra("CHECKOUT_ORDER_TYPE"));
        // Besides opening the screen, the task logs exactly one purchase event while analytics is
        // enabled.
        assertEquals(1, events().size());
        assertEquals("T1001", purchase(0).getString(Param.TRANSACTION_ID));

        // Sets GOOGLE_ANALYTICS_ENABLED to false in the server's store-front configs, then starts
        // a new MainActivity after the change.
        for (JsonElement config : server.data().getAsJsonObject("businesses").getAsJsonObject("b1")
                .getAsJsonObject("info").getAsJsonObject("storeFrontConfigurations").getAsJsonArray("configs")) {
            if (config.getAsJsonObject().get("name").getAsString().equals("GOOGLE_ANALYTICS_ENABLED")) {
                config.getAsJsonObject().addProperty("value", "false");
            }
        }
        MainActivity withoutAnalytics = startMain();
        new SpecificOrderDetailTask("T1002", "4.05", "", "", false, withoutAnalytics, "", "").execute("");
        waitFor(withoutAnalytics::isFinishing);
        assertEquals("1002", shadowOf(withoutAnalytics).getNextStartedActivity().getStringExtra("ORDER_NUMBER_INTENT"));
        // The count is still one: with analytics off, the second order is opened but not logged.
        assertEquals(1, events().size());
    }

    @Test
    public void transactionSyncOpensOrderTracking() throws Exception {
        signIn("alice@example.com");
        Activity activity = plainActivity();
        new TransactionSyncTask("T1001", "DELIVERY", "https://courier.example.com/T1001", "11.49", activity)
                .execute("");
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // that follows.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTrackingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T1001", intent.getStringExtra("ORDER_TRX_ID_INTENT"));
        assertEquals("11.49", intent.getStringExtra("ORDER_AMOUNT_INTENT"));
        assertEquals("2024-05-02T12:30:00Z", intent.getStringExtra("ESTIMATED_DELIVERY_TIME"));
        assertEquals("https://courier.example.com/T1001", intent.getStringExtra("DELIVERY_TRACKING_URL"));
        assertEquals("1001", intent.getStringExtra("TRANSACTION_TRX_ID_INTENT"));
        // Unlike SpecificOrderDetailTask, this task leaves the calling activity open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void userUpdateSetsTheLastAccessedDate() {
        Activity activity = plainActivity();
        List<Object> answers = new ArrayList<>();
        // The callback gets the task's result: the ConsumerUserEntry on success, and null on
        // failure, as the second half shows.
        new UserUpdateTask("b1", "1001", activity, answers::add).execute("");
        waitFor(() -> answers.size() == 1);
        assertTrue(answers.get(0) instanceof ConsumerUserEntry);
        JsonObject alice = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // This checks only that the stored value moved away from its seeded one, not what it was
        // set to.
        assertNotEquals("2024-01-01T00:00:00Z", alice.get("lastAccessedDate").getAsString());

        // With the server stopped the update fails, but the callback still runs once, with null.
        server.stop();
        new UserUpdateTask("b1", "1001", activity, answers::add).execute("");
        waitFor(() -> answers.size() == 2);
        assertNull(answers.get(1));
    }

    private static Activity plainActivity() {
        // A bare AppCompatActivity for tasks that need an activity but no particular screen.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static List<Pair<String, Bundle>> events() {
        // The live list of the single FirebaseAnalytics instance, so its size grows as tasks log
        // events.
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
    }

    private static Bundle purchase(int index) {
        // Fails the test unless the event at that index is a purchase, then returns its
        // parameters.
        assertEquals(FirebaseAnalytics.Event.PURCHASE, events().get(index).first);
        return events().get(index).second;
    }

    private static void saveCard(Activity activity, String purchaseId, TextView message, LinearLayout result,
                                 LinearLayout form) {
        ProgressBar progress = new ProgressBar(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        new SaveCardOnFileTask(activity, progress, dialog, new SaveCardOnFIleRequest(), purchaseId, result, form,
                message, new LinearLayout(activity), new LinearLayout(activity)).execute("");
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
    }
}
