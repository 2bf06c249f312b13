/*
 * Holds the business record that Gson fills from the server's JSON, so the field names must match
 * the JSON keys. There are no setters, and values come only from deserialization. Other code reads
 * the record through the getters; for example, CartHelper.renderCartView takes taxPercentage to
 * work out the cart's tax and total. List fields have no initializer, so they are null when the
 * JSON lacks the key.
 */
package io.apptizer.basic.util.helper.dao;

import java.util.List;

import io.apptizer.basic.rest.domain.AdditionalInfo;
import io.apptizer.basic.rest.domain.AddressDetails;
import io.apptizer.basic.rest.domain.CurrencyInfo;
import io.apptizer.basic.rest.domain.PluginSummary;
import io.apptizer.basic.rest.domain.StoreFrontConfigurations;

/**
 * The business as GET /business/{businessId} answers it.
 * Plugin ids (pluginSummary): "Apptizer-Notification-Topics", "Apptizer-Announcements", "Apptizer-Food-Truck",
 * "Apptizer-Order-Ahead", "Apptizer-Product-Recommendation". Activated add-on "FOOD_TRUCK_BANNER_URL" holds the
 * food-truck banner URL; the config names are those of BusinessHelper (see stubs/server/stub-data.json).
 */
public class BusinessInfo {

    private String businessId;
    private String businessName;
    /**
     * Time-zone id as a string; CartHelper.getDurationGroupVisibility takes such an id to judge
     * the current time of day.
     */
    private String timezoneId;
    /**
     * A percentage, not a fraction: 8.5 means 8.5% and CartHelper divides it by 100. It is 0 when
     * the JSON omits it.
     */
    private double taxPercentage;
    private CurrencyInfo currency;
    private List<PluginSummary> pluginSummary;
    private StoreFrontConfigurations storeFrontConfigurations;
    private List<AdditionalInfo> orderHeadConfigs;
    private List<AdditionalInfo> activatedAddOns;
    private List<String> deliveryProviders;
    private AddressDetails addressDetails;
    /**
     * Named day spans as "HH:mm" strings, each given as a start and an end.
     */
    private List<DurationGroup> durationBasePriceGroups;
    /**
     * One entry per day and collection method, so the same day can appear more than once.
     */
    private List<OpenHour> openHours;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getTimezoneId() {
        return timezoneId;
    }

    public double getTaxPercentage() {
        return taxPercentage;
    }

    public CurrencyInfo getCurrency() {
        return currency;
    }

    public List<PluginSummary> getPluginSummary() {
        return pluginSummary;
    }

    public StoreFrontConfigurations getStoreFrontConfigurations() {
        return storeFrontConfigurations;
    }

    public List<AdditionalInfo> getOrderHeadConfigs() {
        return orderHeadConfigs;
    }

    public List<AdditionalInfo> getActivatedAddOns() {
        return activatedAddOns;
    }

    public List<String> getDeliveryProviders() {
        return deliveryProviders;
    }

    public AddressDetails getAddressDetails() {
        return addressDetails;
    }

    public List<DurationGroup> getDurationBasePriceGroups() {
        return durationBasePriceGroups;
    }

    public List<OpenHour> getOpenHours() {
        return openHours;
    }
}
