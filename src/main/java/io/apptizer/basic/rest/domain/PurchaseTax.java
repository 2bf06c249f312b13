/*
 * Holds the purchase's tax amount as a double, which reads 0.0 until set.
 */
package io.apptizer.basic.rest.domain;

/**
 * The tax of a purchase.
 */
public class PurchaseTax {

    private double amount;

    public double getAmount() {
        return amount;
    }
}
