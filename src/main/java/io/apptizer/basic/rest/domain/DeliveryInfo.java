/*
 * Wraps the provider's report, which is null when the answer has no deliveryGatewayInfo.
 */
package io.apptizer.basic.rest.domain;

/**
 * Delivery details of a purchase.
 */
public class DeliveryInfo {

    private DeliveryGatewayInfo deliveryGatewayInfo;

    public DeliveryGatewayInfo getDeliveryGatewayInfo() {
        return deliveryGatewayInfo;
    }
}
