/*
 * Only the map position is kept; it is null when the JSON has no geoCoordinates key.
 */
package io.apptizer.basic.rest.domain;

/**
 * The business's address.
 */
public class AddressDetails {

    private GeoCoordinates geoCoordinates;

    public GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }
}
