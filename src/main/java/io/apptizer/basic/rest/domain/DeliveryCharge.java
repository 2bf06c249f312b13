/*
 * Kept as text, so callers parse it before doing arithmetic; null when absent.
 */
package io.apptizer.basic.rest.domain;

/**
 * The delivery charge of a purchase; the amount comes as a decimal string.
 */
public class DeliveryCharge {

    private String amount;

    public String getAmount() {
        return amount;
    }
}
