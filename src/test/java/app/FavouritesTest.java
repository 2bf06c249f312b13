/*
 * Opens the favourites screen for signed-in users against the fake server. It checks both the rows
 * shown and the ConsumerFavouriteProductCache rows in Realm. One test covers a user with two
 * favourites. The other covers a user with none, then breaks the session token and finally stops
 * the server, reopening the screen each time to read the resulting toast.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.fragments.FavouritesFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.apptizer.clermont.app.R;
import io.realm.Realm;

/** The favourites screen: the user's favourite products, their cache, the empty panel and error toasts. */
public class FavouritesTest extends AppTestBase {

    @Test
    public void listsAndCachesFavourites() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        open(activity, R.id.menu_favourites, FavouritesFragment.class);
        waitFor(() -> texts(activity).containsAll(List.of("Latte", "Green tea")));
        // Each listed favourite is also written to the Realm cache.
        assertEquals(2, Realm.getDefaultInstance().where(ConsumerFavouriteProductCache.class).findAll().size());
    }

    @Test
    public void showsEmptyPanelAndErrorToasts() throws Exception {
        signIn("bob@example.com");
        MainActivity activity = startMain();
        open(activity, R.id.menu_favourites, FavouritesFragment.class);
        waitFor(() -> texts(activity).contains("You have no favourite products yet."));
        assertTrue(Realm.getDefaultInstance().where(ConsumerFavouriteProductCache.class).findAll().isEmpty());

        // Replacing the token in the second user record makes the next fetch fail, and the
        // server's status appears as E401 in the toast.
        server.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("token", "revoked");
        reopen(activity);
        waitFor(() -> "Something went wrong (error E401). Please try again.".equals(ShadowToast.getTextOfLatestToast()));

        // With the server stopped there is no HTTP status, so the toast carries no error code.
        server.stop();
        reopen(activity);
        waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicking the menu item for the screen already shown replaces its fragment, so the wait is
     * for a new instance rather than any fragment.
     */
    private static void reopen(MainActivity activity) {
        Fragment before = shown(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_favourites);
        waitFor(() -> shown(activity) != before);
    }
}
