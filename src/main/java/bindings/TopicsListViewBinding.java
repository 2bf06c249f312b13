/*
 * Finds the topics screen's loading, content and empty layouts and its list view once, keeping
 * them as public final fields; the binding sets nothing itself.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;

import io.apptizer.clermont.app.R;

/**
 * Binding of layout topics_list_view, as the data-binding compiler would generate it. The layout
 * declares no variables, so there is nothing to bind.
 */
public class TopicsListViewBinding extends LayoutBinding {
    public final LinearLayout loadingLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout emptyLayout;
    public final ListView topicList;

    public TopicsListViewBinding(DataBindingComponent component, View root) {
        super(component, root);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        contentLayout = root.findViewById(R.id.contentLayout);
        emptyLayout = root.findViewById(R.id.emptyLayout);
        topicList = root.findViewById(R.id.topicList);
        // The tag lets DataBindingUtil.getBinding(root) return this instance.
        setRootTag(root);
    }
}
