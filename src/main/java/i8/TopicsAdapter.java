package i8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import app.alerts.TopicsFragment;

import io.apptizer.basic.rest.domain.Topic;
import io.apptizer.clermont.pkg40A2AC3VY462A.R;

import java.util.List;

/**
 * Notification topics, one check box each, checked for the topics the user is subscribed to
 * (TopicsFragment marks them selected). Ticking a box updates the topic's selected flag.
 */
public class TopicsAdapter extends BaseAdapter {

    private final Context context;
    private final List<Topic> topics;

    public TopicsAdapter(Context context, List<Topic> topics, List<Topic> subscribed, TopicsFragment fragment) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.topics_row, parent, false);
        Topic topic = topics.get(position);
        CheckBox checkBox = row.findViewById(R.id.topicCheckBox);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(topic.getName());
        checkBox.setChecked(topic.isSelected());
        checkBox.setOnCheckedChangeListener((button, checked) -> topic.setSelected(checked));
        return row;
    }
}
