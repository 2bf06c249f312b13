/*
 * Realm-stored wrapper around one CategoryCache, so the category sits one level down.
 */
package io.apptizer.basic.rest.domain.cache;

import io.realm.RealmObject;

/**
 * A cached business category, as the catalogue lists it.
 */
public class BusinessCategoryCache extends RealmObject {

    private CategoryCache category;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public BusinessCategoryCache() {
    }

    public CategoryCache getCategory() {
        return category;
    }
}
