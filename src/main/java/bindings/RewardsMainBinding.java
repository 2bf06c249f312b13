/*
 * Looks up the rewards_v2_main_view views once in the constructor, covering loading, error,
 * enrollment with its agreement check box, two point layouts and the rewards list, and keeps each
 * in a public final field. The binding only holds references; it sets no visibility or text
 * itself.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.clermont.app.R;

/**
 * Binding of layout rewards_v2_main_view, as the data-binding compiler would generate it. The
 * layout declares no variables, so there is nothing to bind.
 */
public class RewardsMainBinding extends LayoutBinding {
    public final LinearLayout fivestarsPointsLayout;
    public final LinearLayout pointsLayout;
    public final LinearLayout loadingLayout;
    public final Button signingUpButton;
    public final Button signUpButton;
    public final CheckBox agreementCheckBox;
    public final TextView errorLayout;
    public final TextView fivestarsPointsText;
    public final TextView pointsText;
    public final ProgressBar rewardsLoading;
    public final LinearLayout enrollLayout;
    public final LinearLayout fivestarsAgreementLayout;
    public final TextView agreementText;
    public final TextView emptyRewardsView;
    public final RecyclerView rewardsList;

    /**
     * Must be given the root inflated from rewards_v2_main_view, since every field is found by id
     * under it.
     */
    public RewardsMainBinding(DataBindingComponent component, View root) {
        super(component, root);
        // An id missing from the given root leaves that field null for the binding's lifetime.
        fivestarsPointsLayout = root.findViewById(R.id.fivestarsPointsLayout);
        pointsLayout = root.findViewById(R.id.pointsLayout);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        signingUpButton = root.findViewById(R.id.signingUpButton);
        signUpButton = root.findViewById(R.id.signUpButton);
        agreementCheckBox = root.findViewById(R.id.agreementCheckBox);
        errorLayout = root.findViewById(R.id.errorLayout);
        fivestarsPointsText = root.findViewById(R.id.fivestarsPointsText);
        pointsText = root.findViewById(R.id.pointsText);
        rewardsLoading = root.findViewById(R.id.rewardsLoading);
        enrollLayout = root.findViewById(R.id.enrollLayout);
        fivestarsAgreementLayout = root.findViewById(R.id.fivestarsAgreementLayout);
        agreementText = root.findViewById(R.id.agreementText);
        emptyRewardsView = root.findViewById(R.id.emptyRewardsView);
        rewardsList = root.findViewById(R.id.rewardsList);
        // The root tag is set after all fields are assigned, so DataBindingUtil.getBinding(root)
        // finds a complete binding.
        setRootTag(root);
    }
}
