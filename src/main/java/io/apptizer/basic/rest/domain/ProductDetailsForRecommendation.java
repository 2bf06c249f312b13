/*
 * Mutable through its setters, so it can be filled field by field before being sent; a variantId
 * left unset stays null.
 */
package io.apptizer.basic.rest.domain;

/**
 * A cart product (and variant) that recommendations are asked for.
 */
public class ProductDetailsForRecommendation {

    private String productId;
    private String variantId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVariantId() {
        return variantId;
    }

    public void setVariantId(String variantId) {
        this.variantId = variantId;
    }
}
