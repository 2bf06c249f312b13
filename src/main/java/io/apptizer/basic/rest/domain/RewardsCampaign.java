/*
 * Holds a campaign's name, description and list of rules, whose RewardRule type comes from another
 * package. A nested enum names two rule kinds: amount-based discount and points-based.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;
import adapters.RewardRule;

/**
 * A rewards campaign of the business with its rules.
 */
public class RewardsCampaign {

    private String name;
    private String description;
    private List<RewardRule> rewardRules;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<RewardRule> getRewardRules() {
        return rewardRules;
    }

    /**
     * Nested, so callers refer to it as RewardsCampaign.RewardsRuleType.
     */
    public enum RewardsRuleType {
        AMOUNT_BASED_DISCOUNT_RULE, POINTS_BASED_RULE
    }
}
