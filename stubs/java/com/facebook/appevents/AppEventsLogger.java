// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents), which is not available here:
// it keeps the logged events in memory, in order, instead of sending them; tests read them.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Each logEvent adds a LoggedEvent to the process-wide getLoggedEvents().
 */
public class AppEventsLogger {

    private static final List<LoggedEvent> LOGGED_EVENTS = new ArrayList<>();

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, while the real newLogger builds a logger for that context's
     * application.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        LOGGED_EVENTS.add(new LoggedEvent(eventName, valueToSum, parameters));
    }

    public static List<LoggedEvent> getLoggedEvents() {
        return LOGGED_EVENTS;
    }

    /** One logged event. */
    public static final class LoggedEvent {
        public final String eventName;
        public final double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String eventName, double valueToSum, Bundle parameters) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }
}
