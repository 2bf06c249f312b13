/*
 * Wraps the list of ConsumerInboxEntry messages, which is null, not empty, when unset.
 */
package io.apptizer.basic.rest.response;

import java.util.List;

/**
 * The customer's notification inbox.
 */
public class UserNotificationResponse {

    private List<ConsumerInboxEntry> consumerInboxEntries;

    public List<ConsumerInboxEntry> getConsumerInboxEntries() {
        return consumerInboxEntries;
    }
}
