/*
 * Declares a check that decides from an app's label and package name whether the app is excluded.
 */
package app.cleaner;

import androidx.annotation.Nullable;

public interface AppFilter {
    boolean isExcluded(@Nullable String appLabel, @Nullable String lowerPackageName);
}
