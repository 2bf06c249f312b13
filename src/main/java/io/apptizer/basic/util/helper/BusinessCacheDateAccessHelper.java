/*
 * Writes a long timestamp into the private app_prefs SharedPreferences under one fixed key;
 * BusinessHelper reads business data from the same file name.
 */
package io.apptizer.basic.util.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records when the catalogue was last cached on the device.
 */
public class BusinessCacheDateAccessHelper {

    private static final String KEY = "catalogue_cache_date";
    private final SharedPreferences preferences;

    public BusinessCacheDateAccessHelper(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /** Time of the last cache in milliseconds since the epoch. */
    public void saveCacheDate(long time) {
        // apply() writes in the background and reports no failure, unlike commit().
        preferences.edit().putLong(KEY, time).apply();
    }
}
