/*
 * Opens the merchant page from the main menu and checks that the activity title and the URL last
 * loaded into its WebView come from the store-front configs.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

import app.fragments.MerchantViewFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.clermont.app.R;

/** The merchant page: the store-front configs give its title and the URL its WebView loads. */
public class MerchantPageTest extends AppTestBase {

    @Test
    public void showsTheConfiguredPage() {
        MainActivity activity = startMain();
        // The WebView is looked up inside the fragment's own view.
        WebView page = open(activity, R.id.menu_merchant_page, MerchantViewFragment.class)
                .getView().findViewById(R.id.merchatView);
        assertEquals("About us", activity.getTitle().toString());
        assertEquals("https://example.com/about", shadowOf(page).getLastLoadedUrl());
    }
}
