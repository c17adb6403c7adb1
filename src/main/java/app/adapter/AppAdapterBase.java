/*
 * Shared base for the app-list adapters. It takes the PackageManager and a settings navigator from
 * the context once, at construction. It fills an icon and a label from an entry's application
 * info, and passes settings requests to the navigator. Subclasses call bindAppViews from their
 * bind code and openAppSettings from their click handlers.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppEntry;

public abstract class AppAdapterBase<VH extends RecyclerView.ViewHolder> extends ContextAdapter<VH> implements AppInfoBinder {

    protected final PackageManager packageManager;
    private final SettingsNavigator navigator;

    protected AppAdapterBase(@NonNull Context context) {
        super(context);
        this.packageManager = context.getPackageManager();
        this.navigator = new DefaultSettingsNavigator(context);
    }

    @Override
    public void bindAppInfo(@NonNull ImageView appIconView, @NonNull TextView appNameView, @NonNull AppEntry appUsage) {
        // Both the icon and the label are loaded through the PackageManager on every bind, on the
        // thread doing the binding.
        appIconView.setImageDrawable(appUsage.appInfo.loadIcon(packageManager));
        appNameView.setText(appUsage.appInfo.loadLabel(packageManager));
    }

    protected void bindAppViews(@NonNull ImageView appIconView, @NonNull TextView appNameView, @NonNull AppEntry appUsage) {
        bindAppInfo(appIconView, appNameView, appUsage);
    }

    protected void openAppSettings(@NonNull String packageName) {
        navigator.openAppSettings(packageName);
    }
}
