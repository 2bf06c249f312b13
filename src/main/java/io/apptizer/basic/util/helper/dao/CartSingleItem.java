/*
 * A product line whose unit price is built from its variant plus its addons. CartHelper stores
 * these lines under single_items and reads them back with Gson. The product id is the item id used
 * for analytics and for matching stamp rewards.
 */
package io.apptizer.basic.util.helper.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * A product in the cart: one variant with its addons, times the quantity.
 */
public class CartSingleItem extends CartItem {

    private String productId;
    private String productName;
    private CartItemVariant variant;
    /**
     * Starts empty so that getUnitPrice can loop when no addons were set; Gson replaces it with
     * the stored list.
     */
    private List<CartItemAddon> addons = new ArrayList<>();

    public CartSingleItem() {
    }

    /**
     * Addons stay empty; use setAddons to add them.
     */
    public CartSingleItem(String productId, String productName, CartItemVariant variant, int quantity) {
        this.productId = productId;
        this.productName = productName;
        this.variant = variant;
        setQuantity(quantity);
    }

    /** Variant price plus each addon's price times its quantity. */
    @Override
    public double getUnitPrice() {
        // Example: a variant at 5.0 plus one addon at 0.75 times 2 gives 6.5 per unit, and
        // CartHelper then multiplies that by the line quantity. The variant must not be null.
        double price = variant.getPrice();
        for (CartItemAddon addon : addons) {
            price += addon.getPrice() * addon.getQuantity();
        }
        return price;
    }

    @Override
    public String getItemId() {
        return productId;
    }

    @Override
    public String getItemName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public CartItemVariant getVariant() {
        return variant;
    }

    public List<CartItemAddon> getAddons() {
        return addons;
    }

    /**
     * Stores the given list itself, so later changes to that list change the unit price.
     */
    public void setAddons(List<CartItemAddon> addons) {
        this.addons = addons;
    }
}
