/*
 * Error code and message. The empty constructor leaves both null; the two-argument one sets both
 * at once.
 */
package io.apptizer.basic.rest.response;

/**
 * The body of every non-2xx answer.
 */
public class ErrorResponse {

    private String code;
    private String message;

    public ErrorResponse() {
    }

    public ErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
