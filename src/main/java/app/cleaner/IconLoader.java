/*
 * Declares icon loading for a package or activity: a lookup by names, and two loaders that may use
 * an AppInfoProvider and are declared to return a non-null drawable.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IconLoader {
    /**
     * Declared nullable, unlike the other two methods, so callers must check the result.
     */
    @Nullable
    Drawable loadIconByName(@Nullable Context context, @Nullable String packageName, @Nullable String activityName);

    @NonNull
    Drawable loadAppIcon(@Nullable Context context, @NonNull PackageManager pm, @Nullable AppInfoProvider provider, @NonNull String packageName, @Nullable ApplicationInfo appInfo);

    @NonNull
    Drawable loadActivityIcon(@Nullable Context context, @NonNull PackageManager pm, @Nullable AppInfoProvider provider, @NonNull String packageName, @Nullable ActivityInfo activityInfo);
}
