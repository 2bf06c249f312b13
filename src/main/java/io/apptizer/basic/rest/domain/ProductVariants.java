/*
 * Wraps the list of variant types of one product; the list has no initializer, so it stays null
 * until filled.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;

/**
 * The variants of a product.
 */
public class ProductVariants {

    private List<ProductVariantType> types;

    public List<ProductVariantType> getTypes() {
        return types;
    }
}
