/*
 * Immutable value pairing a widget provider's display label, package and icon with its
 * AppWidgetProviderInfo. All four are set once in the constructor, taken without null checks, and
 * only read afterward.
 */
package apps;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.drawable.Drawable;

/**
 * One widget provider offered in the widget picker.
 */
public class WidgetChoice {
    private final String label;
    private final String packageName;
    private final Drawable icon;
    private final AppWidgetProviderInfo providerInfo;

    public WidgetChoice(String label, String packageName, Drawable icon, AppWidgetProviderInfo providerInfo) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
        this.providerInfo = providerInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public AppWidgetProviderInfo getProviderInfo() {
        return providerInfo;
    }
}
