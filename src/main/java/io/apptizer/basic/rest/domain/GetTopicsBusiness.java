/*
 * Carries only the app id; Gson writes it as an object with one appId key when RestClient sends it
 * as a request body.
 */
package io.apptizer.basic.rest.domain;

/**
 * Request body of the topics and notifications calls: the app they are asked for.
 */
public class GetTopicsBusiness {

    private String appId;

    public GetTopicsBusiness(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
