/*
 * RecyclerView adapter that shows one row per app entry, with its icon, label and formatted usage
 * time. Tapping a row opens that app's system settings page. Binding and click failures are
 * caught, so a bad entry shows a fallback row or a short toast instead of throwing.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;

import app.cleaner.DurationFormatter;
import app.model.AppEntry;

public class AppSettingsAdapter extends ItemListAdapter<AppSettingsAdapter.AppSettingsViewHolder> {

    static class AppSettingsViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView nameView;
        final TextView durationView;
        final ConstraintLayout container;

        AppSettingsViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.R);
            nameView = view.findViewById(R.id.S);
            durationView = view.findViewById(R.id.i0);
            container = view.findViewById(R.id.j0);
        }
    }

    public AppSettingsAdapter(Context context, List<AppEntry> appList) {
        super(context);
        // The list is kept by reference, not copied. A null list is tolerated because getItemCount
        // reports zero for it.
        this.items = appList;
    }

    /**
     * Any exception thrown while opening settings is swallowed and reported only by a short toast.
     * The view argument is not used.
     */
    private void onSettingsClick(String packageName, View view) {
        try {
            openAppSettings(packageName);
        } catch (Exception ignored) {
            Toast.makeText(context, "无法打开应用设置", Toast.LENGTH_SHORT).show();
        }
    }

    private static final String DEFAULT_DURATION = "0s";

    private void bindUsage(AppSettingsViewHolder holder, AppEntry appUsage) {
        try {
            bindAppViews(holder.icon, holder.nameView, appUsage);
            holder.durationView.setText(DurationFormatter.formatDuration(appUsage.usageTime));
        } catch (Exception e) {
            // On failure, showError replaces the name with a fixed string resource and the
            // duration with 0s. The icon keeps whatever the recycled holder showed before.
            showError(holder, e);
        }
    }

    private void showError(AppSettingsViewHolder holder, Exception e) {
        holder.nameView.setText(R.string.a);
        holder.durationView.setText(DEFAULT_DURATION);
    }

    private void bindSettingsClick(AppSettingsViewHolder holder, String packageName) {
        holder.container.setOnClickListener(view -> onSettingsClick(packageName, view));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull AppSettingsViewHolder holder, int position) {
        try {
            AppEntry app = items.get(position);
            bindUsage(holder, app);
            // The listener is set on every bind, so a recycled container opens the package of its
            // current entry, not the previous one.
            bindSettingsClick(holder, app.packageName);
        } catch (Exception e) {
            showError(holder, e);
        }
    }

    @NonNull
    @Override
    public AppSettingsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.l, parent, false);
        return new AppSettingsViewHolder(view);
    }
}
