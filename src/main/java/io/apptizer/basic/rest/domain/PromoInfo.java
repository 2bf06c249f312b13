/*
 * Holds the promo code string of a purchase, readable only through its getter.
 */
package io.apptizer.basic.rest.domain;

/**
 * The promo code applied to a purchase.
 */
public class PromoInfo {

    private String promoCode;

    public String getPromoCode() {
        return promoCode;
    }
}
