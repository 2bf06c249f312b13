/*
 * Decides whether a feature is on from the configuration lists of a BusinessInfo. Nothing is
 * cached, so each call reads the current lists.
 */
package utils;

import java.util.ArrayList;
import java.util.List;

import io.apptizer.basic.rest.domain.AdditionalInfo;
import io.apptizer.basic.util.helper.dao.BusinessInfo;

/**
 * Tells whether a feature is shown for a business.
 */
public class DisplayHelper {

    /**
     * True when an order-head or store-front config named after the flag (for example
     * "REWARDS_MANUAL_AUTO_SYNC_ENABLED") has the value "true", ignoring case.
     */
    public boolean isFeatureEnabled(FeatureFlag flag, BusinessInfo businessInfo) {
        // Order-head configs come first, then store-front ones, and either list may be absent. The
        // first matching "true" in either list wins, so a "false" entry of the same name elsewhere
        // does not override it.
        List<AdditionalInfo> configs = new ArrayList<>();
        if (businessInfo.getOrderHeadConfigs() != null) {
            configs.addAll(businessInfo.getOrderHeadConfigs());
        }
        if (businessInfo.getStoreFrontConfigurations() != null && businessInfo.getStoreFrontConfigurations().getConfigs() != null) {
            configs.addAll(businessInfo.getStoreFrontConfigurations().getConfigs());
        }
        for (AdditionalInfo config : configs) {
            if (flag.name().equals(config.getName()) && "true".equalsIgnoreCase(config.getValue())) {
                return true;
            }
        }
        return false;
    }
}
