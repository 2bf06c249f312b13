/*
 * Checks the action-bar search on the home screen. Typed text fills the suggestions cursor, and a
 * tapped row or a submitted exact name starts the product or bundle screen with its details as
 * extras. After a catalogue refresh drops a product, its old suggestion reports it as unavailable.
 * searchView must run first, since it expands the field that type, tap and the submits use.
 * started consumes one started intent per call, so each tap or submit is followed by exactly one
 * read.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.ProductDetailActivity;
import io.apptizer.basic.activity.productbundle.ProductBundleActivity;
import io.apptizer.clermont.app.R;

/** Home search: suggestions for typed text, opening products and bundles, and names the cache no longer holds. */
public class HomeSearchTest extends AppTestBase {

    @Test
    public void suggestionsAndSubmitOpenProductsAndBundles() {
        MainActivity activity = startMain();
        SearchView search = searchView(activity);
        // Matching ignores case: LAT finds Latte as the only row, read by its productName column.
        Cursor rows = type(search, "LAT");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Latte", rows.getString(rows.getColumnIndex("productName")));
        tap(search, 0);
        // The product screen gets the id, name, category, formatted price summary and the high end
        // of the price range. The delta of 0 demands an exact double.
        Intent detail = started(activity, ProductDetailActivity.class);
        assertEquals("p1", detail.getStringExtra("PRODUCT_ID_INTENT"));
        assertEquals("Latte", detail.getStringExtra("PRODUCT_NAME_INTENT"));
        assertEquals("Espresso drinks", detail.getStringExtra("CATEGORY_NAME_INTENT"));
        assertEquals("$3.50", detail.getStringExtra("PRICE_SUMMARY_INTENT"));
        assertEquals(4.5, detail.getDoubleExtra("PRODUCT_SUMMARY_PRICE_HIGH_INTENT", 0), 0);

        assertEquals(1, type(search, "combo").getCount());
        tap(search, 0);
        Intent bundle = started(activity, ProductBundleActivity.class);
        assertEquals("Breakfast combo", bundle.getStringExtra("PRODUCT_BUNDLE_NAME_INTENT"));
        assertEquals("A latte and a croissant", bundle.getStringExtra("PRODUCT_BUNDLE_DESCRIPTION_INTENT"));

        // Submitting with true looks up the whole name regardless of case and opens the product or
        // bundle directly, without a tap.
        search.setQuery("green TEA", true);
        assertEquals("p3", started(activity, ProductDetailActivity.class).getStringExtra("PRODUCT_ID_INTENT"));
        search.setQuery("breakfast COMBO", true);
        assertEquals("Breakfast combo", started(activity, ProductBundleActivity.class).getStringExtra("PRODUCT_BUNDLE_NAME_INTENT"));
    }

    @Test
    public void staleSuggestionShowsNotAvailableAndUnknownNameOpensNothing() {
        MainActivity activity = startMain();
        SearchView search = searchView(activity);
        assertEquals(1, type(search, "latte").getCount());
        // Removes the first product on the server while the suggestion list still holds it.
        server.data().getAsJsonObject("businesses").getAsJsonObject("b1").getAsJsonArray("products").remove(0);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
        // setRefreshing does not notify the listener, so the listener is fetched by reflection and
        // called, as a user pull would do. Marking refresh as on first means the wait below ends
        // only once the reload clears it.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> !swipe.isRefreshing());

        // The row kept from before the refresh has no cached product behind it, so tapping it
        // shows a toast instead of the detail screen, and typing again yields no rows.
        tap(search, 0);
        assertEquals("This product is not available.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, type(search, "latte").getCount());
        // A name that matches nothing starts no activity.
        search.setQuery("Mocha", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the search icon in the action bar, as a user does, and returns the field it shows. */
    private static SearchView searchView(MainActivity activity) {
        Toolbar bar = activity.findViewById(androidx.appcompat.R.id.action_bar);
        // performClick returns true only if a click listener handled the click, so this checks
        // that the icon is wired up.
        assertTrue(bar.findViewById(R.id.action_search).performClick());
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.action_search).getActionView();
        assertTrue(search.isShown());
        return search;
    }

    /**
     * Sets the text without submitting and returns the adapter's cursor straight away; the tests
     * rely on it already reflecting the query.
     */
    private static Cursor type(SearchView search, String text) {
        search.setQuery(text, false);
        return search.getSuggestionsAdapter().getCursor();
    }

    private static void tap(SearchView search, int position) {
        AutoCompleteTextView box = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // Calls the list's item listener directly with no parent or view, passing the position
        // also as the row id, as a tap on that suggestion row would.
        box.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /**
     * Takes and consumes the next started intent, and fails if it targets a different activity.
     */
    private static Intent started(MainActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
