/*
 * Static methods forward three cache-refresh events to a TaskCallback fetched from the ApptizerApp
 * singleton on every call. When no callback is set, the event is dropped, not queued, so a
 * listener that registers later never learns of earlier progress, failure or completion.
 */
package io.apptizer.basic.util.broadcastReceiver;

import io.apptizer.basic.ApptizerApp;

/**
 * Passes the cache refresh's progress, failure and completion on to the callback that ApptizerApp
 * holds at that moment (the home screen while it is shown; none otherwise).
 */
public class RealmDbUpdateReceiver {

    /**
     * No method takes arguments, so progress carries no amount and failure carries no cause.
     */
    public interface TaskCallback {
        void onUpdateProgress();

        void onUpdateFailed();

        void onUpdateComplete();
    }

    public static void updateProgress() {
        // Read once into a local, so the null check and the call use the same reference even if
        // the stored callback changes between them.
        TaskCallback callback = ApptizerApp.getInstance().getDbUpdateCallback();
        if (callback != null) {
            callback.onUpdateProgress();
        }
    }

    public static void updateFailed() {
        TaskCallback callback = ApptizerApp.getInstance().getDbUpdateCallback();
        if (callback != null) {
            callback.onUpdateFailed();
        }
    }

    public static void updateComplete() {
        TaskCallback callback = ApptizerApp.getInstance().getDbUpdateCallback();
        if (callback != null) {
            callback.onUpdateComplete();
        }
    }
}
