/*
 * Carries one enrolment flag, which reads false until set; the setter lets it be filled or changed
 * after creation.
 */
package io.apptizer.basic.rest.response;

/**
 * Whether the customer is enrolled for rewards after accepting the terms.
 */
public class AcceptRewardTermsResponse {

    private boolean enrolledForRewards;

    public boolean isEnrolledForRewards() {
        return enrolledForRewards;
    }

    public void setEnrolledForRewards(boolean enrolledForRewards) {
        this.enrolledForRewards = enrolledForRewards;
    }
}
