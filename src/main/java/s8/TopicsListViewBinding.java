package s8;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.apptizer.clermont.pkg40A2AC3VY462A.R;

/**
 * Binding of layout topics_list_view, as the data-binding compiler would generate it. The layout
 * declares no variables, so there is nothing to bind.
 */
public class TopicsListViewBinding extends ViewDataBinding {
    public final LinearLayout loadingLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout emptyLayout;
    public final ListView topicList;

    public TopicsListViewBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        contentLayout = root.findViewById(R.id.contentLayout);
        emptyLayout = root.findViewById(R.id.emptyLayout);
        topicList = root.findViewById(R.id.topicList);
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
