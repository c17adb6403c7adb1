package app.cleaner;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanleria.cleaner.forandroidre.application.NexApplication;

import app.util.AppConstants;

/**
 * Keeps the bubble's running flag in the app's preferences, so a later start of the overlay tab
 * brings the bubble back.
 */
public final class DefaultRunningFlagStorage implements RunningFlagStorage {
    private static final String KEY_RUNNING = "running";

    private static SharedPreferences prefs() {
        return NexApplication.appContext.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isRunning() {
        return prefs().getBoolean(KEY_RUNNING, false);
    }

    @Override
    public void setRunning(boolean running) {
        prefs().edit().putBoolean(KEY_RUNNING, running).apply();
    }
}
