/*
 * Contract for filling an icon view and a name view from one app entry.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.AppEntry;

public interface AppInfoBinder {
    void bindAppInfo(@NonNull ImageView appIconView, @NonNull TextView appNameView, @NonNull AppEntry appUsage);
}
