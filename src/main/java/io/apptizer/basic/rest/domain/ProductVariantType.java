/*
 * Read-only holder for one variant's SKU, name, double price and list of disabled group names; the
 * class has getters only and sets no defaults, so an unset list stays null.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;

/**
 * One variant of a product; disabledGroups names the duration groups that CartHelper.getDurationGroupVisibility
 * checks to decide whether it is offered now.
 */
public class ProductVariantType {

    private String sku;
    private String name;
    private double price;
    private List<String> disabledGroups;

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public List<String> getDisabledGroups() {
        return disabledGroups;
    }
}
