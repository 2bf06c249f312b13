/*
 * Shows the signed-in user's rewards campaigns together with a cart shortcut. onCreateView reads
 * the stored token. With a non-empty token it shows a loading view, shows or hides a sync button
 * by a feature flag, and starts an asynchronous RewardsFetchTask; that task's listener swaps the
 * loading view for the list, the empty view or an error view. With an empty token it starts
 * SignInActivity tagged with the MY_REWARDS target instead. The cart button and count are looked
 * up after either branch, and updateCartBadge, called from onResume and on each adapter refresh,
 * sets them from the cart's item count.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.task.TaskCompletionListener;

import rewards.RewardsAdapter;
import rewards.RewardsRefreshListener;

import util.AppUtils;
import util.AppUtils.SignInTarget;
import utils.DisplayHelper;
import utils.FeatureFlag;

import io.apptizer.basic.activity.MainActivity;
import io.apptizer.basic.activity.SignInActivity;
import io.apptizer.basic.rest.response.RewardsResponse;
import io.apptizer.basic.util.helper.BusinessHelper;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.basic.util.helper.Rewards.RewardsHelper;
import io.apptizer.clermont.app.R;

import network.RewardsFetchTask;

import bindings.MyRewardsBinding;

public class MyRewardsFragment extends Fragment {

    String token;
    MyRewardsBinding binding;

    /**
     * Default symbol that onCreateView replaces with AppUtils.getCurrencySymbol before any adapter
     * is built; showRewards hands it to the adapter for price display.
     */
    String currency = "$";
    /**
     * This view's cart button and count. They stay null until onCreateView runs.
     */
    private FloatingActionButton cartFab;
    private TextView cartItemCount;
    /**
     * Used only to test the manual/auto sync feature flag against the stored business info.
     */
    private DisplayHelper featureChecker = new DisplayHelper();

    public static MyRewardsFragment newInstance() {
        return new MyRewardsFragment();
    }

    private void openSignIn() {
        Intent openSignIn = new Intent(getActivity(), SignInActivity.class);
        // The extra carries the MY_REWARDS target as a string so SignInActivity knows which screen
        // asked for sign-in.
        openSignIn.putExtra("SIGN_IN_ACTIVITY_FRAG_INTENT", SignInTarget.MY_REWARDS.toString());
        startActivity(openSignIn);
    }

    private void showRewards(RecyclerView parent, RewardsResponse rewards) {
        // The response is reshaped by RewardsHelper before reaching the adapter, and each
        // onRefresh from the adapter recomputes the cart badge so it follows cart changes made
        // from the list.
        RewardsAdapter mRVAdapter = new RewardsAdapter(new RewardsHelper(getActivity()).prepRewardsResponseForViewPagerList(rewards),
                getActivity(), currency, new RewardsRefreshListener() {
            @Override
            public void onRefresh() {
                updateCartBadge();
            }
        });
        parent.setAdapter(mRVAdapter);
    }

    /**
     * Does nothing until onCreateView has looked up the fab; for example, a count of 3 shows the
     * fab with badge "3", while a count of 0 hides both.
     */
    private void updateCartBadge() {
        if (cartFab != null) {
            int itemCount = CartHelper.getItemCount(getContext());
            if (itemCount == 0) {
                cartFab.setVisibility(View.GONE);
                cartItemCount.setVisibility(View.GONE);
            } else {
                cartFab.setVisibility(View.VISIBLE);
                cartItemCount.setText(String.valueOf(itemCount));
                cartItemCount.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currency = AppUtils.getCurrencySymbol(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.my_rewards_main_view, container, false);
        token = AppUtils.getToken(getActivity());
        // An empty token skips the fetch entirely and sends the user to sign-in.
        if (!token.isEmpty()) {
            // Content stays hidden behind the loading view until the fetch listener decides which
            // view to reveal.
            binding.rewardsContent.setVisibility(View.GONE);
            binding.loadingView.setVisibility(View.VISIBLE);

            if (featureChecker.isFeatureEnabled(FeatureFlag.REWARDS_MANUAL_AUTO_SYNC_ENABLED, BusinessHelper.getBusinessInfo(getActivity()))) {
                binding.syncButton.setVisibility(View.VISIBLE);
            } else {
                binding.syncButton.setVisibility(View.GONE);
            }

            // The host must be a MainActivity, or this cast throws ClassCastException when the
            // button is tapped.
            binding.actionButton.setOnClickListener(v -> {
                ((MainActivity) getActivity()).onRewardsActionClick();
            });
            RewardsFetchTask getRewards = new RewardsFetchTask(getActivity(), AppUtils.getBusinessId(getActivity()), token, new TaskCompletionListener() {
                @Override
                public void onTaskCompleted(Object result) {
                    // A screen left before the fetch ends is not updated.
                    if (!isAdded()) {
                        return;
                    }
                    // Any result that is not a RewardsResponse, null included, is treated as a
                    // failed fetch.
                    if (result instanceof RewardsResponse) {
                        final RewardsResponse rewards = (RewardsResponse) result;
                        // With zero campaigns only the empty view appears; rewardsContent stays
                        // hidden from the earlier step.
                        if (rewards.getCampaigns().size() > 0) {
                            binding.rewardsContent.setVisibility(View.VISIBLE);
                            binding.loadingView.setVisibility(View.GONE);
                            showRewards(binding.rewardsList, rewards);
                        } else {
                            binding.emptyView.setVisibility(View.VISIBLE);
                            binding.loadingView.setVisibility(View.GONE);
                        }

                    } else {
                        // The error path hides the whole content container rather than swapping
                        // individual views, and shows fixed error text.
                        binding.contentContainer.setVisibility(View.GONE);
                        binding.errorView.setVisibility(View.VISIBLE);
                        binding.errorTitle.setText("Oops! There was a problem while fetching your rewards.");
                        binding.errorMessage.setText("Please try again in while");
                    }
                }
            });
            getRewards.execute("");
        } else {
            openSignIn();
        }

        // Looked up on both the signed-in and sign-in branches so onResume can always update the
        // badge; the tap handler also assumes a MainActivity host.
        cartFab = binding.getRoot().findViewById(R.id.cartActionFab);
        cartItemCount = binding.getRoot().findViewById(R.id.cartItemCount);
        cartFab.setOnClickListener(view -> ((MainActivity) getActivity()).openCart());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.title_my_rewards);
        updateCartBadge();
    }
}
