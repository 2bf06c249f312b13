/*
 * Every public method is a thin wrapper that fixes the HTTP method and passes the url, optional
 * bearer token, extra headers, body and target type to send. send writes the body as JSON, reads
 * the whole answer as UTF-8 text and parses it with the client's one Gson instance. A refused
 * connection surfaces as ConnectionRefusedException and other I/O or parse failures as
 * RestException, so callers branch on the returned type and on those two exceptions.
 */
package io.apptizer.basic.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import io.apptizer.basic.rest.response.ErrorResponse;
import util.ApiConstants;

/**
 * Sends JSON requests to the API server. A url starting with "/" is resolved against
 * ApiConstants.BASE_URL. Each call returns the answer parsed into the type asked for when the
 * status is 2xx, and an ErrorResponse otherwise.
 */
public class RestClient {

    private static final String LOG_TAG = RestClient.class.getSimpleName();

    /**
     * One Gson per client, used both to write request bodies and to parse answers.
     */
    private final Gson gson = new Gson();

    public RestClient(Context context) {
    }

    public Object getObject(String url, Class<?> type) throws RestException, ConnectionRefusedException {
        return send("GET", url, null, null, null, type);
    }

    public Object getObjectWithAuthorization(String url, String token, Class<?> type)
            throws RestException, ConnectionRefusedException {
        return send("GET", url, token, null, null, type);
    }

    public Object deleteWithAuthorization(String url, String token, Class<?> type)
            throws RestException, ConnectionRefusedException {
        return send("DELETE", url, token, null, null, type);
    }

    /**
     * A null body sends no request body at all; a null or empty token sends no Authorization
     * header.
     */
    public Object postObjectWithAuthorization(String url, String token, Object body, Class<?> type)
            throws RestException, ConnectionRefusedException {
        return send("POST", url, token, null, body, type);
    }

    public Object putObject(String url, Object body, Class<?> type) throws RestException, ConnectionRefusedException {
        return send("PUT", url, null, null, body, type);
    }

    /**
     * Custom headers are set after Accept and Authorization, so an entry with either name replaces
     * that value.
     */
    public Object postWithCustomHeaderParams(String url, String token, Map<String, String> headers, Object body,
                                             Class<?> type) throws RestException, ConnectionRefusedException {
        return send("POST", url, token, headers, body, type);
    }

    /**
     * GET of a JSON array, e.g. {@code new TypeToken<List<ConsumerFavouriteProduct>>(){}.getType()}.
     */
    public Object getList(String url, String token, Type listType) throws RestException, ConnectionRefusedException {
        // The Type goes straight to Gson, which keeps the list's element type that a plain Class
        // would lose.
        return send("GET", url, token, null, null, listType);
    }

    private Object send(String method, String url, String token, Map<String, String> headers, Object body, Type type)
            throws RestException, ConnectionRefusedException {
        // Absolute urls pass through unchanged; e.g. "/business/7" becomes ApiConstants.BASE_URL
        // followed by "/business/7".
        String address = url.startsWith("/") ? ApiConstants.BASE_URL + url : url;
        try {
            // openConnection doesn't connect yet; the connection is made by getOutputStream or
            // getResponseCode, which is where a ConnectException arises.
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null && !token.isEmpty()) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream; the body is serialised by Gson and
                // sent as UTF-8 bytes to match the declared charset.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // No exception for 4xx or 5xx here; the status is read and branched on instead.
            int status = connection.getResponseCode();
            // Below 400 the body is on the input stream and from 400 on the error stream, which
            // may be null when there is no body; read turns that into an empty string.
            String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            Log.d(LOG_TAG, method + " " + address + " -> " + status);
            if (status >= 200 && status < 300) {
                // A 2xx with an empty body parses to null, so callers can get null without an
                // exception.
                return gson.fromJson(text, type);
            }
            // Parsing the error body can throw on non-JSON text (logged) or give null on an empty
            // body; either way a fallback ErrorResponse is built, e.g. a bare 404 gives one made
            // from "E404" and the status line's message.
            ErrorResponse error = null;
            try {
                error = gson.fromJson(text, ErrorResponse.class);
            } catch (JsonParseException ex) {
                Log.d(LOG_TAG, "Error body is not JSON: " + text);
            }
            return error != null ? error : new ErrorResponse("E" + status, connection.getResponseMessage());
        } catch (ConnectException ex) {
            throw new ConnectionRefusedException("Cannot reach " + address, ex);
        } catch (IOException | JsonParseException ex) {
            throw new RestException(method + " " + address + " failed: " + ex.getMessage(), ex);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream even if reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Bytes are decoded only after all are read, so a UTF-8 character split across two
            // 8192-byte reads stays whole.
            return bytes.toString("UTF-8");
        }
    }
}
