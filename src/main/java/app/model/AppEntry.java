package app.model;

import android.content.pm.ApplicationInfo;

/**
 * One app's usage in a time range, as the usage lists show it.
 */
public class AppEntry {
    public final ApplicationInfo appInfo;
    public final String packageName;
    /** Milliseconds of use in the range. */
    public final long usageTime;
    public final CharSequence usageSummary;
    public final boolean enabled;

    public AppEntry(ApplicationInfo appInfo, long usageTime, CharSequence usageSummary) {
        this.appInfo = appInfo;
        this.packageName = appInfo.packageName;
        this.usageTime = usageTime;
        this.usageSummary = usageSummary;
        this.enabled = appInfo.enabled;
    }
}
