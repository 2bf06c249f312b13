/*
 * Lists rewards campaigns. For each bound row it sums the thresholds of the campaign's
 * amount-based discount rules. When that sum is positive, the row shows a progress bar and text
 * comparing the current cart total with it; otherwise both are hidden. A tap stores the campaign
 * through AppUtils, shows a confirmation toast and calls the RewardsRefreshListener. The cart
 * total is read with the context cast to Activity, so the adapter must be built with an Activity
 * context.
 */
package rewards;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.RewardRule;

import io.apptizer.basic.rest.domain.RewardsCampaign;
import io.apptizer.basic.util.helper.CartHelper;
import io.apptizer.clermont.app.R;
import util.AppUtils;

import java.util.List;
import java.util.Locale;

/**
 * The business's rewards campaigns: name and description; for a campaign with amount-based
 * discount rules, the cart total's progress towards their summed threshold. A tap on a campaign
 * applies it to the order.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.CampaignHolder> {

    private final List<RewardsCampaign> campaigns;
    private final Context context;
    private final String currencySymbol;
    private final RewardsRefreshListener refreshListener;

    public RewardsAdapter(List<RewardsCampaign> campaigns, Context context, String currencySymbol,
                          RewardsRefreshListener refreshListener) {
        this.campaigns = campaigns;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.refreshListener = refreshListener;
    }

    @Override
    public CampaignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CampaignHolder(LayoutInflater.from(context).inflate(R.layout.rewards_campaign_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CampaignHolder holder, int position) {
        RewardsCampaign campaign = campaigns.get(position);
        holder.name.setText(campaign.getName());
        holder.description.setText(campaign.getDescription());
        holder.itemView.setOnClickListener(v -> applyCampaign(campaign));

        // Only AMOUNT_BASED_DISCOUNT_RULE rules add to the sum, so a campaign without them shows
        // no progress. For example, amount rules of 10 and 15 give a threshold of 25.
        double threshold = 0;
        for (RewardRule rule : campaign.getRewardRules()) {
            if (rule.getRuleType() == RewardsCampaign.RewardsRuleType.AMOUNT_BASED_DISCOUNT_RULE) {
                threshold += rule.getThreshold();
            }
        }
        // Visibility is set both ways on every bind because holders are recycled. A row that
        // showed progress for one campaign must hide it when rebound to a campaign without amount
        // rules.
        int visibility = threshold > 0 ? View.VISIBLE : View.GONE;
        holder.progressBar.setVisibility(visibility);
        holder.progressText.setVisibility(visibility);
        if (threshold > 0) {
            double cartTotal = CartHelper.getTotal((Activity) context);
            holder.progressBar.setMax(100);
            // This is the share of the threshold reached, capped at 100 and truncated by the int
            // cast. A cart of 12.50 against 25 gives 50, and a cart of 40 gives 100. The threshold
            // > 0 check above keeps the division away from zero.
            holder.progressBar.setProgress((int) Math.min(100, cartTotal * 100 / threshold));
            // Both amounts use two decimals in Locale.US, so the separator is always a point. With
            // currency "$", they read "$12.50" and "$25.00".
            holder.progressText.setText(context.getString(R.string.rewards_campaign_cart_progress,
                    currencySymbol + String.format(Locale.US, "%.2f", cartTotal),
                    currencySymbol + String.format(Locale.US, "%.2f", threshold)));
        }
    }

    /** Applies the campaign to the order, confirms it and tells the refresh listener. */
    private void applyCampaign(RewardsCampaign campaign) {
        // SharedPreferences apply updates the in-memory value at once, so the refresh listener
        // called two lines later already sees the stored campaign.
        AppUtils.saveRewardsCampaign(context, campaign);
        AppUtils.showToast(context.getString(R.string.rewards_campaign_applied_toast_message, campaign.getName()), context);
        refreshListener.onRefresh();
    }

    @Override
    public int getItemCount() {
        return campaigns.size();
    }

    static class CampaignHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final ProgressBar progressBar;
        final TextView progressText;

        CampaignHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.campaignName);
            description = itemView.findViewById(R.id.campaignDescription);
            progressBar = itemView.findViewById(R.id.campaignProgressBar);
            progressText = itemView.findViewById(R.id.campaignProgressText);
        }
    }
}
