/*
 * Wraps one Realm instance: queries return live RealmResults tied to it, and each write runs in
 * its own begin and commit pair. Callers must use the repository on the realm's thread and must
 * not call a write while a transaction is already open, since beginTransaction would then throw.
 * copyFromRealm gives detached copies that stay usable after the realm closes.
 */
package cache;

import android.content.Context;

import io.apptizer.basic.rest.domain.ProductSummary;
import io.apptizer.basic.rest.domain.cache.BusinessCategoryCache;
import io.apptizer.basic.rest.domain.cache.ConsumerFavouriteProductCache;
import io.apptizer.basic.rest.domain.cache.ProductBundleCache;
import io.apptizer.basic.rest.domain.cache.ProductSummaryCache;
import io.apptizer.basic.rest.response.CatalogueResponse;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the cached catalogue (categories, bundles, products) and the cached favourites
 * in the given realm. The caller opens and closes the realm.
 */
public class CacheRepository {

    private final Realm realm;

    public CacheRepository(Realm realm) {
        this.realm = realm;
    }

    public RealmResults<BusinessCategoryCache> findBusinessCategories() {
        return realm.where(BusinessCategoryCache.class).findAll();
    }

    public RealmResults<BusinessCategoryCache> findBusinessCategoriesById(String categoryId) {
        // The field path reaches into the linked category object, so this matches on its
        // categoryId.
        return realm.where(BusinessCategoryCache.class)
                .equalTo("category.categoryId", categoryId).findAll();
    }

    public RealmResults<ProductBundleCache> findProductBundles() {
        return realm.where(ProductBundleCache.class).findAll();
    }

    public RealmResults<ProductSummaryCache> findProductSummaries() {
        return realm.where(ProductSummaryCache.class).findAll();
    }

    /** The bundle with this id, or null. */
    public ProductBundleCache getProductBundle(String bundleId) {
        RealmResults<ProductBundleCache> bundles = realm.where(ProductBundleCache.class)
                .equalTo("bundleId", bundleId).findAll();
        // Only the first match is returned; further entries with the same id are ignored.
        return bundles.isEmpty() ? null : bundles.get(0);
    }

    /** The product with this id, or null. */
    public ProductSummaryCache getProductSummary(String productId) {
        RealmResults<ProductSummaryCache> products = realm.where(ProductSummaryCache.class)
                .equalTo("productId", productId).findAll();
        // Same first-match rule as getProductBundle.
        return products.isEmpty() ? null : products.get(0);
    }

    /** The category whose id is the product's category id, or null. */
    public BusinessCategoryCache getCategoryOfProduct(String productId) {
        // Requires the product to be cached, since getProductSummary gives null otherwise.
        String categoryId = getProductSummary(productId).getCategoryId();
        RealmResults<BusinessCategoryCache> categories = findBusinessCategoriesById(categoryId);
        return categories.isEmpty() ? null : categories.get(0);
    }

    /** Keeps the product's HTML description with its cached summary. */
    public void saveProductDescription(String productId, String html) {
        ProductSummaryCache product = getProductSummary(productId);
        if (product != null) {
            // Nothing is written, and no transaction is opened, when the product is not cached.
            realm.beginTransaction();
            product.setDescription(html);
            realm.commitTransaction();
        }
    }

    /** The cached products whose name contains the text, ignoring case. */
    public List<ProductSummary> searchProducts(String text, BusinessInfo business, Context context) {
        List<ProductSummary> found = new ArrayList<>();
        for (ProductSummaryCache product : findProductSummaries()) {
            // Both sides are lowercased on each check, so the text "Cake" matches a product named
            // "Carrot cake".
            if (product.getName().toLowerCase().contains(text.toLowerCase())) {
                // The results are new ProductSummary objects holding id, name and thumbnail, never
                // inserted into the realm.
                found.add(new ProductSummary(product.getProductId(), product.getName(), product.getThumbImage()));
            }
        }
        return found;
    }

    /** The cached bundles whose name contains the text, ignoring case. */
    public List<ProductBundleCache> searchProductBundles(String text, BusinessInfo business, Context context) {
        List<ProductBundleCache> found = new ArrayList<>();
        for (ProductBundleCache bundle : findProductBundles()) {
            if (bundle.getName().toLowerCase().contains(text.toLowerCase())) {
                // Unlike searchProducts, the matches are managed realm objects and become invalid
                // once the realm closes.
                found.add(bundle);
            }
        }
        return found;
    }

    public <E> List<E> copyFromRealm(RealmResults<E> results) {
        return realm.copyFromRealm(results);
    }

    /** Replaces the cached categories, bundles and products with the catalogue's, in one transaction. */
    public void replaceCatalogue(CatalogueResponse catalogue) {
        // Deleting and inserting in one transaction means readers see either the old catalogue or
        // the new one, never an empty cache in between.
        realm.beginTransaction();
        realm.delete(BusinessCategoryCache.class);
        realm.delete(ProductBundleCache.class);
        realm.delete(ProductSummaryCache.class);
        // insert adds the objects without returning managed copies, so the catalogue's own objects
        // stay unmanaged.
        realm.insert(catalogue.getCategories());
        realm.insert(catalogue.getBundles());
        realm.insert(catalogue.getProducts());
        realm.commitTransaction();
    }

    /** Removes every cached favourite. */
    public void clear() {
        // Only favourites are cleared; the catalogue stays.
        realm.beginTransaction();
        realm.delete(ConsumerFavouriteProductCache.class);
        realm.commitTransaction();
    }

    public void add(ConsumerFavouriteProductCache favourite) {
        realm.beginTransaction();
        // Each favourite is committed separately, so adding many opens one transaction per item.
        realm.insert(favourite);
        realm.commitTransaction();
    }
}
