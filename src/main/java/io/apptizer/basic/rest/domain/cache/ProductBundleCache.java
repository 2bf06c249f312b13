/*
 * Realm-stored bundle with an id, name, description and a RealmList of image strings, all read
 * through getters.
 */
package io.apptizer.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A cached product bundle with its image URLs.
 */
public class ProductBundleCache extends RealmObject {

    private String bundleId;
    private String name;
    private String description;
    /**
     * With no initializer this is null, not an empty list, until filled.
     */
    private RealmList<String> images;

    public ProductBundleCache() {
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public RealmList<String> getImages() {
        return images;
    }
}
