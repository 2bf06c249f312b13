/*
 * Holds three lists typed directly as the Realm classes BusinessCategoryCache, ProductBundleCache
 * and ProductSummaryCache. Their elements are unmanaged objects until they are copied into a
 * Realm.
 */
package io.apptizer.basic.rest.response;

import java.util.List;
import io.apptizer.basic.rest.domain.cache.BusinessCategoryCache;
import io.apptizer.basic.rest.domain.cache.ProductBundleCache;
import io.apptizer.basic.rest.domain.cache.ProductSummaryCache;

/**
 * The business's catalogue, stored in the cache as it comes.
 */
public class CatalogueResponse {

    /**
     * Each element wraps one CategoryCache, so reach the category through getCategory.
     */
    private List<BusinessCategoryCache> categories;
    private List<ProductBundleCache> bundles;
    private List<ProductSummaryCache> products;

    public List<BusinessCategoryCache> getCategories() {
        return categories;
    }

    public List<ProductBundleCache> getBundles() {
        return bundles;
    }

    public List<ProductSummaryCache> getProducts() {
        return products;
    }
}
