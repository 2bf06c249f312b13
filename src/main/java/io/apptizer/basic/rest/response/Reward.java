/*
 * Redeemable reward with an id, a name and the int number of points it needs; nothing here
 * compares it with a customer's balance.
 */
package io.apptizer.basic.rest.response;

/**
 * A reward the customer can redeem for points.
 */
public class Reward {

    private String rewardId;
    private String name;
    private int requiredPoints;

    public String getRewardId() {
        return rewardId;
    }

    public String getName() {
        return name;
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }
}
