/*
 * Drives MainActivity through the rewards menu items against the server data and asserts on the
 * visible texts and titles. Before or during a test, the tests change that data through
 * storeFrontConfig, business() and bob(), so the screens read the altered JSON on their next
 * request. waitFor polls until the asynchronous loads reach the views. The last test swaps
 * RxJava's io scheduler to decide exactly when the background work completes.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.fragments.CategoryListFragment;
import app.fragments.MyRewardsFragment;
import app.fragments.RewardsFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.clermont.app.R;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import util.AppUtils;

/** The rewards screens: points and rewards, enrolment with the agreement, and the campaigns of My Rewards. */
public class RewardsTest extends AppTestBase {

    @Test
    public void showsPointsAndRewardsOfEnrolledUser() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        open(activity, R.id.menu_rewards, RewardsFragment.class);
        waitFor(() -> texts(activity).containsAll(List.of("Points balance: 1,250", "Free cookie", "Free lunch")));
        // The needed-points text prints a plain number with no grouping comma, unlike the balance
        // checked above.
        assertTrue(texts(activity).containsAll(List.of("500 points", "You have enough points", "1750 more points needed")));
        assertEquals("My Points", activity.getTitle().toString());
    }

    @Test
    public void enrolsAfterAgreeingToTerms() throws Exception {
        // Set before sign-in and startMain so that the screen finds them when it is built. With
        // the empty REWARDS_TAB_NAME the title below is My Rewards, where the first test's title
        // was My Points.
        storeFrontConfig("REWARDS_PROVIDER_NAME", "fiveSTARS");
        storeFrontConfig("REWARDS_TAB_NAME", "");
        signIn("bob@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_rewards, RewardsFragment.class).getView();
        waitFor(() -> texts(activity).contains("I agree to the Terms and the Privacy Policy."));
        assertEquals("My Rewards", activity.getTitle().toString());
        View signUp = screen.findViewById(R.id.signUpButton);
        // Sign-up stays disabled until the agreement box is ticked further down.
        assertFalse(signUp.isEnabled());

        TextView agreement = screen.findViewById(R.id.agreementText);
        Spanned text = (Spanned) agreement.getText();
        // getSpans over the one-character range at the first "Terms" finds the clickable link on
        // that word, and [0] takes the first. If the word had no span, the array would be empty
        // and the index would throw.
        ClickableSpan terms = text.getSpans(text.toString().indexOf("Terms"), text.toString().indexOf("Terms") + 1,
                ClickableSpan.class)[0];
        terms.onClick(agreement);
        // Clicking the link opens a dialog, and ShadowDialog.getLatestDialog returns the most
        // recently shown one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Terms", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        WebView web = dialog.findViewById(R.id.urlFivestarsWebView);
        // Robolectric renders no pages, so the shadow's record of the last URL the WebView was
        // asked to load is what gets checked.
        assertEquals("https://www.fivestars.com/legal/", shadowOf(web).getLastLoadedUrl());
        dialog.findViewById(R.id.dialogCloseBtn).performClick();
        assertFalse(dialog.isShowing());

        ((CheckBox) screen.findViewById(R.id.agreementCheckBox)).setChecked(true);
        assertTrue(signUp.isEnabled());
        // With the user already marked as enrolled, the first click must leave the sign-up button
        // on screen. The flag is then cleared so that the second click can enrol.
        bob().addProperty("enrolledForRewards", true);
        signUp.performClick();
        waitFor(() -> signUp.getVisibility() == View.VISIBLE);
        bob().addProperty("enrolledForRewards", false);
        signUp.performClick();
        waitFor(() -> texts(activity).containsAll(List.of("You have 0 points", "500 more points needed")));
        // Enrolment is checked twice: in the server data and in the session account kept by the
        // app.
        assertTrue(bob().get("enrolledForRewards").getAsBoolean());
        assertTrue(AppUtils.getSessionAccount(activity).isEnrolledForRewards());
    }

    @Test
    public void listsCampaignsWithSyncButton() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        open(activity, R.id.menu_my_rewards, MyRewardsFragment.class);
        waitFor(() -> texts(activity).containsAll(List.of("Spend and save", "1 point for every dollar")));
        assertTrue(texts(activity).containsAll(List.of("Sync rewards", "$0.00 of $25.00 in your cart")));
        assertEquals("My Rewards", activity.getTitle().toString());
    }

    @Test
    public void noCampaignsLeadsToTheMenuWithoutSyncButton() throws Exception {
        // Turning off manual sync and emptying business b1's campaigns gives the empty state. Both
        // changes go in before startMain, so the first load already sees them.
        storeFrontConfig("REWARDS_MANUAL_AUTO_SYNC_ENABLED", "false");
        business().add("campaigns", new JsonArray());
        signIn("alice@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_my_rewards, MyRewardsFragment.class).getView();
        waitFor(() -> texts(activity).contains("You have no rewards yet. Order to start earning."));
        assertEquals(View.GONE, screen.findViewById(R.id.syncButton).getVisibility());
        screen.findViewById(R.id.actionButton).performClick();
        // The empty state's action button leads to the category list.
        waitFor(() -> shown(activity) instanceof CategoryListFragment);
    }

    @Test
    public void serverFailureShowsErrorPanels() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // The server is stopped after startMain, so the main screen loads and only the later
        // rewards requests fail.
        server.stop();
        open(activity, R.id.menu_my_rewards, MyRewardsFragment.class);
        waitFor(() -> texts(activity).contains("Oops! There was a problem while fetching your rewards."));
        open(activity, R.id.menu_rewards, RewardsFragment.class);
        waitFor(() -> texts(activity).contains("Your points could not be loaded."));
    }

    @Test
    public void leavingBeforeThePointsArriveDropsThem() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        // A TestScheduler replaces the io scheduler, so background work runs only at
        // triggerActions, which comes after the rewards screen has been left. Errors that reach
        // RxJava's global handler are collected into the list instead of thrown.
        TestScheduler io = new TestScheduler();
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            open(activity, R.id.menu_rewards, RewardsFragment.class);
            open(activity, R.id.menu_home, CategoryListFragment.class);
            // Runs the pending background work and then the main looper's queued callbacks. The
            // list must stay empty: the late result must not raise an error once the screen is
            // gone.
            io.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), errors);
        } finally {
            // RxJavaPlugins is global, so it is reset even when an assertion fails; otherwise
            // later tests would keep the test scheduler and handler.
            RxJavaPlugins.reset();
        }
    }

    /**
     * The JSON of business b1 in the server data; edits to it change what later requests return.
     */
    private JsonObject business() {
        return server.data().getAsJsonObject("businesses").getAsJsonObject("b1");
    }

    /**
     * Second entry of the users array in the server data, read and edited as the enrolling user in
     * the enrolment test.
     */
    private JsonObject bob() {
        return server.data().getAsJsonArray("users").get(1).getAsJsonObject();
    }
}
