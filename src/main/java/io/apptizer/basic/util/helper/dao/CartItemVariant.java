/*
 * The chosen variant with its own price, which is the base of CartSingleItem.getUnitPrice.
 * Redeemable stamp lines get a variant priced 0.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * The variant (type) of a product chosen for a cart item.
 */
public class CartItemVariant {

    private String typeSku;
    private String typeName;
    private double price;

    /**
     * Used by Gson when the stored cart is read back.
     */
    public CartItemVariant() {
    }

    public CartItemVariant(String typeSku, String typeName, double price) {
        this.typeSku = typeSku;
        this.typeName = typeName;
        this.price = price;
    }

    public String getTypeSku() {
        return typeSku;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getPrice() {
        return price;
    }
}
