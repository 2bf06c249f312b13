/*
 * Shows a notifications list, loading it once when the view is made and again on each
 * pull-to-refresh. Each load runs a new UserNotificationsTask with the inflated view and the
 * message id taken from the arguments.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.apptizer.clermont.app.R;

import app.task.UserNotificationsTask;

public class NotificationListFragment extends Fragment {
    /**
     * Stays -1 when no arguments are given. If arguments exist but lack the key, Bundle.getLong
     * yields 0 instead.
     */
    long messageId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.notification_list_view, container, false);

        if (this.getArguments() != null) {
            this.messageId = this.getArguments().getLong("GCM_MESSAGE_ID");
        }

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refreshPage);
        swipeRefresh.setColorSchemeColors(this.getActivity().getResources().getColor(R.color.theme_main_color),
                this.getActivity().getResources().getColor(R.color.theme_main_color_dark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new UserNotificationsTask(getActivity(), view, messageId, swipeRefresh).execute("");
            }
        });
        // The first load passes null for the refresh layout; only the pull-to-refresh listener
        // hands the task the layout.
        new UserNotificationsTask(getActivity(), view, messageId, null).execute("");
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
