/*
 * Realm-stored copy of a favourite product's id, name, thumbnail and price, built from a
 * ConsumerFavouriteProduct.
 */
package io.apptizer.basic.rest.domain.cache;

import io.apptizer.basic.rest.domain.ConsumerFavouriteProduct;
import io.realm.RealmObject;

/**
 * A cached favourite product of the signed-in consumer.
 */
public class ConsumerFavouriteProductCache extends RealmObject {

    private String productId;
    private String name;
    private String thumbImage;
    private double price;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public ConsumerFavouriteProductCache() {
    }

    /**
     * Copies the four values field by field; passing a null product throws NullPointerException at
     * the first getter.
     */
    public ConsumerFavouriteProductCache(ConsumerFavouriteProduct product) {
        this.productId = product.getProductId();
        this.name = product.getName();
        this.thumbImage = product.getThumbImage();
        this.price = product.getPrice();
    }
}
