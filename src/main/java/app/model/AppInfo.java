/*
 * Mutable holder with no logic of its own. The four-argument constructor leaves installTime at 0
 * until setInstallTime is called. The empty constructor leaves every field null or 0, to be filled
 * through the setters one by one.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One launchable app: label, package, launcher activity, icon and first install time.
 */
public class AppInfo {
    private String label;
    private String packageName;
    private String className;
    private Drawable icon;
    private long installTime;

    public AppInfo() {
    }

    public AppInfo(String label, String packageName, String className, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the stored Drawable itself, not a copy, so changes a caller makes to it are seen by
     * every holder of this AppInfo.
     */
    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }
}
