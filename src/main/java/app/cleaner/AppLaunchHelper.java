package app.cleaner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.model.AppInfo;

/**
 * Utility facade for launching applications and sending launch broadcasts.
 * 
 * This class provides a simplified interface to application launching functionality,
 * including home app detection and sending a broadcast after a successful launch.
 * It delegates operations to an {@link AppLauncher} implementation and adds
 * broadcast functionality.
 * 
 * The class is designed as a utility class with a private constructor to prevent
 * instantiation, consistent with other utility classes in this package.
 * 
 * Broadcast behavior:
 * - Sends broadcast with action "Fetus" and "Fierce" intent extra containing package name
 * - Uses LocalBroadcastManager for in-app broadcast transmission
 * - Only sends broadcast when app launch is successful
 * 
 * @see AppLauncher for the underlying interface
 * @see DefaultAppLauncher for the default implementation
 * @see app.model.AppInfo for the app information model
 * @see LocalBroadcastManager for the broadcast mechanism
 */
public final class AppLaunchHelper {
    /**
     * Created once at class load. The delegate is always a DefaultAppLauncher.
     */
    private static final AppLauncher delegate = new DefaultAppLauncher();
    
    /**
     * Private constructor to prevent instantiation.
     * This is a utility class with only static methods.
     */
    private AppLaunchHelper() {
        throw new AssertionError("Utility class - do not instantiate");
    }
    
    /**
     * Checks if the given context is running as the device's home app.
     * 
     * This method delegates to the underlying {@link AppLauncher} to determine
     * if the context is the home app.
     * 
     * @param context the context to check (can be null)
     * @return true if the context is the home app, false otherwise
     */
    public static boolean isHomeApp(Context context) {
        return delegate.isHomeApp(context);
    }

    /**
     * Launches the specified application and sends a launch broadcast.
     * 
     * This method delegates to the underlying {@link AppLauncher} to launch
     * the application. If the launch is successful, it also sends a broadcast
     * with action "Fetus" and "Fierce" intent extra containing the package name.
     * 
     * @param context the context to use for launching
     * @param appInfo the application info to launch (can be null)
     * @return true if the app was successfully launched, false otherwise
     * @see #sendLaunchBroadcast(Context, String) for broadcast details
     */
    public static boolean launchApp(Context context, AppInfo appInfo) {
        // The delegate returns false for a null context or appInfo. It also shows its own failure
        // toast, so no extra error handling is needed here.
        boolean launched = delegate.launchApp(context, appInfo);

        // The broadcast goes out only after a successful launch. The null check keeps
        // getPackageName from running on a null appInfo.
        if (launched && appInfo != null) {
            sendLaunchBroadcast(context, appInfo.getPackageName());
        }

        return launched;
    }

    /**
     * Sends a launch broadcast.
     * 
     * This method creates a broadcast intent with action "Fetus" and includes
     * the package name as an extra with key "Fierce". The broadcast is sent via
     * LocalBroadcastManager, so it stays within the app.
     * 
     * @param context the context to use for broadcasting (uses app context internally)
     * @param packageName the package name to include in the broadcast extras
     */
    private static void sendLaunchBroadcast(Context context, String packageName) {
        // Receivers must register for this exact action and read the package name from the
        // "Fierce" extra.
        Intent intent = new Intent("Fetus");
        intent.putExtra("Fierce", packageName);
        // The context is non-null here because the delegate returns false for a null context.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
