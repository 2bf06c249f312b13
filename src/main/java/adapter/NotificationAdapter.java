/*
 * Binds each inbox entry to a notification_list_row view through ItemListAdapter, which inflates
 * or reuses the row and then calls bindRow. The three text views are always rewritten, so a reused
 * row shows no text left from its previous entry.
 */
package adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import io.apptizer.basic.rest.response.ConsumerInboxEntry;
import io.apptizer.clermont.app.R;

import java.util.List;

import adapters.ItemListAdapter;

/**
 * The notification inbox: title, message and date of each entry.
 */
public class NotificationAdapter extends ItemListAdapter<ConsumerInboxEntry> {

    public NotificationAdapter(Activity activity, List<ConsumerInboxEntry> entries, long messageId) {
        super(activity, entries, R.layout.notification_list_row);
    }

    @Override
    protected void bindRow(View row, ConsumerInboxEntry entry) {
        ((TextView) row.findViewById(R.id.notificationTitle)).setText(entry.getTitle());
        ((TextView) row.findViewById(R.id.notificationMessage)).setText(entry.getMessage());
        ((TextView) row.findViewById(R.id.notificationDate)).setText(entry.getCreatedDate());
    }
}
