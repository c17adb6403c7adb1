/*
 * Declares a hook that returns the Activity class to use for a given Context.
 */
package app.cleaner;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ActivityClassProvider {
    @NonNull
    Class<?> getActivityClass(@NonNull Context context);
}
