/*
 * Turns a list of Announcement objects into RecyclerView rows. Each row is inflated from
 * announcement_list_row, and its holder looks up the image and two text views once. Binding copies
 * the title and description and passes the order-ahead image URL to ImageLoader. The constructor
 * keeps the list it is given rather than a copy, so later changes to that list show only after the
 * caller notifies the adapter.
 */
package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.basic.rest.response.Announcement;
import io.apptizer.clermont.app.R;

import java.util.List;

import util.ImageLoader;

/**
 * The home screen's stacked announcements: image, title and description of each.
 */
public class AnnouncementListAdapter extends RecyclerView.Adapter<AnnouncementListAdapter.AnnouncementHolder> {

    private final Context context;
    private final List<Announcement> announcements;

    public AnnouncementListAdapter(Context context, List<Announcement> announcements) {
        this.context = context;
        this.announcements = announcements;
    }

    @Override
    public AnnouncementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnnouncementHolder(LayoutInflater.from(context).inflate(R.layout.announcement_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(AnnouncementHolder holder, int position) {
        // The position indexes straight into the constructor's list; getItemCount reports that
        // list's size, which keeps the position in range.
        Announcement announcement = announcements.get(position);
        holder.title.setText(announcement.getTitle());
        holder.description.setText(announcement.getDescription());
        // ImageLoader first resets the view to its default image, so a recycled row never shows
        // the previous announcement's picture while the new one loads.
        ImageLoader.loadImage(context, announcement.getOrderAheadImage(), holder.image);
    }

    @Override
    public int getItemCount() {
        return announcements.size();
    }

    static class AnnouncementHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView description;

        AnnouncementHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.announcementImage);
            title = itemView.findViewById(R.id.announcementTitle);
            description = itemView.findViewById(R.id.announcementDescription);
        }
    }
}
