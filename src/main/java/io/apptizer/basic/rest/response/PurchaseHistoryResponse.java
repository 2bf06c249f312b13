/*
 * Wraps a list of PurchaseHistory entries; the list is null, not empty, when unset.
 */
package io.apptizer.basic.rest.response;

import java.util.List;
import io.apptizer.basic.rest.domain.PurchaseHistory;

/**
 * A page of the customer's purchases.
 */
public class PurchaseHistoryResponse {

    private List<PurchaseHistory> purchases;

    public List<PurchaseHistory> getPurchases() {
        return purchases;
    }
}
