/*
 * Thrown by RestClient when a request fails with java.net.ConnectException; that exception is kept
 * as the cause.
 */
package io.apptizer.basic.rest;

/**
 * The server could not be reached.
 */
public class ConnectionRefusedException extends Exception {

    public ConnectionRefusedException(String message, Throwable cause) {
        super(message, cause);
    }
}
