/*
 * Realm-stored price range of a product, held as two doubles.
 */
package io.apptizer.basic.rest.domain.cache;

import io.realm.RealmObject;

/**
 * The lowest and highest price of a cached product.
 */
public class ProductPriceCache extends RealmObject {

    /**
     * Both bounds read 0.0 when never set, so a 0 to 0 range may mean no data.
     */
    private double lowest;
    private double highest;

    public ProductPriceCache() {
    }

    public double getLowest() {
        return lowest;
    }

    public double getHighest() {
        return highest;
    }
}
