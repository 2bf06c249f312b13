/*
 * Pairs the chosen AnnouncementLayout with the announcement list; either is null when not set.
 */
package io.apptizer.basic.rest.response;

import java.util.List;

/**
 * The business's announcements and their layout.
 */
public class AnnouncementResponse {

    private AnnouncementLayout layout;
    private List<Announcement> announcements;

    public AnnouncementLayout getLayout() {
        return layout;
    }

    public List<Announcement> getAnnouncements() {
        return announcements;
    }
}
