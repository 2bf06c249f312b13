/*
 * Realm-stored product summary with an id, name, thumbnail, category id and a nested
 * ProductPriceCache range. The description is the only field with a setter.
 */
package io.apptizer.basic.rest.domain.cache;

import io.realm.RealmObject;

/**
 * A cached product summary. The description holds the product's HTML once its details were
 * fetched.
 */
public class ProductSummaryCache extends RealmObject {

    private String productId;
    private String name;
    private String thumbImage;
    /**
     * Links the product to a CategoryCache by id string, not by object reference.
     */
    private String categoryId;
    private String description;
    private ProductPriceCache price;

    public ProductSummaryCache() {
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * On a managed Realm object this setter must run inside a Realm write transaction, or Realm
     * throws.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public ProductPriceCache getPrice() {
        return price;
    }
}
