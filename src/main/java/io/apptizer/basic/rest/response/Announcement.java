/*
 * Describes one announcement: title, description, a Section kind, an int priority, an active flag,
 * the channels and business ids it targets, an image string and the Action run on tap. It only
 * exposes getters and does no filtering or ordering itself.
 */
package io.apptizer.basic.rest.response;

import java.util.List;

/**
 * An announcement of the business (promo, category, news or product).
 */
public class Announcement {

    private String title;
    private String description;
    private Section section;
    /**
     * A plain int; this class does not define whether lower or higher values come first.
     */
    private int priority;
    private boolean active;
    private List<Channel> channels;
    /**
     * With no initializer this is null, not empty, when no ids were set.
     */
    private List<String> businessIds;
    private String orderAheadImage;
    private Action callInAction;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Section getSection() {
        return section;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isActive() {
        return active;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public List<String> getBusinessIds() {
        return businessIds;
    }

    public String getOrderAheadImage() {
        return orderAheadImage;
    }

    public Action getCallInAction() {
        return callInAction;
    }

    public enum Channel {
        ORDER_AHEAD, WEB
    }

    public enum Section {
        PROMO, CATEGORY, NEWS, PRODUCT
    }
}
