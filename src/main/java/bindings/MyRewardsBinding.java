/*
 * Looks up each view of the my rewards layout once, in the constructor, and exposes it as a public
 * final field, so screens use the fields instead of repeated findViewById calls. LayoutBinding
 * supplies the empty binding behaviour.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.clermont.app.R;

/**
 * Binding of layout my_rewards_main_view, as the data-binding compiler would generate it. The
 * layout declares no variables, so there is nothing to bind.
 */
public class MyRewardsBinding extends LayoutBinding {
    public final LinearLayout rewardsContent;
    public final LinearLayout loadingView;
    public final Button syncButton;
    public final Button actionButton;
    public final RecyclerView rewardsList;
    public final LinearLayout emptyView;
    public final FrameLayout contentContainer;
    public final LinearLayout errorView;
    public final TextView errorTitle;
    public final TextView errorMessage;

    public MyRewardsBinding(DataBindingComponent component, View root) {
        super(component, root);
        // findViewById returns null for an id the inflated layout lacks, and that null is kept in
        // the final field.
        rewardsContent = root.findViewById(R.id.rewardsContent);
        loadingView = root.findViewById(R.id.loadingView);
        syncButton = root.findViewById(R.id.syncButton);
        actionButton = root.findViewById(R.id.actionButton);
        rewardsList = root.findViewById(R.id.rewardsList);
        emptyView = root.findViewById(R.id.emptyView);
        contentContainer = root.findViewById(R.id.contentContainer);
        errorView = root.findViewById(R.id.errorView);
        errorTitle = root.findViewById(R.id.errorTitle);
        errorMessage = root.findViewById(R.id.errorMessage);
        // Tagging the root lets DataBindingUtil.getBinding(root) return this binding later.
        setRootTag(root);
    }
}
