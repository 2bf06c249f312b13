/*
 * Turns a rewards response into the list of campaigns that the rewards pager shows, one page per
 * campaign.
 */
package io.apptizer.basic.util.helper.Rewards;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.apptizer.basic.rest.domain.RewardsCampaign;
import io.apptizer.basic.rest.response.RewardsResponse;

/**
 * Prepares rewards data for the rewards screens.
 */
public class RewardsHelper {

    private final Context context;

    public RewardsHelper(Context context) {
        this.context = context;
    }

    /** The campaigns of the response, one page each, in the order received. */
    public List<RewardsCampaign> prepRewardsResponseForViewPagerList(RewardsResponse response) {
        // Copying into a new ArrayList lets the pager's list change without touching the
        // response's own list.
        return new ArrayList<>(response.getCampaigns());
    }
}
