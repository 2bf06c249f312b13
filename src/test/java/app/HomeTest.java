/*
 * Starts the home activity against edited store and business JSON and checks what it lays out. The
 * checks cover the top-level catalogue, each main-menu screen, pull-to-refresh reloads and
 * failures, the cart badge and home notices, and the purchase-disabled notice. They also cover how
 * the display-mode and priority configs pick the list's shape and content. Configs are set before
 * an activity is built, and home builds a fresh MainActivity and waits for a text, so each
 * configuration within one test gets its own activity. suggestions, assertLayout and business only
 * read results; they never change screens.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import app.fragments.CategoryListFragment;
import app.fragments.FavouritesFragment;
import app.fragments.GroupOrderingFragment;
import app.fragments.MerchantViewFragment;
import app.fragments.MyRewardsFragment;
import app.fragments.NotificationsFragment;
import app.fragments.PreOrderCartFragment;
import app.fragments.PurchaseHistoryFragment;
import app.fragments.RewardsFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.dao.CartItem;
import io.apptizer.basic.util.helper.dao.CartItemVariant;
import io.apptizer.basic.util.helper.dao.CartSingleItem;
import io.apptizer.clermont.app.R;

/** Home screen: start, main menu, pull to refresh, notices, cart badge, and the theme and display-priority rules. */
public class HomeTest extends AppTestBase {

    @Test
    public void startShowsTopLevelCatalogueAndMenuOpensEachScreen() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // Top-level categories and the bundle appear, while the espresso subcategory stays off the
        // home list. The category block comes first in contentLayout, and the cart button is not
        // shown.
        assertTrue(texts(activity).containsAll(List.of("Coffee", "Tea", "Breakfast combo")));
        assertFalse(texts(activity).contains("Espresso drinks"));
        assertEquals(R.id.categoryContentLayout, ((ViewGroup) activity.findViewById(R.id.contentLayout)).getChildAt(0).getId());
        assertFalse(activity.findViewById(R.id.cartActionFab).isShown());

        // items and screens are parallel: items[i] must open screens.get(i), so both need the same
        // length and order. Home comes last, so the run ends back on the catalogue.
        int[] items = {R.id.menu_cart, R.id.menu_purchase_history, R.id.menu_favourites, R.id.menu_group_ordering,
                R.id.menu_my_rewards, R.id.menu_rewards, R.id.menu_notifications, R.id.menu_merchant_page, R.id.menu_home};
        List<Class<? extends Fragment>> screens = List.of(PreOrderCartFragment.class, PurchaseHistoryFragment.class,
                FavouritesFragment.class, GroupOrderingFragment.class, MyRewardsFragment.class, RewardsFragment.class,
                NotificationsFragment.class, MerchantViewFragment.class, CategoryListFragment.class);
        for (int i = 0; i < items.length; i++) {
            open(activity, items[i], screens.get(i));
        }
    }

    @Test
    public void pullToRefreshReloadsCatalogueAndReportsFailure() {
        MainActivity activity = startMain();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // Renames the third category entry on the server. categories is read by index, so
        // reordering that JSON changes which category this is.
        JsonObject tea = business().getAsJsonArray("categories").get(2).getAsJsonObject().getAsJsonObject("category");
        tea.addProperty("name", "Herbal tea");
        pull(swipe);
        View progress = activity.findViewById(R.id.db_update_progress);
        // The update progress view shows as soon as the pull starts.
        assertTrue(progress.isShown());
        waitFor(() -> !swipe.isRefreshing() && texts(activity).contains("Herbal tea"));
        // The main looper is idled a further second before the progress view is checked, giving
        // its hiding time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isShown());
        // contains compares whole lines, so Herbal tea does not count as Tea; the old name is
        // gone.
        assertFalse(texts(activity).contains("Tea"));
        assertFalse(activity.findViewById(R.id.categoryLayoutMessage).isShown());

        // With the server stopped, the reload fails. The message panel appears and the previously
        // loaded list, including the renamed category, stays on screen.
        server.stop();
        pull(swipe);
        assertTrue(progress.isShown());
        waitFor(() -> !swipe.isRefreshing() && activity.findViewById(R.id.categoryLayoutMessage).isShown());
        assertFalse(progress.isShown());
        assertTrue(texts(activity).contains("Herbal tea"));

        // Retry hides the loading view and shows the categories again. This is checked right after
        // the click rather than after a wait.
        assertTrue(activity.findViewById(R.id.retryBtn).performClick());
        assertEquals(View.GONE, activity.findViewById(R.id.categoryLoadingView).getVisibility());
        assertTrue(activity.findViewById(R.id.categories).isShown());
    }

    @Test
    public void cartBadgeCountsItemsAndMessageBannerShows() {
        // Two cart lines with quantities 2 and 1, so the badge must show 3, the summed quantity,
        // not the 2 lines.
        CartHelper.updateListOfCartItems(RuntimeEnvironment.getApplication(), List.<CartItem>of(
                new CartSingleItem("p1", "Latte", new CartItemVariant("p1-l", "Large", 4.5), 2),
                new CartSingleItem("p3", "Green tea", new CartItemVariant("p3-r", "[base]", 2.5), 1)));
        // The home message is HTML and is shown rendered, so the tags are gone from the text.
        setConfig(businessInfo().getAsJsonArray("orderHeadConfigs"), "HOME_PAGE_MESSAGE", "Closed <b>Monday</b>");
        MainActivity activity = startMain();
        assertTrue(texts(activity).contains("Closed Monday"));
        TextView badge = activity.findViewById(R.id.cartItemCount);
        assertTrue(badge.isShown());
        assertEquals("3", badge.getText().toString());

        activity.findViewById(R.id.cartActionFab).performClick();
        waitFor(() -> shown(activity) instanceof PreOrderCartFragment);
    }

    @Test
    public void purchaseDisabledShowsNoticeInsteadOfListsCartAndSearch() {
        // Purchase disabled replaces the lists, the cart button and the search item with the
        // paused notice. The banner-text-hidden config keeps the home banner text off the screen.
        storeFrontConfig("PURCHASE_DISABLED", "true");
        setConfig(businessInfo().getAsJsonArray("orderHeadConfigs"), "HOME_PAGE_BANNER_TEXT_HIDDEN", "true");
        MainActivity activity = home("Online ordering is paused for now.");
        assertFalse(activity.findViewById(R.id.categories).isShown());
        assertFalse(activity.findViewById(R.id.productBundles).isShown());
        assertFalse(activity.findViewById(R.id.fabView).isShown());
        assertFalse(texts(activity).contains("Fresh coffee all day"));
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        assertNull(bar.getMenu().findItem(R.id.action_search));
    }

    @Test
    public void displayModeChoosesThemeAndPriorityChoosesLists() {
        // Double column with bundles only gives a grid of bundles with the announcement carousel,
        // and typing a brings one suggestion.
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_MODE", "double_column_view");
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_PRIORITY", "ONLY_PRODUCT_BUNDLE");
        MainActivity bundles = home("Breakfast combo");
        assertLayout(bundles, R.id.productBundles, true, true);
        assertFalse(bundles.findViewById(R.id.categoryContentLayout).isShown());
        assertFalse(texts(bundles).contains("Coffee"));
        assertEquals(1, suggestions(bundles, "a"));
        // Muffin duo contains no a, so this added bundle never changes the suggestion counts
        // below; it only shows that a pull reloads the bundle list.
        business().getAsJsonArray("bundles").add(JsonParser.parseString("{\"bundleId\":\"BDL2\",\"name\":\"Muffin duo\",\"images\":[]}"));
        SwipeRefreshLayout swipe = bundles.findViewById(R.id.swiperefresh);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing() && texts(bundles).contains("Muffin duo"));

        // Single column with categories only gives a linear category list with no carousel and no
        // bundle block, and four suggestions for a.
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_MODE", "SINGLE_COLUMN_VIEW");
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_PRIORITY", "ONLY_CATEGORY");
        MainActivity single = home("Coffee");
        assertLayout(single, R.id.categories, false, false);
        assertFalse(single.findViewById(R.id.bundleContentLayout).isShown());
        assertEquals(4, suggestions(single, "a"));

        // GRID with the lower-case category priority gives a grid category list placed first, no
        // carousel, and five suggestions, one more than with categories only.
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_MODE", "GRID");
        storeFrontConfig("CATEGORY_PAGE_DISPLAY_PRIORITY", "category");
        MainActivity standard = home("Breakfast combo");
        assertLayout(standard, R.id.categories, true, false);
        assertTrue(standard.findViewById(R.id.categoryContentLayout).isShown());
        assertEquals(R.id.categoryContentLayout, ((ViewGroup) standard.findViewById(R.id.contentLayout)).getChildAt(0).getId());
        assertEquals(5, suggestions(standard, "a"));
    }

    /**
     * Reads the search field straight from the menu without expanding it, types text without
     * submitting, and counts the suggestion rows.
     */
    private static int suggestions(MainActivity activity, String text) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery(text, false);
        return search.getSuggestionsAdapter().getCursor().getCount();
    }

    /**
     * grid checks the layout manager's type. announcements checks only whether the carousel view
     * exists in the activity, not whether it is shown.
     */
    private static void assertLayout(MainActivity activity, int list, boolean grid, boolean announcements) {
        RecyclerView recycler = activity.findViewById(list);
        assertEquals(grid, recycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(announcements, activity.findViewById(R.id.announcementCarouselView) != null);
    }

    /**
     * Builds and resumes a fresh MainActivity through Robolectric, then waits until text appears,
     * so config changes made just before apply to it.
     */
    private static MainActivity home(String text) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(activity).contains(text));
        return activity;
    }

    /**
     * The business record the server serves. Edits to it are made before the pull or start they
     * are meant to affect.
     */
    private JsonObject business() {
        return server.data().getAsJsonObject("businesses").getAsJsonObject("b1");
    }
}
