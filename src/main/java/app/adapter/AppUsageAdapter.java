/*
 * RecyclerView adapter for app entries. Each row shows an icon, a label and a prepared usage
 * summary text, and the row container is enabled or disabled per entry. onBindViewHolder hands
 * each entry to bindApp, which fills the shared icon and label, then the summary, then the enabled
 * state and the click handler. A tap on the container opens the entry's system settings page
 * through the base class.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppConstants;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;
import java.util.Objects;

import app.model.AppEntry;

/**
 * 应用列表适配器，点击条目打开该应用的系统设置页
 */
public class AppUsageAdapter extends ItemListAdapter<AppUsageAdapter.AppUsageViewHolder> {
    /**
     * Background for rows of enabled entries; DISABLED_BACKGROUND is used otherwise. Every bind
     * sets one of the two, so a recycled row never keeps the other state.
     */
    private static final int ENABLED_BACKGROUND = R.drawable.L0;
    private static final int DISABLED_BACKGROUND = R.drawable.K0;

    static class AppUsageViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView nameView;
        final TextView usageView;
        final ConstraintLayout container;

        AppUsageViewHolder(@NonNull View view) {
            super(view);
            icon = view.findViewById(R.id.R);
            nameView = view.findViewById(R.id.S);
            usageView = view.findViewById(R.id.h0);
            container = view.findViewById(R.id.V);
        }
    }

    public AppUsageAdapter(@NonNull Context context, @NonNull List<AppEntry> appList) {
        // Both arguments are checked eagerly, so a null fails here with a message rather than
        // later during layout. The list is kept by reference, so later changes to it must be
        // announced to the adapter by its owner.
        super(Objects.requireNonNull(context, "Context cannot be null"));
        Objects.requireNonNull(appList, "App list cannot be null");
        this.items = appList;
    }

    private void bindApp(@NonNull AppUsageViewHolder holder, @NonNull AppEntry appUsage) {
        bindAppViews(holder.icon, holder.nameView, appUsage);
        bindUsageSummary(holder, appUsage);
        bindActions(holder, appUsage);
    }

    private void bindUsageSummary(@NonNull AppUsageViewHolder holder, @NonNull AppEntry appUsage) {
        holder.usageView.setText(appUsage.usageSummary);
    }

    private void bindActions(@NonNull AppUsageViewHolder holder, @NonNull AppEntry appUsage) {
        bindEnabled(holder, appUsage);
        bindClick(holder, appUsage);
    }

    private void onSettingsClick(AppEntry appUsage, View view) {
        openAppSettings(appUsage.packageName);
    }

    private void bindClick(@NonNull AppUsageViewHolder holder, @NonNull AppEntry appUsage) {
        holder.container.setOnClickListener(view -> onSettingsClick(appUsage, view));
    }

    private void bindEnabled(@NonNull AppUsageViewHolder holder, @NonNull AppEntry appUsage) {
        boolean enabled = appUsage.enabled;
        // A disabled container consumes taps without calling its click listener, so disabled
        // entries cannot open settings.
        holder.container.setEnabled(enabled);
        holder.container.setBackgroundResource(enabled ? ENABLED_BACKGROUND : DISABLED_BACKGROUND);
    }

    @Override
    public int getItemCount() {
        // No null check is needed because the constructor rejects a null list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AppUsageViewHolder holder, int position) {
        bindApp(holder, items.get(position));
    }

    @NonNull
    @Override
    public AppUsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(AppConstants.APP_USAGE_ROW_LAYOUT, parent, false);

        return new AppUsageViewHolder(view);
    }
}
