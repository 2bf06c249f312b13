/*
 * Describes a notification topic with an id, a name and a selected flag. Only the flag is mutable,
 * so a list of topics can be ticked and unticked in place.
 */
package io.apptizer.basic.rest.domain;

/**
 * A notification topic the customer can subscribe to.
 */
public class Topic {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
