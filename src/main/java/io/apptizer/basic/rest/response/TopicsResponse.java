/*
 * Holds two separate Topic lists and a user id string. Nothing here links an entry in one list to
 * the other, so callers must match topics by id.
 */
package io.apptizer.basic.rest.response;

import java.util.List;
import io.apptizer.basic.rest.domain.Topic;

/**
 * The notification topics, those the customer subscribed to, and the customer's system user id.
 */
public class TopicsResponse {

    private List<Topic> topics;
    private List<Topic> subscribeTopics;
    private String systemUserId;

    public List<Topic> getTopics() {
        return topics;
    }

    public List<Topic> getSubscribeTopics() {
        return subscribeTopics;
    }

    public String getSystemUserId() {
        return systemUserId;
    }
}
