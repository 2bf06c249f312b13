/*
 * Checks the home announcements built from the b1 business's announcement data on the fake server.
 * The carousel test taps each of the six slides in turn and reads the Intent or dialog each kind
 * produces. The stacked test switches the layout and adds a copy of the first announcement bound
 * only to b2. It then checks both the short list and the full list handed to
 * StackedAnnouncementActivity. started and confirm consume the next started Intent and the latest
 * dialog, so each tap is checked before the next.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.apptizer.basic.activity.AnnouncementPageActivity;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.ProductDetailActivity;
import io.apptizer.basic.activity.ProductsActivity;
import io.apptizer.basic.activity.StackedAnnouncementActivity;
import io.apptizer.basic.rest.response.Announcement;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/** Home announcements (theme2): carousel and stacked layouts, what a tap on each kind opens, filtering and order. */
public class HomeAnnouncementsTest extends AppTestBase {

    @Test
    public void carouselSlideOfEachKindOpensItsTarget() {
        MainActivity activity = startMain();
        waitFor(() -> activity.findViewById(R.id.announcementCarouselView).isShown());
        assertFalse(activity.findViewById(R.id.stackedAnnouncementView).isShown());
        ViewGroup carousel = activity.findViewById(R.id.announcementCarouselView);
        // The slide views sit two levels down, as children of the carousel's first child's first
        // child.
        ViewGroup slides = (ViewGroup) ((ViewGroup) carousel.getChildAt(0)).getChildAt(0);
        assertEquals(6, slides.getChildCount());

        slides.getChildAt(0).performClick();
        Intent category = started(activity, ProductsActivity.class);
        assertEquals("cat-espresso", category.getStringExtra("CATEGORY_ID_INTENT"));
        assertEquals("Espresso drinks", category.getStringExtra("CATEGORY_NAME_INTENT"));

        slides.getChildAt(1).performClick();
        // The first tap on the promo slide offers to save the code, and confirming stores it.
        confirm("Use the code at checkout.\n\nIt will be applied to your next order.");
        assertEquals("SAVE20", AppUtils.getPromoCode(activity));
        assertEquals("Promo code saved", ShadowToast.getTextOfLatestToast());
        // A second tap on the same slide sees the code already applied, and confirming clears it.
        slides.getChildAt(1).performClick();
        confirm("This promo code is applied to your orders.");
        assertNull(AppUtils.getPromoCode(activity));

        slides.getChildAt(2).performClick();
        // A link slide opens the web address with ACTION_VIEW instead of starting a screen of the
        // app.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://example.com/jobs", tab.getDataString());

        slides.getChildAt(3).performClick();
        Intent page = started(activity, AnnouncementPageActivity.class);
        assertEquals("New opening hours", page.getStringExtra("ANNOUNCEMENT_PAGE_TITLE"));
        assertTrue(page.getStringExtra("ANNOUNCEMENT_PAGE_CONTENT").contains("Open every day"));

        slides.getChildAt(4).performClick();
        assertEquals("p1", started(activity, ProductDetailActivity.class).getStringExtra("PRODUCT_ID_INTENT"));

        // A product-list slide passes its product ids, with its title standing in as the category
        // name.
        slides.getChildAt(5).performClick();
        Intent products = started(activity, ProductsActivity.class);
        assertEquals(List.of("p1", "p2"), products.getStringArrayListExtra("PRODUCT_ID_LIST_INTENT"));
        assertEquals("Coffee pair", products.getStringExtra("CATEGORY_NAME_INTENT"));
    }

    @Test
    public void stackedListKeepsActiveOwnAppAnnouncementsByPriorityAndExpands() {
        JsonObject data = server.data().getAsJsonObject("businesses").getAsJsonObject("b1").getAsJsonObject("announcements");
        data.addProperty("layout", "STACKED");
        JsonObject otherStore = data.getAsJsonArray("announcements").get(0).getAsJsonObject().deepCopy();
        JsonArray otherIds = new JsonArray();
        otherIds.add("b2");
        otherStore.add("businessIds", otherIds);
        // The copy is bound only to b2, so it is left out of both lists below, even at priority 0.
        otherStore.addProperty("priority", 0);
        data.getAsJsonArray("announcements").add(otherStore);

        MainActivity activity = startMain();
        waitFor(() -> activity.findViewById(R.id.stackedAnnouncementView).isShown());
        assertFalse(activity.findViewById(R.id.announcementCarouselView).isShown());
        RecyclerView list = activity.findViewById(R.id.stackedAnnouncementList);
        // The stacked preview holds only two announcements, while the expand button passes all of
        // them.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(activity).containsAll(List.of("Try our espresso drinks", "20% off today")));

        activity.findViewById(R.id.expandAnnouncementButton).performClick();
        Intent stacked = started(activity, StackedAnnouncementActivity.class);
        List<String> titles = new ArrayList<>();
        // The full list travels as a JSON string, so it is parsed back with Gson to compare titles
        // in order.
        for (Announcement announcement : new Gson().fromJson(stacked.getStringExtra("ANNOUNCEMENT_LIST_INTENT"), Announcement[].class)) {
            titles.add(announcement.getTitle());
        }
        assertEquals(List.of("Try our espresso drinks", "20% off today", "We are hiring", "New opening hours",
                "Latte of the week", "Coffee pair"), titles);
    }

    /**
     * Idling the looper after the positive click lets its effect, such as storing the promo code,
     * land before the caller asserts.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started Intent, so each call checks the activity started by the latest
     * tap.
     */
    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
