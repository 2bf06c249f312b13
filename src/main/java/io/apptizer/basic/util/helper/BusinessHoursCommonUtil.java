/*
 * Formats LocalTime values with a fixed US-locale "h:mm a" pattern and turns a time-zone id into a
 * ZoneId, falling back to the device zone when the id is null.
 */
package io.apptizer.basic.util.helper;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Shared time formatting for business hours ("HH:mm" in the data, "h:mm AM" on screen).
 */
public class BusinessHoursCommonUtil {

    public static final String AM = "AM";
    public static final String PM = "PM";
    public static final String FULL_AM = "A.M.";
    public static final String FULL_PM = "P.M.";

    /**
     * Locale.US keeps the AM/PM markers the same whatever the device language; DateTimeFormatter
     * is immutable, so one shared instance serves all threads.
     */
    private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern("h:mm a", Locale.US);

    /** 14:30 gives "2:30 PM". */
    public static String formatTime(LocalTime time) {
        return DISPLAY.format(time);
    }

    /** The business's zone, or the device's when the business has none. */
    public static ZoneId zoneOf(String timezoneId) {
        // A non-null but unknown id makes ZoneId.of throw DateTimeException; only null falls back.
        return timezoneId == null ? ZoneId.systemDefault() : ZoneId.of(timezoneId);
    }
}
