/*
 * Adds a fixed top inset to items through RecyclerView's item-offset hook.
 */
package util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a fixed gap above every item of a vertical list except the first.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacingPx;

    public SpacingItemDecoration(int spacingPx) {
        this.spacingPx = spacingPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed, which also
        // fails this test, so such a view gets no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = spacingPx;
        }
    }
}
