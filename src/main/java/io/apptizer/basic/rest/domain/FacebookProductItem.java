/*
 * Built by the app rather than parsed: the constructor fixes all three values, and with only
 * getters after it an item never changes once made, so each report line reflects the cart at the
 * time it was built.
 */
package io.apptizer.basic.rest.domain;

/**
 * A cart line as it is reported to Facebook analytics.
 */
public class FacebookProductItem {

    private String productId;
    private int quantity;
    private double itemPrice;

    public FacebookProductItem(String productId, int quantity, double itemPrice) {
        this.productId = productId;
        this.quantity = quantity;
        this.itemPrice = itemPrice;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getItemPrice() {
        return itemPrice;
    }
}
