package app.cleaner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import app.ads2.FloatingWindowService;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.application.NexApplication;
import com.lanleria.cleaner.forandroidre.kuoxes.Yardstick;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Default implementation of {@link NavigationGate} for ad-gated navigation.
 * 
 * Navigation flow:
 * 1. {@link #initAds()} - Binds the FloatingWindowService via Yardstick
 * 2. {@link #showAdThenOpen(Activity, Class)} - Shows interstitial ad, then navigates
 * 3. {@link #openActivity(Activity, Class)} - Navigates without ad
 * 
 * The class uses Yardstick for ad management and provides a 120 second
 * cooldown check between ads.
 * 
 * @see NavigationGate for the interface this class implements
 */
public class AdGatedLauncher implements NavigationGate {
    
    private static final String TAG = AdGatedLauncher.class.getSimpleName();
    /**
     * 120000 ms is two minutes.
     */
    private static final long AD_COOLDOWN_MS = 120_000L;
    /**
     * Static, so all instances share one timestamp. Starting at 0 means shouldShowAd is true for
     * any now of at least 120000.
     */
    private static final AtomicLong lastAdShownTime = new AtomicLong(0);

    /**
     * Creates an Intent to launch the target Activity.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     * @return a new Intent for launching the target Activity
     */
    @NonNull
    private static Intent createIntent(
            @NonNull Activity currentActivity, @NonNull Class<?> targetActivityClass) {

        return new Intent(currentActivity, targetActivityClass);
    }

    /**
     * Gets the application context from NexApplication.
     * 
     * @return the application context
     */
    private static Context appContext() {
        // May be null; showToast checks for that before using it.
        return NexApplication.appContext;
    }

    /**
     * Checks if enough time has passed since the last ad was shown.
     * 
     * @param now the current timestamp in milliseconds
     * @return true if at least 120 seconds have passed, false otherwise
     */
    @VisibleForTesting
    static boolean shouldShowAd(long now) {
        // Inclusive bound. Example: last shown at 10000 and now 130000 gives exactly 120000, which
        // returns true.
        return (now - lastAdShownTime.get()) >= AD_COOLDOWN_MS;
    }

    /**
     * Binds the FloatingWindowService for ad display via Yardstick.
     * 
     * The service is bound but not stored by this class.
     */
    private void bindAdService() {
        // The service object is created here and handed to Yardstick. This class keeps no
        // reference to it.
        Yardstick.instance.bindService(
            NexApplication.appContext,
            new FloatingWindowService(),
            "HelixCleaner",
            "HelixCleaner",
            "HelixCleaner",
            R.drawable.c
        );
    }

    /**
     * Shows a toast message to the user.
     * 
     * This is a utility method for displaying feedback messages.
     * 
     * @param message the message to display
     */
    private void showToast(String message) {
        Context context = appContext();
        // With no application context, the message is skipped silently.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Navigates to the target Activity without showing an ad.
     * 
     * This method attempts to launch the target Activity immediately.
     * If an exception occurs during launch, {@link #onLaunchError(String, Exception)}
     * is called to handle the error.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     */
    private void launchActivityNow(
            Activity currentActivity,
            Class<?> targetActivityClass) {
        
        // Launch errors become a toast instead of escaping the ad callback that runs this.
        try {
            Intent launchIntent = createIntent(currentActivity, targetActivityClass);
            currentActivity.startActivity(launchIntent);
        }
        catch (Exception exception) {
            onLaunchError("Failed to launch activity", exception);
        }
    }

    /**
     * Handles ad display failure.
     * 
     * This method is called when an ad fails to display. It
     * shows a message to the user.
     */
    private void onAdFailed() {
        showToast("Ad display failed");
    }

    /**
     * Handles activity launch errors.
     * 
     * This method is called when an exception occurs during activity
     * launch. It only shows the message.
     * 
     * @param message the error message
     * @param exception the exception that occurred
     */
    private void onLaunchError(String message, Exception exception) {
        // The exception is dropped; only the message reaches the user.
        showToast(message);
    }

    /**
     * Attempts to launch the target Activity, handling exceptions.
     * 
     * This is a helper method that creates an Intent and attempts
     * to launch the target Activity. Any exceptions are caught and
     * handled by {@link #onLaunchError(String, Exception)}.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     */
    private void tryLaunch(
            @NonNull Activity currentActivity,
            @NonNull Class<?> targetActivityClass) {
        
        try {
            Intent launchIntent = createIntent(currentActivity, targetActivityClass);
            currentActivity.startActivity(launchIntent);
        }
        catch (Exception exception) {
            onLaunchError("Failed to launch activity", exception);
        }
    }

    /**
     * Navigates to the target Activity without showing an ad.
     * 
     * This implementation creates an Intent and starts the target Activity.
     * If an exception occurs during launch, it is handled by
     * {@link #onLaunchError(String, Exception)}.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     * @see NavigationGate#openActivity(Activity, Class)
     */
    @Override
    public void openActivity(
            @NonNull Activity currentActivity,
            @NonNull Class<?> targetActivityClass) {
        
        // These checks sit outside the try, so a null argument throws NullPointerException to the
        // caller.
        Objects.requireNonNull(currentActivity, "currentActivity must not be null");
        Objects.requireNonNull(targetActivityClass, "targetActivityClass must not be null");
        
        // tryLaunch catches its own exceptions, so this catch sees only what escapes from it.
        try {
            tryLaunch(currentActivity, targetActivityClass);
        }
        catch (Exception exception) {
            onLaunchError("Activity transition failed", exception);
        }
    }

    /**
     * Displays an interstitial ad, then navigates to the target Activity.
     * 
     * The ad is shown via Yardstick with two callbacks: the first launches
     * the target Activity, the second shows a failure message if the ad
     * fails to display and then launches it too.
     * 
     * @param currentActivity the currently active Activity
     * @param targetActivityClass the class of the Activity to navigate to
     * @see NavigationGate#showAdThenOpen(Activity, Class)
     */
    @Override
    public void showAdThenOpen(
            @NonNull Activity currentActivity,
            @NonNull Class<?> targetActivityClass) {

        // Runs after the ad, and also after a failed one, so a failed ad does not block navigation.
        Runnable launchTask = () ->
                launchActivityNow(currentActivity, targetActivityClass);

        // Within the cooldown the target opens without asking Yardstick for an ad.
        if (!shouldShowAd(System.currentTimeMillis())) {
            launchTask.run();
            return;
        }
        Yardstick.getImpl().showAd(
                currentActivity,
                () -> {
                    lastAdShownTime.set(System.currentTimeMillis());
                    launchTask.run();
                },
                () -> {
                    onAdFailed();
                    launchTask.run();
                }
        );
    }

    /**
     * Initializes the ad system for showing interstitial ads.
     * 
     * This method binds the FloatingWindowService via Yardstick
     * to enable ad display.
     * 
     * @see NavigationGate#initAds()
     */
    @Override
    public void initAds() {
        bindAdService();
    }
}
