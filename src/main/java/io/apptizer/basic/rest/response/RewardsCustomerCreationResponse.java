/*
 * Holds a success flag and an error message as separate fields, so the message may be null
 * whatever the flag says.
 */
package io.apptizer.basic.rest.response;

/**
 * The result of enrolling the customer for rewards.
 */
public class RewardsCustomerCreationResponse {

    private boolean success;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
