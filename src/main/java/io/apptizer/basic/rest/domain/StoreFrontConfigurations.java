/*
 * Wraps the name/value store-front configs that BusinessHelper searches by name.
 */
package io.apptizer.basic.rest.domain;

import java.util.List;

/**
 * The business's store-front settings.
 */
public class StoreFrontConfigurations {

    private List<AdditionalInfo> configs;

    public List<AdditionalInfo> getConfigs() {
        return configs;
    }
}
