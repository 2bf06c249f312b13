/*
 * A named span of the day, which CartHelper parses with LocalTime.parse and treats as start
 * inclusive, end exclusive.
 */
package io.apptizer.basic.util.helper.dao;

/**
 * A named time span of the day ("HH:mm" in the business's time zone) that prices and visibility depend on.
 */
public class DurationGroup {

    /**
     * Compared by exact equality against the visibility group names.
     */
    private String name;
    private String startTime;
    private String endTime;

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
