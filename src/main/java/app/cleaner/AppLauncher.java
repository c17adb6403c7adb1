package app.cleaner;

import android.content.Context;

import androidx.annotation.Nullable;

import app.model.AppInfo;

/**
 * Interface for launching applications and determining home app status.
 * 
 * This interface defines the contract for launching applications and checking
 * whether a given context is the home app. It is used by {@link AppLaunchHelper}
 * to delegate app launching operations to a configurable implementation.
 * 
 * @see AppLaunchHelper for the facade that uses this interface
 * @see DefaultAppLauncher for the default implementation
 * @see app.model.AppInfo for the app information model
 */
public interface AppLauncher {
    
    /**
     * Checks if the given context is running as the device's home app.
     * 
     * @param context the context to check (can be null)
     * @return true if the context is the home app, false otherwise
     */
    boolean isHomeApp(@Nullable Context context);

    /**
     * Launches the specified application.
     * 
     * @param context the context to use for launching (can be null)
     * @param appInfo the application info to launch (can be null)
     * @return true if the app was successfully launched, false otherwise
     */
    boolean launchApp(@Nullable Context context, @Nullable AppInfo appInfo);
}
