/*
 * Extends SimpleCursorAdapter so that columns mapped to ImageViews are loaded through ImageLoader
 * from the URL they hold, while text columns are still bound by the base class as usual.
 */
package adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import util.ImageLoader;

/**
 * Search suggestions: each cursor row shows a product's name and its image, whose column holds
 * the image URL.
 */
public class SearchSuggestionsAdapter extends SimpleCursorAdapter {

    private final Context context;

    public SearchSuggestionsAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
        // Kept because ImageLoader needs a context and setViewImage receives none.
        this.context = context;
    }

    /**
     * Loads the image from the URL in the column instead of reading it as a resource id or URI.
     */
    @Override
    public void setViewImage(ImageView imageView, String url) {
        ImageLoader.loadImage(context, url, imageView);
    }
}
