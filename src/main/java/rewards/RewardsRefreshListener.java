/*
 * RewardsAdapter calls this after a campaign tap has stored the campaign.
 */
package rewards;

/**
 * Asked to load the rewards again.
 */
public interface RewardsRefreshListener {
    void onRefresh();
}
