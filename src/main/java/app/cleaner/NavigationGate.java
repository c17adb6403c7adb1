package app.cleaner;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Ad-gated navigation, reached through AdGatedNavigator; AdGatedLauncher is the implementation.
 */
public interface NavigationGate {
    void initAds();

    void showAdThenOpen(@NonNull Activity currentActivity, @NonNull Class<?> targetActivityClass);

    void openActivity(@NonNull Activity currentActivity, @NonNull Class<?> targetActivityClass);
}
