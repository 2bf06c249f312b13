/*
 * Request body that carries the list of base products for recommendations.
 */
package io.apptizer.basic.rest.request;

import java.util.List;
import io.apptizer.basic.rest.domain.ProductDetailsForRecommendation;

/**
 * Request body of the checkout recommendations: the products in the cart.
 */
public class RecommendationRequest {

    private List<ProductDetailsForRecommendation> baseProductList;

    public List<ProductDetailsForRecommendation> getBaseProductList() {
        return baseProductList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in the
     * request.
     */
    public void setBaseProductList(List<ProductDetailsForRecommendation> baseProductList) {
        this.baseProductList = baseProductList;
    }
}
