/*
 * Contract for opening the system settings page of a package, given its name.
 */
package app.adapter;

import androidx.annotation.NonNull;

public interface SettingsNavigator {
    void openAppSettings(@NonNull String packageName);
}
