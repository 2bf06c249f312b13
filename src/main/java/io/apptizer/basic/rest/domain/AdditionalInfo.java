/*
 * Only getters exist, so name and value are set solely when a JSON object with those keys is
 * parsed into this type.
 */
package io.apptizer.basic.rest.domain;

/**
 * A named setting (store-front config, order-head config, add-on).
 */
public class AdditionalInfo {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
