/*
 * Built once per business and collection method, and every query calls windows(), which scans all
 * open-hour entries for one week day and method and parses their times. getBusinessOpenTime turns
 * the windows into display text, and isShopClosedToday checks whether there are none. The two time
 * checks first move the device-local moment into the business zone with atBusiness, so the week
 * day and the time are judged there. Nothing is cached between calls.
 */
package io.apptizer.basic.util.helper;

import android.content.Context;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import io.apptizer.basic.util.helper.dao.BusinessInfo;
import io.apptizer.basic.util.helper.dao.OpenHour;
import io.apptizer.clermont.app.R;

/**
 * Answers questions about a business's open hours (BusinessInfo.getOpenHours(): day "MONDAY"..,
 * openTime and closeTime "HH:mm", collection method) for one collection method. Dates are given
 * as day, zero-based month (as java.util.Calendar) and year; a time given with a date is the
 * device's local time and is compared in the business time zone.
 */
public class BusinessOpenHourHelper {

    /**
     * Kept by reference; its open hours are read again on every query.
     */
    private final BusinessInfo business;
    /**
     * Used by every query except getBusinessOpenTime, which takes its own method argument.
     */
    private final String collectionMethod;
    private final Context context;

    public BusinessOpenHourHelper(BusinessInfo business, String collectionMethod, Context context) {
        this.business = business;
        this.collectionMethod = collectionMethod;
        this.context = context;
    }

    /** Open windows {open, close} of that week day for the collection method, in stored order. */
    private List<LocalTime[]> windows(LocalDate date, String method) {
        List<LocalTime[]> windows = new ArrayList<>();
        if (business.getOpenHours() == null) {
            return windows;
        }
        for (OpenHour openHour : business.getOpenHours()) {
            // An entry with no collection method applies to every method; otherwise names that
            // differ only in case still match.
            boolean methodMatches = openHour.getCollectionMethod() == null
                    || openHour.getCollectionMethod().equalsIgnoreCase(method);
            // DayOfWeek names are upper case, such as MONDAY, and equalsIgnoreCase also accepts
            // "Monday" from the data.
            if (methodMatches && date.getDayOfWeek().name().equalsIgnoreCase(openHour.getDay())) {
                // LocalTime.parse expects ISO text such as "09:30", and a malformed or null time
                // throws and ends the whole query. A window like 22:00 to 02:00 is kept as it is,
                // so isThisValidTime finds no time inside it: 23:00 is not before 22:00 but is
                // also not before 02:00.
                windows.add(new LocalTime[]{LocalTime.parse(openHour.getOpenTime()), LocalTime.parse(openHour.getCloseTime())});
            }
        }
        return windows;
    }

    /** The device-local date and time moved to the business's time zone. */
    private LocalDateTime atBusiness(int day, int month, int year, int hour, int minute) {
        ZoneId businessZone = BusinessHoursCommonUtil.zoneOf(business.getTimezoneId());
        // month + 1 turns the zero-based month into a calendar month. With a UTC device and a
        // business in America/New_York in winter, 15:00 on day 10 of month 0 becomes 10:00 the
        // same day, but 02:00 becomes 21:00 on the day before, so that earlier day's windows are
        // checked. An invalid date throws DateTimeException.
        return ZonedDateTime.of(year, month + 1, day, hour, minute, 0, 0, ZoneId.systemDefault())
                .withZoneSameInstant(businessZone).toLocalDateTime();
    }

    /**
     * For example "Pickup from 10:00 AM to 2:00 PM" (purchase_screen_pickup_helper_text, then
     * each window as "open to close", joined by ", "), or closed_today_text when the day has
     * no hours.
     */
    public String getBusinessOpenTime(int day, int month, int year, String method) {
        // Uses the date as given with no time-zone shift, unlike the two time checks.
        List<LocalTime[]> windows = windows(LocalDate.of(year, month + 1, day), method);
        if (windows.isEmpty()) {
            return context.getString(R.string.closed_today_text);
        }
        // The helper text comes first, then the windows in stored order; windows 10:00–14:00 and
        // 17:00–21:00 give the helper text followed by "10:00 AM to 2:00 PM, 5:00 PM to 9:00 PM".
        StringBuilder text = new StringBuilder(context.getString(R.string.purchase_screen_pickup_helper_text));
        for (int i = 0; i < windows.size(); i++) {
            text.append(i == 0 ? "" : ", ")
                    .append(BusinessHoursCommonUtil.formatTime(windows.get(i)[0]))
                    .append(" to ")
                    .append(BusinessHoursCommonUtil.formatTime(windows.get(i)[1]));
        }
        return text.toString();
    }

    public boolean isShopClosedToday(int day, int month, int year) {
        // Uses the helper's own collection method and the date without a time-zone shift.
        return windows(LocalDate.of(year, month + 1, day), collectionMethod).isEmpty();
    }

    /** True before the day's first opening time. */
    public boolean isFoodTruckYetToOpen(int day, int month, int year, int hour, int minute) {
        LocalDateTime now = atBusiness(day, month, year, hour, minute);
        for (LocalTime[] window : windows(now.toLocalDate(), collectionMethod)) {
            // Any window that opens at or before the time means the business has opened: with
            // windows at 10:00 and 16:00, 09:00 gives true and 12:00 gives false, even after the
            // first window has closed.
            if (!now.toLocalTime().isBefore(window[0])) {
                return false;
            }
        }
        // Also reached when the day has no windows, so a closed day counts as yet to open.
        return true;
    }

    /** True when the time falls in one of the day's open windows [open, close). */
    public boolean isThisValidTime(int day, int month, int year, int hour, int minute) {
        LocalDateTime now = atBusiness(day, month, year, hour, minute);
        for (LocalTime[] window : windows(now.toLocalDate(), collectionMethod)) {
            // Open time is inclusive and close time exclusive: a window of 10:00 to 14:00 accepts
            // 10:00 and 13:59 but not 14:00.
            if (!now.toLocalTime().isBefore(window[0]) && now.toLocalTime().isBefore(window[1])) {
                return true;
            }
        }
        // No window matched, which also covers a day with no windows at all.
        return false;
    }
}
