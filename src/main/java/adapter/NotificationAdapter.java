package adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.apptizer.basic.rest.response.ConsumerInboxEntry;
import io.apptizer.clermont.pkg40A2AC3VY462A.R;

import java.util.List;

/**
 * The notification inbox: title, message and date of each entry.
 */
public class NotificationAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ConsumerInboxEntry> entries;

    /**
     * consumerId is the message id the screen was opened for; the list shows every entry alike.
     */
    public NotificationAdapter(Activity activity, List<ConsumerInboxEntry> entries, long consumerId) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.notification_list_row, parent, false);
        ConsumerInboxEntry entry = entries.get(position);
        ((TextView) row.findViewById(R.id.notificationTitle)).setText(entry.getTitle());
        ((TextView) row.findViewById(R.id.notificationMessage)).setText(entry.getMessage());
        ((TextView) row.findViewById(R.id.notificationDate)).setText(entry.getCreatedDate());
        return row;
    }
}
