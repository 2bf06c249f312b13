/*
 * Holds a rewards campaign rule: its rule type, a discount value and a threshold, each readable
 * through a getter.
 */
package adapters;

import io.apptizer.basic.rest.domain.RewardsCampaign;

/**
 * A rule of a rewards campaign.
 */
public class RewardRule {

    private RewardsCampaign.RewardsRuleType ruleType;
    private double discountValue;
    private double threshold;

    public RewardsCampaign.RewardsRuleType getRuleType() {
        return ruleType;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public double getThreshold() {
        return threshold;
    }
}
