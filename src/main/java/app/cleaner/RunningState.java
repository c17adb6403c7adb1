package app.cleaner;

/**
 * Utility class for managing application running state.
 * 
 * This class provides a simple, thin wrapper around {@link RunningStateDelegate}
 * for checking and setting the application's running state.
 * 
 * The class is designed as a utility class with a private constructor to prevent
 * instantiation, consistent with other utility classes in this package.
 * 
 * Key features:
 * - Thin wrapper around RunningStateStore interface via RunningStateDelegate
 * - Static methods for global access to running state
 * 
 * @see RunningStateStore for the underlying storage interface
 * @see RunningStateDelegate for the implementation details
 * @see RunningFlagStorage for the storage mechanism
 */
public final class RunningState {
    /**
     * Created once at class load. Every static call below goes through this single instance, so
     * all callers share one running flag.
     */
    private static final RunningStateStore delegate = new RunningStateDelegate();
    
    /**
     * Private constructor to prevent instantiation.
     * This is a utility class with only static methods.
     */
    private RunningState() {
        // Throws even when the constructor is reached through reflection, so no instance can
        // exist.
        throw new AssertionError("Utility class - do not instantiate");
    }

    /**
     * Checks if the application is currently running.
     * 
     * This method delegates to the underlying {@link RunningStateStore} to retrieve
     * the running state.
     * 
     * @return true if the application is running, false otherwise
     */
    public static boolean isRunning() {
        return delegate.isRunning();
    }

    /**
     * Sets the application's running state.
     * 
     * This method delegates to the underlying {@link RunningStateStore} to store
     * the running state.
     * 
     * @param running true to mark the app as running, false to mark as stopped
     */
    public static void setRunning(boolean running) {
        delegate.setRunning(running);
    }
}
