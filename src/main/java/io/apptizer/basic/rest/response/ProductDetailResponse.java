/*
 * Carries only the product's description string, which is null when unset.
 */
package io.apptizer.basic.rest.response;

/**
 * Product details; the description is HTML.
 */
public class ProductDetailResponse {

    private String description;

    public String getDescription() {
        return description;
    }
}
