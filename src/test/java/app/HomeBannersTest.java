/*
 * Drives the home screen's banners through an activity started after editing the business and user
 * JSON: food-truck open hours and directions, time-limited categories, on-going order counts,
 * curbside notices and delivery tracking. noonZone and truckHours pin the clock so that every hour
 * window lands before, around or after the current moment. text and latestDialogText read only
 * what is actually visible on screen or in a dialog. Each edit is made before startMain, so the
 * activity started next sees it. A started intent is consumed once it is read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;

import app.fragments.CategoryListFragment;
import app.fragments.PurchaseHistoryFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.OrderTrackingActivity;
import io.apptizer.clermont.app.R;

/** Home banners: the food truck's open-hours states and directions, on-going orders, curbside and delivery tracking. */
public class HomeBannersTest extends AppTestBase {

    /** A fixed-offset zone in which it is now between 12:00 and 13:00, so open-hour windows are predictable. */
    static String noonZone() {
        // Offsets stay between -11 and +12 hours. At 09:xx UTC the offset is +3, which makes local
        // time 12:xx. At 23:xx UTC the offset is -11, again 12:xx local. Minutes are untouched, so
        // local time is always within 12:00–12:59.
        return ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour()).getId();
    }

    /**
     * Gives every day of the week the same PICK_UP window and sets the noon zone, so open and
     * close are compared with a local time near 12:00. A null open leaves the hours array empty,
     * so the store has no opening hours at all; close is read only when open is non-null.
     */
    private void truckHours(String open, String close) {
        businessInfo().addProperty("timezoneId", noonZone());
        JsonArray hours = new JsonArray();
        if (open != null) {
            for (String day : new String[]{"MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY"}) {
                JsonObject hour = new JsonObject();
                hour.addProperty("day", day);
                hour.addProperty("openTime", open);
                hour.addProperty("closeTime", close);
                hour.addProperty("collectionMethod", "PICK_UP");
                hours.add(hour);
            }
        }
        // JsonObject.add replaces any earlier openHours member, so a second call in one test
        // starts from scratch rather than adding more days.
        businessInfo().add("openHours", hours);
    }

    /**
     * Collects the visible text of a view tree depth first, one line per TextView. A view that is
     * not VISIBLE returns empty and its children are skipped too, so text inside a GONE or
     * INVISIBLE parent never counts, even when the child itself is VISIBLE.
     */
    static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when no dialog has been shown or the latest one was dismissed, so the contains
        // checks fail instead of throwing.
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    @Test
    public void openTruckBannerOpensDirectionsInMaps() {
        // 00:00 to 23:59 covers the noon local time, so the truck is open and the banner shows the
        // serving range in 12-hour form.
        truckHours("00:00", "23:59");
        MainActivity activity = startMain();
        assertTrue(texts(activity).contains("Serving from 12:00 A.M. to 11:59 P.M."));

        activity.findViewById(R.id.foodTruckBannerCard).performClick();
        // No activity handles the view intent yet, so the click shows a dialog instead of leaving
        // the app.
        assertTrue(latestDialogText().contains("Google Maps is not installed."));
        // Dismissed so that latestDialogText reads empty until another dialog opens.
        ShadowDialog.getLatestDialog().dismiss();

        // Registering an activity for ACTION_VIEW with a geo data scheme lets the package manager
        // resolve the directions intent, so the next click starts it instead of showing the
        // dialog.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, filter);
        activity.findViewById(R.id.view_truck_location_button).performClick();
        // Reading the intent consumes it. Its geo URI carries the business coordinates twice, as
        // the position and as the query, with the business name in brackets.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
        assertEquals("geo:40.7128,-74.006?q=40.7128,-74.006(Harbor Coffee)", intent.getDataString());

        // Without coordinates there is nothing to point at: a fresh start shows the location
        // dialog and starts no activity.
        businessInfo().getAsJsonObject("addressDetails").remove("geoCoordinates");
        activity = startMain();
        activity.findViewById(R.id.view_truck_location_button).performClick();
        assertTrue(latestDialogText().contains("The truck's location is not available."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void truckBannerShowsClosedAndOpensAtTexts() {
        // 23:00 to 23:30 is still ahead of the noon local time, so the store is closed now and the
        // closed button gives the opening time. The location link is hidden while the store is
        // closed.
        truckHours("23:00", "23:30");
        MainActivity activity = startMain();
        List<String> texts = texts(activity);
        assertTrue(texts.contains("Closed now"));
        assertTrue(texts.contains("Browse our products meanwhile."));
        assertFalse(texts.contains("View location"));
        assertEquals("Opens at 11:00 P.M.",
                ((TextView) activity.findViewById(R.id.food_truck_closed_button)).getText().toString().trim());

        // 01:00 to 02:00 has already passed today, so the banner still reads closed but the
        // opens-at button is GONE.
        truckHours("01:00", "02:00");
        activity = startMain();
        assertTrue(texts(activity).contains("Closed now"));
        assertEquals(View.GONE, activity.findViewById(R.id.food_truck_closed_button).getVisibility());

        // With no open hours at all, the closed texts remain but there is neither an opening time
        // nor a location link.
        truckHours(null, null);
        activity = startMain();
        texts = texts(activity);
        assertTrue(texts.contains("Browse our products meanwhile."));
        assertEquals(View.GONE, activity.findViewById(R.id.food_truck_closed_button).getVisibility());
        assertFalse(texts.contains("View location"));
    }

    @Test
    public void categoryShowsOnlyInItsDurationGroupHours() {
        // The category tied to the first duration price group is listed because 11:00 to 14:00
        // contains the noon local time. texts returns a list and contains compares whole entries,
        // so the bundle whose name starts with the same word does not satisfy the check.
        businessInfo().addProperty("timezoneId", noonZone());
        JsonObject breakfast = businessInfo().getAsJsonArray("durationBasePriceGroups").get(0).getAsJsonObject();
        breakfast.addProperty("startTime", "11:00");
        breakfast.addProperty("endTime", "14:00");
        assertTrue(texts(startMain()).contains("Breakfast"));

        // 06:00 to 11:00 ended an hour earlier, so the next start leaves the category out.
        breakfast.addProperty("startTime", "06:00");
        breakfast.addProperty("endTime", "11:00");
        assertFalse(texts(startMain()).contains("Breakfast"));
    }

    @Test
    public void ongoingOrdersCurbsideAndTrackingBanners() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // The signed-in user's purchases give two on-going orders. The banner fills in later,
        // hence the waitFor.
        waitFor(() -> texts(activity).contains("You have 2 on-going orders."));
        assertTrue(texts(activity).contains("Curbside pickup: call the store when you arrive."));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trackingMapCard).getVisibility());

        // The tracking card starts OrderTrackingActivity with the tracked order's id, amount,
        // estimated time, tracking URL and transaction id as string extras.
        activity.findViewById(R.id.trackingMapCard).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tracking = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderTrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("T1001", tracking.getStringExtra("ORDER_TRX_ID_INTENT"));
        assertEquals("11.49", tracking.getStringExtra("ORDER_AMOUNT_INTENT"));
        assertEquals("2024-05-02T12:30:00Z", tracking.getStringExtra("ESTIMATED_DELIVERY_TIME"));
        assertEquals("https://example.com/track/T1001", tracking.getStringExtra("DELIVERY_TRACKING_URL"));
        assertEquals("1001", tracking.getStringExtra("TRANSACTION_TRX_ID_INTENT"));

        activity.findViewById(R.id.view_orders_btn).performClick();
        waitFor(() -> shown(activity) instanceof PurchaseHistoryFragment);
        // Goes from purchase history back to home through leaveBeforeAnswers. The condition passed
        // is that the category list is shown and resumed.
        leaveBeforeAnswers(activity, R.id.menu_home,
                () -> shown(activity) instanceof CategoryListFragment && shown(activity).isResumed());
    }

    @Test
    public void ongoingOrdersCountOnlyActiveOrders() throws Exception {
        // Edits to this array are made before each startMain, and the counts asserted after each
        // start follow them.
        JsonArray purchases = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("purchases");
        // A lower-case ready status still leaves two on-going orders.
        purchases.get(1).getAsJsonObject().addProperty("purchaseStatus", "ready");
        signIn("alice@example.com");
        MainActivity activity = startMain();
        waitFor(() -> texts(activity).contains("You have 2 on-going orders."));

        // Cancelling the second purchase drops the count to one. Marking the third purchase
        // CURBSIDE does not bring the curbside banner back.
        purchases.get(1).getAsJsonObject().addProperty("purchaseStatus", "CANCELLED");
        purchases.get(2).getAsJsonObject().addProperty("pickupMethodSubtype", "CURBSIDE");
        // A new variable is needed because activity is captured by the lambda above and so must
        // stay effectively final.
        MainActivity second = startMain();
        waitFor(() -> texts(second).contains("You have 1 on-going orders."));
        assertEquals(View.GONE, second.findViewById(R.id.curbsideBannerMessageLayout).getVisibility());
    }
}
