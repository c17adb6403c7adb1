/*
 * Declares a hook that starts an Activity of a given class from a Context.
 */
package app.cleaner;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ActivityLauncher {
    void startActivity(@NonNull Context context, @NonNull Class<?> activityClass);
}
