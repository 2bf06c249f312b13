/*
 * Opens the notifications screen from the main menu and checks its two tabs, the message inbox
 * with pull to refresh, and the topics list along with the system user id it stores. Server and
 * business JSON are edited between steps, and each change shows up on the next refresh or when the
 * screen is reopened. collectBoxes walks the visible view tree to report which topic boxes are
 * checked. signIn runs before startMain wherever the user's data is read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.fragments.NotificationsFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.clermont.app.R;
import util.AppUtils;

/** The notifications screen: its tabs, the message inbox and the topics list. */
public class NotificationsTest extends AppTestBase {

    @Test
    public void topicsTabOnlyWithThePlugin() {
        TabLayout tabs = open(startMain(), R.id.menu_notifications, NotificationsFragment.class)
                .getView().findViewById(R.id.messagesTabLayout);
        // With the plugin present there is a Messages tab and a Topics tab.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Messages", tabs.getTabAt(0).getText());
        assertEquals("Topics", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // Dropping the first plugin entry leaves the pager with one page and hides the tab strip.
        // The fragment's viewPager field is read directly.
        businessInfo().getAsJsonArray("pluginSummary").remove(0);
        NotificationsFragment screen = (NotificationsFragment) open(startMain(), R.id.menu_notifications,
                NotificationsFragment.class);
        assertEquals(1, screen.viewPager.getAdapter().getCount());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.messagesTabLayout).getVisibility());
    }

    @Test
    public void inboxListsRefreshesAndFails() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_notifications, NotificationsFragment.class).getView();
        waitFor(() -> texts(activity).contains("Order ready"));
        assertTrue(texts(activity).contains("Use SAVE20 at checkout."));

        JsonObject message = new JsonObject();
        // A message added to the first user's list shows up only after a pull, which also ends
        // refreshing.
        message.addProperty("messageId", 13);
        message.addProperty("title", "Store closed");
        message.addProperty("message", "Closed on Monday.");
        alice().getAsJsonArray("notifications").add(message);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.refreshPage);
        pull(refresh);
        waitFor(() -> texts(activity).contains("Store closed"));
        assertFalse(refresh.isRefreshing());

        // Switching to the user with no messages shows the empty panel and hides the list content.
        signIn("bob@example.com");
        pull(refresh);
        waitFor(() -> screen.findViewById(R.id.notificationEmpty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.notificationContent).getVisibility());

        // A stopped server shows the error panel in place of the empty one and still ends
        // refreshing.
        server.stop();
        pull(refresh);
        waitFor(() -> screen.findViewById(R.id.notificationError500).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.notificationEmpty).getVisibility());
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void topicsShowSubscriptionsAndKeepTheSystemUserId() throws Exception {
        signIn("alice@example.com");
        // No system user id is stored before the topics tab is opened.
        assertNull(AppUtils.getSystemUserId(RuntimeEnvironment.getApplication()));
        MainActivity activity = startMain();
        TabLayout tabs = open(activity, R.id.menu_notifications, NotificationsFragment.class)
                .getView().findViewById(R.id.messagesTabLayout);
        // Topics are on the second tab; selecting it loads them.
        tabs.getTabAt(1).select();
        waitFor(() -> texts(activity).contains("Store news"));
        List<String> checked = new ArrayList<>();
        List<String> unchecked = new ArrayList<>();
        collectBoxes(activity.getWindow().getDecorView(), checked, unchecked);
        // collectBoxes lists boxes in view order, so the unchecked list must match the on-screen
        // order exactly.
        assertEquals(List.of("Offers"), checked);
        assertEquals(List.of("New products", "Store news"), unchecked);
        // Loading the topics stores the system user id.
        assertEquals("su-1001", AppUtils.getSystemUserId(activity));

        // Without topics on the server, reopening the screen and its topics tab shows the
        // empty-topics text.
        server.data().getAsJsonObject("apps").getAsJsonObject("app1").remove("topics");
        tabs = open(activity, R.id.menu_notifications, NotificationsFragment.class)
                .getView().findViewById(R.id.messagesTabLayout);
        tabs.getTabAt(1).select();
        waitFor(() -> texts(activity).contains("There are no topics to follow yet."));
    }

    @Test
    public void leavingBeforeTheTopicsArriveIsSafe() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // The condition is that the notifications screen is shown with both child fragments added.
        // Leaving at that point must not store the system user id.
        leaveBeforeAnswers(activity, R.id.menu_notifications, () -> shown(activity) instanceof NotificationsFragment
                && shown(activity).getChildFragmentManager().getFragments().size() == 2);
        assertNull(AppUtils.getSystemUserId(activity));
    }

    private JsonObject alice() {
        return server.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * isShown requires the box and all its ancestors to be visible and attached, so boxes on a
     * hidden page are left out. The traversal is depth first in child order.
     */
    private static void collectBoxes(View view, List<String> checked, List<String> unchecked) {
        if (view instanceof CheckBox && view.isShown()) {
            CheckBox box = (CheckBox) view;
            (box.isChecked() ? checked : unchecked).add(box.getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectBoxes(((ViewGroup) view).getChildAt(i), checked, unchecked);
            }
        }
    }
}
