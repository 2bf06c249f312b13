/*
 * Both values are strings exactly as reported, the estimate included, and either may be null when
 * the provider sends nothing.
 */
package io.apptizer.basic.rest.domain;

/**
 * What the delivery provider reports about a delivery.
 */
public class DeliveryGatewayInfo {

    private String deliveryEstimatedTime;
    private String trackingUrl;

    public String getDeliveryEstimatedTime() {
        return deliveryEstimatedTime;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }
}
