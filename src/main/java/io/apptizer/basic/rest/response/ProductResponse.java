/*
 * Current data of one product: id, name, thumbnail, order-ahead flag, and its ProductVariants,
 * whose types list holds each variant.
 */
package io.apptizer.basic.rest.response;

import io.apptizer.basic.rest.domain.ProductVariants;

/**
 * Current product data (used for the cart and recommendations).
 */
public class ProductResponse {

    private String productId;
    private String name;
    private String thumbImage;
    /**
     * Reads false when unset, so a missing flag counts as not active for order ahead.
     */
    private boolean activeForOrderAhead;
    private ProductVariants variants;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public boolean isActiveForOrderAhead() {
        return activeForOrderAhead;
    }

    public ProductVariants getVariants() {
        return variants;
    }
}
