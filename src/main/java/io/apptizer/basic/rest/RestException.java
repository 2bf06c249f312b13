/*
 * Thrown by RestClient, with the request method and address in the message and the original
 * failure as the cause.
 */
package io.apptizer.basic.rest;

/**
 * A request failed for a reason other than an unreachable server (I/O error, unreadable answer).
 */
public class RestException extends Exception {

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }
}
