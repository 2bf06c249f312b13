/*
 * A bundle line with a single stored price as its unit price, and no variant or addons. The bundle
 * id and name act as the item id and name for analytics and the cart list.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * A product bundle in the cart, sold at one bundle price.
 */
public class CartBundledItem extends CartItem {

    private String bundleId;
    private String bundleName;
    private double price;

    /**
     * Used by Gson when CartHelper reads bundles back from preferences.
     */
    public CartBundledItem() {
    }

    /**
     * The quantity goes into the inherited CartItem field through setQuantity.
     */
    public CartBundledItem(String bundleId, String bundleName, double price, int quantity) {
        this.bundleId = bundleId;
        this.bundleName = bundleName;
        this.price = price;
        setQuantity(quantity);
    }

    @Override
    public double getUnitPrice() {
        return price;
    }

    @Override
    public String getItemId() {
        return bundleId;
    }

    @Override
    public String getItemName() {
        return bundleName;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public double getPrice() {
        return price;
    }
}
