/*
 * Opens the system application-details settings screen for a package. It builds an
 * ACTION_APPLICATION_DETAILS_SETTINGS intent with a package: data URI and starts it from the
 * stored context.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

public class DefaultSettingsNavigator implements SettingsNavigator {

    private final Context context;

    public DefaultSettingsNavigator(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    private static Uri buildPackageUri(@NonNull String packageName) {
        return Uri.parse("package:" + packageName);
    }

    @NonNull
    private Intent buildSettingsIntent(@NonNull String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(buildPackageUri(packageName));
        // NEW_TASK lets the intent start from a non-activity context such as the application
        // context, where startActivity would otherwise throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void openAppSettings(@NonNull String packageName) {
        context.startActivity(buildSettingsIntent(packageName));
    }
}
