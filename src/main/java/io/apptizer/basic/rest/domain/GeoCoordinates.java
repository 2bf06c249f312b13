/*
 * Both values default to 0.0 when the JSON omits them, which can't be told apart from a real zero.
 */
package io.apptizer.basic.rest.domain;

/**
 * A place on the map.
 */
public class GeoCoordinates {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
