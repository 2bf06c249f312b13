/*
 * Opens purchase history from the main menu and checks the signed-in user's orders, and a
 * pull-to-refresh that follows server edits. It also checks the empty panel for a user with no
 * orders and the error panel once the server stops. Each wait is on text the list shows after it
 * loads.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;

import java.util.List;

import app.fragments.PurchaseHistoryFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.clermont.app.R;

/** The purchase history screen: the signed-in user's orders, pull to refresh, and its empty and error panels. */
public class PurchaseHistoryTest extends AppTestBase {

    @Test
    public void listsPurchasesAndRefreshes() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_purchase_history, PurchaseHistoryFragment.class).getView();
        // Waits for the third order before checking the others, a status, an amount and the screen
        // title.
        waitFor(() -> texts(activity).contains("Order 1003"));
        assertTrue(texts(activity).containsAll(List.of("Order 1001", "PENDING", "$11.49", "Order 1002")));
        assertEquals("Purchase History", activity.getTitle().toString());

        // Removing the third purchase on the server and pulling drops it from the list while the
        // second stays, and refreshing ends.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("purchases").remove(2);
        pull(screen.findViewById(R.id.refreshPage));
        waitFor(() -> !texts(activity).contains("Order 1003"));
        assertTrue(texts(activity).contains("Order 1002"));
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.refreshPage)).isRefreshing());
    }

    @Test
    public void showsEmptyThenErrorPanel() throws Exception {
        signIn("bob@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_purchase_history, PurchaseHistoryFragment.class).getView();
        waitFor(() -> texts(activity).contains("You have no orders yet."));
        assertEquals(View.GONE, screen.findViewById(R.id.purchasesLoadingView).getVisibility());

        // With the server stopped, a pull replaces the empty panel with the error text.
        server.stop();
        pull(screen.findViewById(R.id.refreshPage));
        waitFor(() -> texts(activity).contains("Something went wrong. Pull down to try again."));
        assertFalse(texts(activity).contains("You have no orders yet."));
    }
}
