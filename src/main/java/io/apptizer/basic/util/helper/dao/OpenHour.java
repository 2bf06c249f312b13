/*
 * One row of opening hours that Gson fills with the strings exactly as sent; the same day can have
 * several rows.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * The opening hours ("HH:mm") of one week day ("MONDAY"...) for one collection method ("PICK_UP"...).
 */
public class OpenHour {

    private String day;
    private String openTime;
    private String closeTime;
    /**
     * Tells apart rows for the same day, one per collection method.
     */
    private String collectionMethod;

    public String getDay() {
        return day;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getCollectionMethod() {
        return collectionMethod;
    }
}
