/*
 * Holds the customer's available rewards points as an int, which reads 0 when unset.
 */
package io.apptizer.basic.rest.response;

/**
 * The customer's rewards points.
 */
public class CustomerPointsResponse {

    private int availablePoints;

    public int getAvailablePoints() {
        return availablePoints;
    }
}
