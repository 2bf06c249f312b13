/*
 * The constructor sets all three values and no setters follow, so a summary never changes once
 * made and can be shared between lists safely.
 */
package io.apptizer.basic.rest.domain;

/**
 * A product found by the search.
 */
public class ProductSummary {

    private String productId;
    private String name;
    private String thumbImage;

    public ProductSummary(String productId, String name, String thumbImage) {
        this.productId = productId;
        this.name = name;
        this.thumbImage = thumbImage;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumbImage;
    }
}
