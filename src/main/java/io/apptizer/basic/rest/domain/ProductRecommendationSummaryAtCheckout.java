/*
 * Wraps the recommended products in productList, which is null, not empty, when the answer omits
 * it.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;
import io.apptizer.basic.rest.response.ProductResponse;

/**
 * The products recommended at checkout.
 */
public class ProductRecommendationSummaryAtCheckout {

    private List<ProductResponse> productList;

    public List<ProductResponse> getProductList() {
        return productList;
    }
}
