/*
 * Holds the session token, customer id, email and a rewards-enrolment flag; only the flag can be
 * changed once the object is filled, through its setter.
 */
package io.apptizer.basic.rest.domain;

/**
 * The signed-in customer's session, as sign-in answers it.
 */
public class SessionAccount {

    private String token;
    private String customerId;
    private String email;
    private boolean enrolledForRewards;

    public String getToken() {
        return token;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEnrolledForRewards() {
        return enrolledForRewards;
    }

    /**
     * Updates the flag in place, while the token, customer id and email stay as they were.
     */
    public void setEnrolledForRewards(boolean enrolledForRewards) {
        this.enrolledForRewards = enrolledForRewards;
    }
}
