package app.cleaner;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Utility facade for ad-gated navigation operations.
 * 
 * This class provides a simplified interface to ad initialization and ad-gated
 * navigation functionality. It delegates operations to a {@link NavigationGate}
 * implementation.
 * 
 * The class is designed as a utility class with a private constructor to prevent
 * instantiation, consistent with other utility classes in this package (e.g.,
 * {@link AppLaunchHelper} and {@link RunningState}).
 * 
 * Key features:
 * - Thin wrapper around NavigationGate interface
 * - Static methods for global access to ad initialization and navigation
 * 
 * @see NavigationGate for the underlying interface
 * @see AdGatedLauncher for the default implementation
 * @see AppLaunchHelper for a similar utility pattern
 */
public final class AdGatedNavigator {
    /**
     * Fixed at class load. All three static calls go through this one AdGatedLauncher.
     */
    private static final NavigationGate delegate = new AdGatedLauncher();
    
    /**
     * Private constructor to prevent instantiation.
     * This is a utility class with only static methods.
     */
    private AdGatedNavigator() {
        throw new AssertionError("Utility class - do not instantiate");
    }

    /**
     * Initializes the ad system for showing interstitial ads.
     * 
     * This method delegates to the underlying {@link NavigationGate} to
     * initialize ads. For the default implementation, this binds the
     * FloatingWindowService via Yardstick.
     */
    public static void initAds() {
        // Each call binds a newly created FloatingWindowService. No reference to it is kept.
        delegate.initAds();
    }

    /**
     * Displays an interstitial ad, then navigates to the target activity.
     * 
     * This method delegates to the underlying {@link NavigationGate} to
     * show an interstitial ad followed by transition to the target activity
     * via a callback.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     */
    public static void showAdThenOpen(
            @NonNull Activity currentActivity,
            @NonNull Class<?> targetActivityClass) {
        
        // The target opens after the ad. If the ad fails, a toast is shown and the target still
        // opens.
        delegate.showAdThenOpen(currentActivity, targetActivityClass);
    }

    /**
     * Navigates to the target activity without showing an ad.
     * 
     * This method delegates to the underlying {@link NavigationGate} to
     * navigate to the target activity without displaying an interstitial
     * ad.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     */
    public static void openActivity(
            @NonNull Activity currentActivity,
            @NonNull Class<?> targetActivityClass) {
        
        // No ad and no cooldown check on this path. A null argument throws NullPointerException
        // before anything starts.
        delegate.openActivity(currentActivity, targetActivityClass);
    }
}
