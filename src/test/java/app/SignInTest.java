/*
 * Checks the sign-in hand-off. A signed-out MainActivity asked for a members-only screen starts
 * SignInActivity with the target screen name in the SIGN_IN_ACTIVITY_FRAG_INTENT extra. After a
 * successful sign-in, SignInActivity finishes and starts MainActivity with the same extra, which
 * then opens that screen with the user's data. Robolectric does not launch started activities, so
 * the tests read the recorded intents and build the next activity from them by hand.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fragments.GroupOrderingFragment;
import app.fragments.MyRewardsFragment;
import app.fragments.PurchaseHistoryFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.clermont.app.R;

/** Signed-out users are sent to sign-in, which then opens the screen they asked for. */
public class SignInTest extends AppTestBase {

    @Test
    public void signedOutScreensOpenSignInWithTheirTarget() {
        MainActivity activity = startMain();
        assertOpensSignIn(activity, R.id.menu_purchase_history, PurchaseHistoryFragment.class, "PURCHASE_HISTORY");
        assertOpensSignIn(activity, R.id.menu_my_rewards, MyRewardsFragment.class, "MY_REWARDS");
        assertOpensSignIn(activity, R.id.menu_group_ordering, GroupOrderingFragment.class, "GROUP_ORDERING");
    }

    @Test
    public void signingInOpensTheTargetScreenWithTheUsersData() {
        SignInActivity signIn = signInActivity("PURCHASE_HISTORY");
        ((EditText) signIn.findViewById(R.id.signInEmail)).setText(" alice@example.com ");
        signIn.findViewById(R.id.signInButton).performClick();
        // SignInActivity finishes only once the answer is back, so waiting for isFinishing waits
        // for the request.
        waitFor(signIn::isFinishing);
        Intent started = shadowOf(signIn).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("PURCHASE_HISTORY", started.getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT"));

        // The recorded intent is replayed into a new MainActivity, which must open the target
        // screen and load that user's orders.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        waitFor(() -> shown(main) instanceof PurchaseHistoryFragment && texts(main).contains("Order 1001"));
    }

    @Test
    public void refusesEmptyAndUnknownEmail() {
        SignInActivity signIn = signInActivity("MY_REWARDS");
        signIn.findViewById(R.id.signInButton).performClick();
        // The toast for an empty field is checked without waiting, so this refusal happens
        // synchronously on the click.
        assertEquals("Please enter your e-mail address.", ShadowToast.getTextOfLatestToast());

        ((EditText) signIn.findViewById(R.id.signInEmail)).setText("carol@example.com");
        signIn.findViewById(R.id.signInButton).performClick();
        // An unknown address gets its toast only after the request returns, which is why this
        // check waits. Nothing is started and the activity stays open.
        waitFor(() -> "No account for this e-mail".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }

    private static void assertOpensSignIn(MainActivity activity, int menu, Class<? extends Fragment> screen, String target) {
        open(activity, menu, screen);
        // getNextStartedActivity consumes the intent, so each call checks only the activity
        // started by its own menu item.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(target, started.getStringExtra("SIGN_IN_ACTIVITY_FRAG_INTENT"));
    }

    /**
     * Builds SignInActivity as MainActivity would start it, with the target screen name in the
     * extra.
     */
    private static SignInActivity signInActivity(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class)
                .putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", target);
        return Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
    }
}
