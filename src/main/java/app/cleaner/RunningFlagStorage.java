/*
 * Declares storage for a single boolean running flag.
 */
package app.cleaner;

public interface RunningFlagStorage {
    boolean isRunning();
    void setRunning(boolean running);
}
