/*
 * Read-only record of one purchase: identifier and status strings, the total as a double, nested
 * tax, delivery charge, currency, promo and delivery-info objects, and the list of order lines.
 * Nothing here computes or checks values, and each reference field is null when it was never set.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;

/**
 * A purchase (order) of the signed-in customer, as the server sends it.
 */
public class PurchaseHistory {

    private String transactionId;
    private String orderNumber;
    private String purchaseStatus;
    private String collectionMethod;
    private String pickupMethodSubtype;
    private String paymentMethod;
    /**
     * Kept as a double, so sums built from it can carry binary rounding; round or format it before
     * showing it.
     */
    private double totalAmount;
    private PurchaseTax tax;
    private DeliveryCharge deliveryCharge;
    private CurrencyInfo currency;
    private PromoInfo promo;
    private DeliveryInfo deliveryInfo;
    /**
     * Order lines of this purchase; with no initializer this is null, not empty, when no list was
     * set, so check before iterating.
     */
    private List<PurchaseOrderItem> purchaseEntries;

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPurchaseStatus() {
        return purchaseStatus;
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }

    public String getPickupMethodSubtype() {
        return pickupMethodSubtype;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public PurchaseTax getTax() {
        return tax;
    }

    public DeliveryCharge getDeliveryCharge() {
        return deliveryCharge;
    }

    public CurrencyInfo getCurrency() {
        return currency;
    }

    public PromoInfo getPromo() {
        return promo;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<PurchaseOrderItem> getPurchaseEntries() {
        return purchaseEntries;
    }
}
