/*
 * Implements RunningStateStore by forwarding both calls to a RunningFlagStorage. The storage can
 * be injected or defaults to DefaultRunningFlagStorage.
 */
package app.cleaner;

public final class RunningStateDelegate implements RunningStateStore {
    private final RunningFlagStorage store;

    public RunningStateDelegate(RunningFlagStorage store) {
        this.store = store;
    }

    /**
     * RunningState builds its delegate with this no-argument form.
     */
    public RunningStateDelegate() {
        this(new DefaultRunningFlagStorage());
    }

    @Override
    public boolean isRunning() {
        return store.isRunning();
    }

    @Override
    public void setRunning(boolean running) {
        store.setRunning(running);
    }
}
