/*
 * Wraps the list of RewardsCampaign entries, each of which carries its own list of rules.
 */
package io.apptizer.basic.rest.response;

import java.util.List;
import io.apptizer.basic.rest.domain.RewardsCampaign;

/**
 * The rewards campaigns of the business.
 */
public class RewardsResponse {

    private List<RewardsCampaign> campaigns;

    public List<RewardsCampaign> getCampaigns() {
        return campaigns;
    }
}
