/*
 * Inbox message with a long id, a title, a text and a creation date.
 */
package io.apptizer.basic.rest.response;

/**
 * A notification in the customer's inbox.
 */
public class ConsumerInboxEntry {

    private long messageId;
    private String title;
    private String message;
    /**
     * Kept as an unparsed string; nothing here checks its format.
     */
    private String createdDate;

    public long getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
