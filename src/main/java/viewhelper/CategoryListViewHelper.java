/*
 * Maps the theme name to the home layout, the list's layout manager and its spacing, and creates
 * the tile adapters. The fragment supplies the context for each of these. destroy sets the
 * fragment to null, so the create methods may only be called between construction and destroy.
 */
package viewhelper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragments.CategoryListFragment;

import io.apptizer.clermont.app.R;

import recycler.ProductListAdapter;

import util.DisplayUtils;
import util.SpacingItemDecoration;

import utils.GridSpacingItemDecoration;

/**
 * Builds the home screen for a theme: "theme2" shows announcements above categories and bundles
 * in two columns, "theme3" shows them in one column, any other theme (theme1) in two columns
 * without announcements.
 */
public class CategoryListViewHelper {

    /**
     * One column count is shared by the grid layout manager and its decoration, so the spacing
     * math matches the real column count.
     */
    private static final int GRID_COLUMNS = 2;
    /**
     * Spacing in dp, turned into pixels on each call using the fragment's display density.
     */
    private static final float SPACING_DP = 8f;

    private final String theme;
    private CategoryListFragment fragment;

    public CategoryListViewHelper(String theme, CategoryListFragment fragment) {
        this.theme = theme;
        this.fragment = fragment;
    }

    public int getLayoutResId() {
        if ("theme2".equals(theme)) {
            return R.layout.category_list_theme2;
        } else if ("theme3".equals(theme)) {
            return R.layout.category_list_theme3;
        }
        return R.layout.category_list_theme1;
    }

    /**
     * The theme layouts hold only views that the fragment looks up itself, so there is nothing
     * theme-specific to bind here.
     */
    public void bindViews(View view) {
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Lets go of the fragment when it is destroyed.
     */
    public void destroy() {
        fragment = null;
    }

    /**
     * Only theme3 uses one column; theme1, theme2 and any unknown theme use the two-column grid.
     */
    private boolean isSingleColumn() {
        return "theme3".equals(theme);
    }

    /**
     * A new decoration each call, since each list takes its own.
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        int spacing = DisplayUtils.dpToPx(SPACING_DP, fragment.getContext());
        if (isSingleColumn()) {
            return new SpacingItemDecoration(spacing);
        }
        // includeEdge true gives the grid's outer edges the same gap as the space between cells.
        return new GridSpacingItemDecoration(GRID_COLUMNS, spacing, true);
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        Context context = fragment.getContext();
        if (isSingleColumn()) {
            return new LinearLayoutManager(context);
        }
        return new GridLayoutManager(context, GRID_COLUMNS);
    }

    public ProductListAdapter createCategoryAdapter() {
        // Both adapters use the same row layout, and which kind of tile appears depends on the
        // setItems overload the caller uses.
        return new ProductListAdapter(fragment.getContext(), R.layout.product_list_row);
    }

    public ProductListAdapter createBundleAdapter() {
        return new ProductListAdapter(fragment.getContext(), R.layout.product_list_row);
    }
}
