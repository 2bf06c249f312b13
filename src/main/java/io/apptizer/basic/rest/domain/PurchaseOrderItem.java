/*
 * Describes one order line: product and variant names, a tax-inclusive price as a double, a
 * quantity and an image string, exposed through getters only.
 */
package io.apptizer.basic.rest.domain;

/**
 * One line of a purchase.
 */
public class PurchaseOrderItem {

    private String productId;
    private String productName;
    private String variantName;
    private double taxInclusivePrice;
    /**
     * An int quantity that reads 0 when never set.
     */
    private int count;
    private String image;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getVariantName() {
        return variantName;
    }

    public double getTaxInclusivePrice() {
        return taxInclusivePrice;
    }

    public int getCount() {
        return count;
    }

    public String getImage() {
        return image;
    }
}
