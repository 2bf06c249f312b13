/*
 * Single callback the tasks call from onPostExecute, on the UI thread.
 */
package app.task;

/**
 * Receives what a task produced (its answer, an ErrorResponse, or null).
 */
public interface TaskCompletionListener {
    void onTaskCompleted(Object o);
}
