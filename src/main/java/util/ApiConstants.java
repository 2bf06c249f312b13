package util;

/**
 * Settings of the API server.
 */
public class ApiConstants {

    /**
     * Base URL that paths starting with "/" are resolved against. Taken from the system property
     * "api.base.url", else this machine's port 8080; tests point it at their own server.
     */
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080");
}
