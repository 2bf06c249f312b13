/*
 * Wraps the list of Reward entries, which stays null when unset since it has no initializer.
 */
package io.apptizer.basic.rest.response;

import java.util.List;

/**
 * The rewards of the business.
 */
public class RewardsListResponse {

    private List<Reward> rewardsList;

    public List<Reward> getRewardsList() {
        return rewardsList;
    }
}
