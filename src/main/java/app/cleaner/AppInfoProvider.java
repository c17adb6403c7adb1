/*
 * Declares how app and activity labels and icons are loaded from package metadata. Most loaders
 * come in both a blocking and a callback form; resolve-info icons come only in the callback form.
 * It also declares a way to reset caches.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public interface AppInfoProvider {
    String loadPackageLabel(Context ctx, ApplicationInfo appInfo);

    /**
     * Receives the label produced by one of the asynchronous label loaders.
     */
    interface LabelCallback {
        void onLabelLoaded(String label);
    }

    /**
     * Receives the drawable produced by one of the asynchronous icon loaders.
     */
    interface IconCallback {
        void onIconLoaded(Drawable icon);
    }

    Drawable loadPackageIcon(Context ctx, ApplicationInfo appInfo);

    void loadPackageLabelAsync(Context ctx, ApplicationInfo appInfo, LabelCallback callback);

    void loadPackageIconAsync(Context ctx, ApplicationInfo appInfo, IconCallback callback);

    Drawable loadActivityIcon(Context ctx, ActivityInfo activityInfo);

    void loadActivityIconAsync(Context ctx, ActivityInfo activityInfo, IconCallback callback);

    String loadResolveLabel(Context ctx, ResolveInfo resolveInfo);

    void loadResolveLabelAsync(Context ctx, ResolveInfo resolveInfo, LabelCallback callback);

    void loadResolveIconAsync(Context ctx, ResolveInfo resolveInfo, IconCallback callback);

    /**
     * Lets implementations that keep loaded labels or icons discard them.
     */
    void clearCaches();

}
