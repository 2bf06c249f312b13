/*
 * Hosts a tab pager with a messages tab and, only when the business's plugin summary lists the
 * notification topics plugin, a second topics tab. A message id read from the arguments under
 * "GCM_MESSAGE_ID" is passed on to the messages list fragment under the same key. When only the
 * messages tab exists, the tab strip is hidden and the pager shows that single page.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.alerts.NotificationListFragment;
import app.alerts.TopicsFragment;

import com.google.android.material.tabs.TabLayout;

import io.apptizer.basic.rest.domain.PluginSummary;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.clermont.app.R;

import pager.TabPagerAdapter;

public class NotificationsFragment extends Fragment {

    public ViewPager viewPager;
    private TabLayout tabLayout;
    private NotificationListFragment messagesFragment;
    private TopicsFragment topicsFragment;
    private boolean hasTopics;

    /**
     * Stays -1 when no arguments are given; if arguments exist without the key, Bundle.getLong
     * returns 0 instead.
     */
    long messageId = -1;

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notifications_and_topics_view, container, false);
        if (getArguments() != null) {
            messageId = getArguments().getLong("GCM_MESSAGE_ID");
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.messagesViewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.messagesTabLayout);

        TabPagerAdapter adapter;

        messagesFragment = new NotificationListFragment();

        // The topics tab is only shown when the business has the notification topics plugin
        hasTopics = false;
        BusinessInfo businessData = BusinessHelper.getBusinessInfo(getActivity());
        // A null or empty plugin list leaves hasTopics false; the loop stops at the first matching
        // id.
        if (businessData.getPluginSummary() != null && !businessData.getPluginSummary().isEmpty()) {
            for (PluginSummary pluginSummary : businessData.getPluginSummary()) {
                if (pluginSummary.getId().equals("Apptizer-Notification-Topics")) {
                    hasTopics = true;
                    break;
                }
            }
        }

        Bundle bundle = new Bundle();
        // The id is always forwarded, so the messages list receives -1 when there was nothing to
        // open.
        bundle.putLong("GCM_MESSAGE_ID", messageId);
        messagesFragment.setArguments(bundle);

        // The child fragment manager ties the tab pages to this fragment's lifecycle rather than
        // the activity's.
        adapter = new TabPagerAdapter(getChildFragmentManager());

        adapter.addFragment(messagesFragment, getString(R.string.user_notifications_messages_tab_title));
        if (hasTopics) {
            topicsFragment = new TopicsFragment();
            adapter.addFragment(topicsFragment, getString(R.string.user_notifications_topics_tab_title));
        }

        viewPager.setAdapter(adapter);
        // TabLayout builds one tab per adapter page from the titles given to addFragment.
        tabLayout.setupWithViewPager(viewPager);

        // With a single tab the strip adds nothing, so it is hidden.
        if (!hasTopics) {
            tabLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.user_notifications_screen_title);
    }

}
