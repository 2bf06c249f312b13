/*
 * Binds each topic to a topics_row check box through ItemListAdapter, keeping the box and the
 * topic's selected flag in step in both directions.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import app.alerts.TopicsFragment;

import io.apptizer.basic.rest.domain.Topic;
import io.apptizer.clermont.app.R;

import java.util.List;

/**
 * Notification topics, one check box each, checked for the topics the user is subscribed to
 * (TopicsFragment marks them selected). Ticking a box updates the topic's selected flag.
 */
public class TopicsAdapter extends ItemListAdapter<Topic> {

    public TopicsAdapter(Context context, List<Topic> topics, List<Topic> subscribed, TopicsFragment fragment) {
        super(context, topics, R.layout.topics_row);
    }

    @Override
    protected void bindRow(View row, Topic topic) {
        CheckBox checkBox = row.findViewById(R.id.topicCheckBox);
        // The listener is removed first because this row may be reused; otherwise setChecked below
        // would fire the previous topic's listener and overwrite that topic's flag.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setText(topic.getName());
        checkBox.setChecked(topic.isSelected());
        checkBox.setOnCheckedChangeListener((button, checked) -> topic.setSelected(checked));
    }
}
