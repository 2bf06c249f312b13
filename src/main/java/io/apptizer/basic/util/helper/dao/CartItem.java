/*
 * Base of the cart lines, holding the quantity and per-line flags. Subclasses supply the id, name
 * and unit price, and CartHelper multiplies the unit price by the quantity. Gson writes these
 * inherited fields next to each subclass's own fields.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * One line of the cart stored on the device: a single product (CartSingleItem) or a bundle
 * (CartBundledItem).
 */
public abstract class CartItem {

    /**
     * Number of units on this line; CartHelper adds it up for getItemCount and multiplies it by
     * getUnitPrice for totals.
     */
    private int quantity;
    private String currency;
    private boolean alcoholicProduct;
    /** Set on stamp-reward items that the signed-in user redeems with this order. */
    private boolean redeemable;

    /** Id reported to analytics: the product id or the bundle id. */
    public abstract String getItemId();

    /** Name shown in the cart list. */
    public abstract String getItemName();

    /** Price of one unit of this line. */
    public abstract double getUnitPrice();

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isAlcoholicProduct() {
        return alcoholicProduct;
    }

    public void setAlcoholicProduct(boolean alcoholicProduct) {
        this.alcoholicProduct = alcoholicProduct;
    }

    public boolean isRedeemable() {
        return redeemable;
    }

    /**
     * CartHelper sets this on the free stamp lines it adds, and removeNonRedeemableCartItems keeps
     * only lines where it is true.
     */
    public void setRedeemable(boolean redeemable) {
        this.redeemable = redeemable;
    }
}
