/*
 * Immutable single patch operation: the op, path and value strings are set once in the constructor
 * and read back through getters.
 */
package io.apptizer.basic.rest.request;

/**
 * One JSON Patch operation (RFC 6902) of a user update.
 */
public class JsonPatch {

    private String op;
    private String path;
    /**
     * Typed as a String, so one operation carries only a text value.
     */
    private String value;

    public JsonPatch(String op, String path, String value) {
        this.op = op;
        this.path = path;
        this.value = value;
    }

    public String getOp() {
        return op;
    }

    public String getPath() {
        return path;
    }

    public String getValue() {
        return value;
    }
}
