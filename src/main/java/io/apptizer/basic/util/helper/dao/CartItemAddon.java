/*
 * An addon picked for a single item. CartSingleItem adds price times quantity to its unit price,
 * so 0.5 times 2 adds 1.0 per unit.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * An addon chosen for a cart item, priced per unit.
 */
public class CartItemAddon {

    private String name;
    private double price;
    private int quantity;

    /**
     * Used by Gson when addons are read back from the stored cart.
     */
    public CartItemAddon() {
    }

    public CartItemAddon(String name, double price, int quantity) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
