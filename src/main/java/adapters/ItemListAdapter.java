/*
 * Base for ListView adapters: subclasses pass their list and row layout and implement only
 * bindRow. getView inflates a row only when the list view offers none to reuse, then calls bindRow
 * with the item at that position.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter that shows each item of a list in a row of the given layout.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items;
    private final int rowLayout;

    protected ItemListAdapter(Context context, List<T> items, int rowLayout) {
        this.context = context;
        this.items = items;
        this.rowLayout = rowLayout;
    }

    /**
     * Shows the item in its row.
     */
    protected abstract void bindRow(View row, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row still shows its last item, so every bindRow must set each view it changes.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
        bindRow(row, items.get(position));
        return row;
    }
}
