/*
 * Binds rewards in a RecyclerView: each holder is inflated from rewards_row, and binding fills the
 * name, the required points and an availability line computed against the point balance fixed at
 * construction. Showing a new balance needs a new adapter, since availablePoints is final.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.apptizer.basic.rest.response.Reward;
import io.apptizer.clermont.app.R;

import java.util.List;

/**
 * The rewards the customer can redeem: name, point cost, and whether the available points
 * cover it (else how many points are missing).
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardHolder> {

    private final List<Reward> rewards;
    private final Context context;
    private final int availablePoints;

    public RewardsAdapter(List<Reward> rewards, Context context, int availablePoints, RecyclerView recyclerView) {
        this.rewards = rewards;
        this.context = context;
        this.availablePoints = availablePoints;
    }

    @Override
    public RewardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RewardHolder(LayoutInflater.from(context).inflate(R.layout.rewards_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RewardHolder holder, int position) {
        Reward reward = rewards.get(position);
        holder.name.setText(reward.getName());
        holder.points.setText(context.getString(R.string.reward_required_points, reward.getRequiredPoints()));
        // A positive difference is the shortfall: 500 required with 320 available gives 180, shown
        // through reward_points_needed; 300 required gives -20, and zero or below shows
        // reward_available.
        int missing = reward.getRequiredPoints() - availablePoints;
        holder.availability.setText(missing <= 0 ? context.getString(R.string.reward_available)
                : context.getString(R.string.reward_points_needed, missing));
    }

    @Override
    public int getItemCount() {
        return rewards.size();
    }

    /**
     * Caches the three text views looked up once per inflated row.
     */
    static class RewardHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView points;
        final TextView availability;

        RewardHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.rewardName);
            points = itemView.findViewById(R.id.rewardPoints);
            availability = itemView.findViewById(R.id.rewardAvailability);
        }
    }
}
