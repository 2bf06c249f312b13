/*
 * Realm-stored category with an id, name, description, optional parent id, image and a RealmList
 * of visibility-group names, all exposed through getters.
 */
package io.apptizer.basic.rest.domain.cache;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A cached category. A top-level category has no parent category id.
 */
public class CategoryCache extends RealmObject {

    private String categoryId;
    private String name;
    private String description;
    private String parentCategoryId;
    private String image;
    /**
     * The RealmList keeps the group names inside the stored object; with no initializer it is null
     * until filled.
     */
    private RealmList<String> visibilityGroups;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public CategoryCache() {
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getImage() {
        return image;
    }

    public RealmList<String> getVisibilityGroups() {
        return visibilityGroups;
    }
}
