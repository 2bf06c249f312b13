/*
 * Loads topics with a TopicsTask started when the view is made. On a TopicsResponse it saves the
 * system user id and fills the topic list, marking each topic selected when its id matches a
 * subscribed topic. The binding field holds the inflated layout that both the task callback and
 * showTopics use. Each branch sets which of the loading, content and empty layouts shows.
 */
package app.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.task.TaskCompletionListener;

import io.apptizer.basic.rest.domain.Topic;
import io.apptizer.basic.rest.response.TopicsResponse;
import io.apptizer.clermont.app.R;

import java.util.ArrayList;
import java.util.List;

import app.task.TopicsTask;

import util.AppUtils;

import adapters.TopicsAdapter;

import bindings.TopicsListViewBinding;

public class TopicsFragment extends Fragment {
    TopicsListViewBinding binding;

    /**
     * Always hides the loading layout. A null or empty topic list shows only the empty layout;
     * otherwise the content shows with a TopicsAdapter over the topics.
     */
    private void showTopics(ListView listView, TopicsResponse topicsResponse) {
        binding.loadingLayout.setVisibility(View.GONE);
        if (topicsResponse.getTopics() == null || topicsResponse.getTopics().isEmpty()) {
            binding.contentLayout.setVisibility(View.GONE);
            binding.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            binding.contentLayout.setVisibility(View.VISIBLE);
            binding.emptyLayout.setVisibility(View.GONE);
            binding.topicList.setVisibility(View.VISIBLE);
            List<Topic> topics = new ArrayList<Topic>();
            if (topicsResponse.getTopics() != null)
                topics = topicsResponse.getTopics();
            List<Topic> subscribeTopics = new ArrayList<Topic>();
            // A missing subscribed list counts as empty, so every topic ends up unselected.
            if (topicsResponse.getSubscribeTopics() != null)
                subscribeTopics = topicsResponse.getSubscribeTopics();
            // Each topic is first cleared, then marked selected at the first subscribed topic with
            // an equal id. For example, topics with ids 1, 2 and 3 and subscribed ids 2 and 5
            // leave only the topic with id 2 selected.
            for(int i = 0; i < topics.size(); i++) {
                topics.get(i).setSelected(false);
                for(int j = 0; j < subscribeTopics.size(); j++) {
                    if (topics.get(i).getId().equals(subscribeTopics.get(j).getId())) {
                        topics.get(i).setSelected(true);
                        break;
                    }
                }
            }
            // The adapter receives the subscribed list and this fragment along with the marked
            // topics.
            listView.setAdapter(new TopicsAdapter(getActivity(), topics, subscribeTopics, this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.topics_list_view, container, false);
        new TopicsTask(getActivity(), new TaskCompletionListener() {
            @Override
            public void onTaskCompleted(Object response) {
                // A screen left before the topics arrive is not updated.
                if (!isAdded()) {
                    return;
                }
                // Any result that is not a TopicsResponse, including null, leaves only the loading
                // layout showing.
                if (response == null || !(response instanceof TopicsResponse)) {
                    binding.loadingLayout.setVisibility(View.VISIBLE);
                    binding.contentLayout.setVisibility(View.GONE);
                    binding.emptyLayout.setVisibility(View.GONE);
                } else if(response instanceof TopicsResponse) {
                    TopicsResponse topicsResponse = (TopicsResponse) response;
                    // The system user id is stored through AppUtils before the list is drawn.
                    AppUtils.saveUserId(getActivity(), topicsResponse.getSystemUserId());
                    showTopics(binding.topicList, topicsResponse);
                }
            }
        }).execute("");

        // The view is returned at once; the topics arrive later through the callback above.
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
