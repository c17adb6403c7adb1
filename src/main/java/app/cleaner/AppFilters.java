/*
 * Static entry point for app exclusion checks. It forwards every call to one shared
 * DefaultAppFilter, which is created when the class loads.
 */
package app.cleaner;

import androidx.annotation.Nullable;

public final class AppFilters {
    private static final AppFilter delegate = new DefaultAppFilter();

    private AppFilters() {
        throw new AssertionError("Utility class - do not instantiate");
    }

    public static boolean isExcluded(@Nullable String appLabel, @Nullable String lowerPackageName) {
        return delegate.isExcluded(appLabel, lowerPackageName);
    }
}
