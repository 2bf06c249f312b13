/*
 * Names two ways to lay out announcements: an image carousel or a stacked list.
 */
package io.apptizer.basic.rest.response;

/**
 * How the home screen lays out announcements.
 */
public enum AnnouncementLayout {

    IMAGE_CAROUSEL, STACKED
}
