/*
 * Only the id is kept; other plugin fields in the answer are ignored when parsed.
 */
package io.apptizer.basic.rest.domain;

/**
 * A plugin activated for a business; its id names the feature.
 */
public class PluginSummary {

    private String id;

    public String getId() {
        return id;
    }
}
