/*
 * Walks the group ordering screen through a group's whole life. It covers a rejected blank name,
 * refusing to start with one member, surviving a reopen and a detach and attach of the fragment,
 * then starting and stopping. Members live in the GroupOrderInfo that GroupOrderHelper stores,
 * which the screen reads back whenever it is rebuilt. Clicks go through click, which idles the
 * main looper so toasts and view changes land before the asserts.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import app.fragments.GroupOrderingFragment;
import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.util.helper.GroupOrderHelper;
import io.apptizer.basic.util.helper.dao.GroupOrderInfo;
import io.apptizer.clermont.app.R;

/** The group ordering screen: adding members, starting with two, keeping the group and stopping it. */
public class GroupOrderingTest extends AppTestBase {

    @Test
    public void buildsStartsKeepsAndStopsGroup() throws Exception {
        signIn("alice@example.com");
        MainActivity activity = startMain();
        View screen = open(activity, R.id.menu_group_ordering, GroupOrderingFragment.class).getView();
        // Opening the screen starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(texts(activity).contains("Add at least two members to start a group order."));

        // A name of only spaces counts as empty and is refused with a toast.
        add(screen, "  ");
        assertEquals("Enter a member name.", ShadowToast.getTextOfLatestToast());
        add(screen, "Ann");
        click(screen, R.id.startGroupOrderButton);
        assertEquals("Add at least two members to start a group order.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        add(screen, "Ben");
        // Reopening and then detaching and attaching the fragment rebuilds its view twice. The
        // frequency check below shows members are not listed again on each rebuild.
        reopen(activity);
        Fragment reopened = shown(activity);
        activity.getSupportFragmentManager().beginTransaction().detach(reopened).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(reopened).commitNow();
        waitFor(() -> texts(activity).containsAll(List.of("Ann", "Ben")));
        assertEquals(1, Collections.frequency(texts(activity), "Ann"));
        screen = reopened.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.startGroupOrderButton).getVisibility());
        // Starting with two members restarts MainActivity and stores the group as active.
        click(screen, R.id.startGroupOrderButton);
        assertEquals("Group order started", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        GroupOrderInfo group = GroupOrderHelper.getGroupOrderInfo(activity);
        assertTrue(group.isActive());
        assertEquals(2, group.getMembers().size());

        View again = reopen(activity);
        waitFor(() -> texts(activity).containsAll(List.of("Ann", "Ben", "Stop group order")));
        // Once the group is active, the start button is hidden and a stop option is shown instead.
        assertEquals(View.GONE, again.findViewById(R.id.startGroupOrderButton).getVisibility());

        click(again, R.id.stopGroupOrderButton);
        // Stopping removes the stored group entirely, and the screen returns to its start state.
        assertNull(GroupOrderHelper.getGroupOrderInfo(activity));
        waitFor(() -> texts(activity).contains("Start group order") && !texts(activity).contains("Ann"));
    }

    /**
     * Returns the new fragment's view, since views taken before the reopen belong to the replaced
     * fragment.
     */
    private static View reopen(MainActivity activity) {
        Fragment before = shown(activity);
        shadowOf(activity).clickMenuItem(R.id.menu_group_ordering);
        waitFor(() -> shown(activity) != before);
        return shown(activity).getView();
    }

    private static void add(View screen, String name) {
        ((EditText) screen.findViewById(R.id.newMemberEditText)).setText(name);
        click(screen, R.id.addOrderGroupMemberButton);
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
