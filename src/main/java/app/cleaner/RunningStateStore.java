/*
 * Declares how the app's running flag is read and set.
 */
package app.cleaner;

public interface RunningStateStore {
    boolean isRunning();
    void setRunning(boolean running);
}
