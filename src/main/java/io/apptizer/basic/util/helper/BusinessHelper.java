/*
 * Answers feature and config questions from a BusinessInfo stored as JSON in SharedPreferences.
 * Each context-based question calls read(), which loads the string and parses it again with Gson.
 * Config lookups scan a name/value list and return the first match's value, and plugin checks scan
 * the plugin list by id. A flag counts as on only for a case-insensitive "true", so a missing
 * config reads as off. The nested StoreFrontConfigs and OrderHeadConfigs classes group lookups by
 * list.
 */
package io.apptizer.basic.util.helper;

import android.content.Context;

import com.annimon.stream.Optional;
import com.google.gson.Gson;

import java.util.List;

import io.apptizer.basic.rest.domain.AdditionalInfo;
import io.apptizer.basic.rest.domain.PluginSummary;
import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.clermont.app.R;

/**
 * What the business offers, read from its BusinessInfo (stored at start by MainActivity as Gson
 * JSON in SharedPreferences "app_prefs", key "business_info").
 *
 * Plugin ids (BusinessInfo.getPluginSummary()): "Apptizer-Order-Ahead", "Apptizer-Announcements",
 * "Apptizer-Food-Truck", "Apptizer-Product-Recommendation" (and "Apptizer-Notification-Topics",
 * read by NotificationsFragment).
 *
 * Store-front configs (BusinessInfo.getStoreFrontConfigurations().getConfigs(), name/value):
 * GOOGLE_ANALYTICS_ENABLED, FACEBOOK_ANALYTICS_ENABLED, REWARDS_ENABLED, STAMP_CART_ENABLED,
 * PURCHASE_DISABLED, PURCHASE_DISABLED_MESSAGE, CATEGORY_PAGE_DISPLAY_MODE
 * (SINGLE_COLUMN_VIEW / DOUBLE_COLUMN_VIEW), CATEGORY_PAGE_DISPLAY_PRIORITY (CATEGORY /
 * ONLY_CATEGORY / ONLY_PRODUCT_BUNDLE), HOME_SCREEN_BANNER, REWARDS_PROVIDER_NAME,
 * REWARDS_TAB_NAME, RECOMMENDATION_TITLE_&lt;type&gt; (e.g. RECOMMENDATION_TITLE_CROSS_SELL_CHECKOUT),
 * CURBSIDE_CONTACT_STORE_ENABLED, MERCHANT_PAGE_URL, MERCHANT_PAGE_TITLE (read by MainActivity); flags are "true"/"false".
 *
 * Order-head configs (BusinessInfo.getOrderHeadConfigs(), name/value):
 * CART_CHECKOUT_BUTTON_TEXT, HOME_PAGE_BANNER_TEXT_HIDDEN, HOME_PAGE_MESSAGE.
 *
 * Activated add-ons (BusinessInfo.getActivatedAddOns(), name/value): FOOD_TRUCK_BANNER_URL.
 */
public class BusinessHelper {

    private static final String ORDER_AHEAD_PLUGIN = "Apptizer-Order-Ahead";
    private static final String ANNOUNCEMENTS_PLUGIN = "Apptizer-Announcements";
    private static final String FOOD_TRUCK_PLUGIN = "Apptizer-Food-Truck";
    private static final String RECOMMENDATION_PLUGIN = "Apptizer-Product-Recommendation";

    /**
     * Returns null when the key is absent; otherwise it returns a freshly parsed object, so
     * changes to it are never saved back.
     */
    private static BusinessInfo read(Context context, String key) {
        String json = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, BusinessInfo.class);
    }

    /**
     * Null before anything is stored under business_info; the context-based lookups below then
     * dereference it and throw NullPointerException.
     */
    public static BusinessInfo getBusinessInfo(Context context) {
        return read(context, "business_info");
    }

    /** The store picked in BusinessStoresActivity (key "preferred_business"), or null. */
    public static BusinessInfo getPreferredBusinessInfo(Context context) {
        return read(context, "preferred_business");
    }

    /**
     * Linear scan for the first entry whose name equals the given name exactly, case-sensitive. A
     * null list, no match, or a matching entry with a null value all give null, so these cases
     * can't be told apart. A null name throws.
     */
    private static String findValue(List<AdditionalInfo> configs, String name) {
        if (configs != null) {
            for (AdditionalInfo config : configs) {
                if (name.equals(config.getName())) {
                    return config.getValue();
                }
            }
        }
        return null;
    }

    /** The value of the business's store-front config with this name, or null. */
    public static String storeFrontConfig(BusinessInfo business, String name) {
        // A missing store-front section gives null instead of throwing, but a null business still
        // throws.
        return business.getStoreFrontConfigurations() == null ? null
                : findValue(business.getStoreFrontConfigurations().getConfigs(), name);
    }

    private static String storeFrontConfig(Context context, String name) {
        return storeFrontConfig(getBusinessInfo(context), name);
    }

    /**
     * Case-insensitive, so "TRUE" and "True" both count as on; "yes", "1", an empty value or a
     * missing config count as off.
     */
    private static boolean isStoreFrontFlagOn(Context context, String name) {
        return "true".equalsIgnoreCase(storeFrontConfig(context, name));
    }

    /**
     * findValue already copes with a null order-head list, so only a missing BusinessInfo throws
     * here.
     */
    private static String orderHeadConfig(Context context, String name) {
        return findValue(getBusinessInfo(context).getOrderHeadConfigs(), name);
    }

    /**
     * Exact, case-sensitive id match; a null list means the business has no plugins.
     */
    private static boolean hasPlugin(List<PluginSummary> plugins, String id) {
        if (plugins != null) {
            for (PluginSummary plugin : plugins) {
                if (id.equals(plugin.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isGoogleAnalyticsEnabled(Context context) {
        return isStoreFrontFlagOn(context, "GOOGLE_ANALYTICS_ENABLED");
    }

    public static boolean isFacebookAnalyticsEnabled(Context context) {
        return isStoreFrontFlagOn(context, "FACEBOOK_ANALYTICS_ENABLED");
    }

    public static boolean isRewardsEnabledBusiness(Context context) {
        return isStoreFrontFlagOn(context, "REWARDS_ENABLED");
    }

    public static boolean isStampCartEnabledBusiness(Context context) {
        return isStoreFrontFlagOn(context, "STAMP_CART_ENABLED");
    }

    /** True unless the store-front config PURCHASE_DISABLED is "true". */
    public static boolean isPurchaseAllowed(Context context) {
        return !isStoreFrontFlagOn(context, "PURCHASE_DISABLED");
    }

    /**
     * Plugin checks take the list directly instead of a Context, so they work on any BusinessInfo,
     * such as the one getPreferredBusinessInfo returns.
     */
    public static boolean isOrderAheadAppsEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, ORDER_AHEAD_PLUGIN);
    }

    public static boolean isProductRecommendationEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, RECOMMENDATION_PLUGIN);
    }

    public static boolean isAnnouncementsEnabled(List<PluginSummary> plugins) {
        return hasPlugin(plugins, ANNOUNCEMENTS_PLUGIN);
    }

    public static boolean isFoodTruckBusiness(List<PluginSummary> plugins) {
        return hasPlugin(plugins, FOOD_TRUCK_PLUGIN);
    }

    /**
     * Optional.ofNullable turns a missing value into an empty Optional, while an empty-string
     * config still comes back present.
     */
    public static Optional<String> getRewardsProviderName(Context context) {
        return Optional.ofNullable(storeFrontConfig(context, "REWARDS_PROVIDER_NAME"));
    }

    /** SINGLE_COLUMN_VIEW, DOUBLE_COLUMN_VIEW, or "" for the app's default theme. */
    public static String categoryPageDisplayMode(Context context) {
        return Optional.ofNullable(storeFrontConfig(context, "CATEGORY_PAGE_DISPLAY_MODE")).orElse("");
    }

    /** CATEGORY (the default), ONLY_CATEGORY or ONLY_PRODUCT_BUNDLE. */
    public static String categoryPageDisplayPriorityValue(Context context) {
        // An unrecognised value is returned as it is; only a missing one is replaced by the
        // default.
        return Optional.ofNullable(storeFrontConfig(context, "CATEGORY_PAGE_DISPLAY_PRIORITY")).orElse("CATEGORY");
    }

    /** The FOOD_TRUCK_BANNER_URL add-on's value, if the business has it. */
    public static Optional<String> getFoodTruckBannerUrl(List<AdditionalInfo> activatedAddOns) {
        // Takes the add-on list directly; a null list gives an empty Optional.
        return Optional.ofNullable(findValue(activatedAddOns, "FOOD_TRUCK_BANNER_URL"));
    }

    /** The home screen banner config; "" hides the banner, null (not configured) keeps it. */
    public static String changeHomeScreenBanner(Context context) {
        return storeFrontConfig(context, "HOME_SCREEN_BANNER");
    }

    /**
     * Store-front configs read by the screens.
     */
    public static class StoreFrontConfigs {

        /**
         * The public constructor matters because getPurchaseDisabledMessage is an instance method,
         * unlike the other members here.
         */
        public StoreFrontConfigs() {
        }

        public static Optional<String> getRewardsTabName(Context context) {
            return Optional.ofNullable(storeFrontConfig(context, "REWARDS_TAB_NAME"));
        }

        /** The title configured for this recommendation type, or "". */
        public static String getRecommendationTitleConfig(BusinessInfo business, String recommendationType, Context context) {
            // Searches the BusinessInfo passed in, not the stored one, so any business, such as
            // the preferred store, can be queried. A null business throws.
            return Optional.ofNullable(storeFrontConfig(business, "RECOMMENDATION_TITLE_" + recommendationType)).orElse("");
        }

        /**
         * Needs an instance, as in new StoreFrontConfigs().getPurchaseDisabledMessage(context).
         */
        public Optional<String> getPurchaseDisabledMessage(Context context) {
            return Optional.ofNullable(storeFrontConfig(context, "PURCHASE_DISABLED_MESSAGE"));
        }

        public static boolean isCurbsideContactStoreEnabled(Context context) {
            return isStoreFrontFlagOn(context, "CURBSIDE_CONTACT_STORE_ENABLED");
        }
    }

    /**
     * Order-head configs read by the screens.
     */
    public static class OrderHeadConfigs {

        /** The configured checkout button text, or the default "Checkout". */
        public static String getCartCheckoutButtonText(Context context) {
            // The string resource is loaded even when a config value exists, because orElse
            // evaluates its argument before the Optional is checked.
            return Optional.ofNullable(orderHeadConfig(context, "CART_CHECKOUT_BUTTON_TEXT"))
                    .orElse(context.getString(R.string.checkout_button_text));
        }

        public static boolean isHomePageBannerTextHidden(Context context) {
            // Uses the same case-insensitive "true" test as the store-front flags, but on the
            // order-head list.
            return "true".equalsIgnoreCase(orderHeadConfig(context, "HOME_PAGE_BANNER_TEXT_HIDDEN"));
        }

        public static Optional<String> getHomePageMessage(Context context) {
            return Optional.ofNullable(orderHeadConfig(context, "HOME_PAGE_MESSAGE"));
        }
    }
}
