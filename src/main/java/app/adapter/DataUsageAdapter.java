/*
 * Shows apps ranked by network traffic over a time window, each with a bar scaled against a data
 * limit and a row that can be tapped when the app appears active. updateApps queries
 * NetworkStatsManager for each app, keeps only apps with traffic above zero and sorts them largest
 * first. Binding then checks whether each app is in the foreground, was used in the last few
 * seconds or runs a foreground process. Tapping an active row notifies the listener and opens the
 * app's settings through the settings navigator.
 */
package app.adapter;

import android.app.ActivityManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppConstants;

public class DataUsageAdapter extends RecyclerView.Adapter<DataUsageAdapter.UsageViewHolder> {

    private static final String TAG = "SampleAdapterConsumption";

    private final Context context;
    private final AppUsageListener listener;
    private final List<AppUsage> entries;
    private final SettingsNavigator appSettings;
    private final NetworkStatsManager networkStats;
    private final ActivityManager activityManager;
    private final UsageStatsManager usageStats;
    private final PackageManager packageManager;

    /**
     * dataLimit is the 100% mark for the progress bar and is stored as totalBytes in each
     * UsageData.
     */
    private long dataLimit = AppConstants.FIVE_GIGABYTES;
    /**
     * Length of the window, ending now, over which traffic is summed.
     */
    private long timeRange = AppConstants.THIRTY_DAYS_MS;
    // 0 = all networks, 1 = mobile only, 2 = wifi only
    private int filterMode = 0;

    public interface AppUsageListener {
        void onStopAppRequested(ApplicationInfo app);
    }

    static class UsageViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView usage;
        final ProgressBar progress;
        final ConstraintLayout container;

        UsageViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.R);
            name = v.findViewById(R.id.S);
            usage = v.findViewById(R.id.T);
            progress = v.findViewById(R.id.U);
            container = v.findViewById(R.id.V);
        }
    }
    /**
     * Usage for one app: usedBytes is the summed traffic and totalBytes is the data limit at query
     * time.
     */
    private static class UsageData {
        final long usedBytes;
        final long totalBytes;

        UsageData(long usedBytes, long totalBytes) {
            this.usedBytes = usedBytes;
            this.totalBytes = totalBytes;
        }
    }

    private static class AppUsage {
        final ApplicationInfo info;
        final UsageData usage;

        AppUsage(ApplicationInfo info, UsageData usage) {
            this.info = info;
            this.usage = usage;
        }
    }


    public DataUsageAdapter(Context context, List<ApplicationInfo> apps, AppUsageListener listener) {
        this.context = context;
        this.listener = listener;
        this.appSettings = new DefaultSettingsNavigator(context);
        this.networkStats = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        this.usageStats = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        this.packageManager = context.getPackageManager();
        // entries must exist before updateApps fills it, so it is created just before that call.
        this.entries = new ArrayList<>();
        updateApps(apps);
    }

    private void addAppIfUsed(@NonNull ApplicationInfo app) {
        UsageData usage = queryUsageData(app.packageName);
        // Apps with zero traffic in the window get no row, including those whose query failed
        // before any bytes were counted.
        if (usage.usedBytes > 0) {
            entries.add(new AppUsage(app, usage));
        }
    }

    private void bindActions(UsageViewHolder holder, AppUsage appUsage) {
        // Activity is checked on every bind, and the click lambda keeps the value from that
        // moment. An inactive row is disabled, and its click does nothing.
        boolean enabled = isAppActive(appUsage.info.packageName);
        holder.container.setEnabled(enabled);
        holder.container.setBackgroundResource(enabled ? R.drawable.L0 : R.drawable.K0);
        holder.container.setOnClickListener(v -> onActionClick(enabled, appUsage, v));
    }

    private void bindUsage(UsageViewHolder holder, AppUsage appUsage) {
        holder.usage.setText(formatBytes(appUsage.usage.usedBytes));
        holder.progress.setProgress(toPercent(appUsage.usage.usedBytes));
    }

    private void bindViewHolder(UsageViewHolder holder, AppUsage appUsage) {
        holder.icon.setImageDrawable(appUsage.info.loadIcon(packageManager));
        holder.name.setText(appUsage.info.loadLabel(packageManager));
        bindUsage(holder, appUsage);
        bindActions(holder, appUsage);
    }

    private String formatBytes(long bytes) {
        // Example: 1536 bytes gives log10(1536)/log10(1024), about 1.06, truncated to unit 1, and
        // 1536 / 1024 = 1.5, so the result is "1.5 KB".
        if (bytes <= 0) return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
        double value = bytes / Math.pow(1024, unitIndex);
        return String.format("%.1f %s", value, units[unitIndex]);
    }

    private static int compareByUsage(AppUsage a, AppUsage b) {
        // The arguments to Long.compare are swapped so that larger usage sorts first.
        return Long.compare(b.usage.usedBytes, a.usage.usedBytes);
    }

    private boolean hasRecentUsage(String packageName) {
        try {
            long currentTime = System.currentTimeMillis();
            // Only the last FIVE_SECONDS_MS are searched. The first stats entry for the package
            // decides, and it counts only if it was last used inside that window and has
            // foreground time.
            long recentStart = currentTime - AppConstants.FIVE_SECONDS_MS;

            List<UsageStats> recentStats = usageStats.queryUsageStats(
                    UsageStatsManager.INTERVAL_BEST,
                    recentStart,
                    currentTime
            );

            if (recentStats == null) return false;

            for (UsageStats stats : recentStats) {
                if (stats.getPackageName().equals(packageName)) {
                    return stats.getLastTimeUsed() > recentStart
                            && stats.getTotalTimeInForeground() > 0;
                }
            }

            return false;

        } catch (Exception e) {
            Log.e(TAG, "Error checking recent app usage: " + packageName, e);
            return false;
        }
    }

    private boolean includesMobile() {
        return filterMode == 0
                || filterMode == 1;
    }

    private boolean includesWifi() {
        return filterMode == 0
                || filterMode == 2;
    }

    private boolean isAppActive(String packageName) {
        try {
            // Checks run in order and stop at the first true. An exception that one of them does
            // not catch itself yields false here.
            return  isInForeground(packageName) ||
                    hasRecentUsage(packageName) ||
                    isProcessRunning(packageName);
        } catch (Exception e) {
            Log.e(TAG, "Error checking if app is running: " + packageName, e);
            return false;
        }
    }

    private boolean isInForeground(String packageName) {
        try {
            // Only the top task is requested, and its top activity's package must match. A
            // SecurityException is treated as not in the foreground.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            return taskInfo != null && !taskInfo.isEmpty() &&
                    packageName.equals(taskInfo.get(0).topActivity.getPackageName());
        } catch (SecurityException e) {
            Log.w(TAG, "Permission denied to check foreground app", e);
            return false;
        }
    }

    private boolean isProcessRunning(String packageName) {
        try {
            List<ActivityManager.RunningAppProcessInfo> processes =
                    activityManager.getRunningAppProcesses();

            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // A process counts only when its name equals the package name and it has
                    // foreground importance, so background processes do not make the row active.
                    if (process.processName.equals(packageName) &&
                            process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Error checking running processes: " + packageName, e);
            return false;
        }
    }

    private void onActionClick(boolean isRunning, AppUsage appUsage, View v) {
        // isRunning is the state captured at bind time. The listener is told before the settings
        // screen opens.
        if (isRunning) {
            listener.onStopAppRequested(appUsage.info);
            openAppSettings(appUsage.info.packageName);
        }
    }

    private void openAppSettings(String packageName) {
        try {
            appSettings.openAppSettings(packageName);
        } catch (Exception e) {
            // Failures from the navigator are logged and swallowed, so a failed open does not
            // propagate out of the click.
            Log.e(TAG, "Failed to open app settings for: " + packageName, e);
        }
    }

    private void sortAndRefresh() {
        // Sorting happens in place before notifyDataSetChanged, so the positions used in
        // onBindViewHolder follow the new order.
        Collections.sort(entries, DataUsageAdapter::compareByUsage);
        notifyDataSetChanged();
    }

    private int toPercent(long usedBytes) {
        // Usage above the limit clamps to 1, so the bar stops at PERCENT_MAX. Example: usedBytes
        // at half of dataLimit gives 0.5 times PERCENT_MAX.
        return (int) (Math.min(1f, (float) usedBytes / dataLimit) * AppConstants.PERCENT_MAX);
    }

    private UsageData queryUsageData(String packageName) {
        long used = 0;
        try {
            // Network buckets are keyed by the uid taken from PackageManager. An unknown package
            // throws here and leaves used at 0.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            int uid = info.uid;
            long endTime = System.currentTimeMillis();
            long startTime = endTime - timeRange;

            // Wifi assigns and mobile adds, so with mode 0 the two totals combine. A filterMode
            // outside 0 to 2 counts neither and yields 0.
            if (includesWifi()) {
                used = sumNetworkBytes(uid, ConnectivityManager.TYPE_WIFI, startTime, endTime);
            }

            if (includesMobile()) {
                used += sumNetworkBytes(uid, ConnectivityManager.TYPE_MOBILE, startTime, endTime);
            }

        } catch (Exception e) {
            Log.e(TAG, "Error calculating network usage for: " + packageName, e);
        }

        return new UsageData(used, dataLimit);
    }

    private long sumNetworkBytes(int uid, int networkType, long startTime, long endTime) {
        long total = 0;
        // Sums received plus sent bytes of every bucket in the device summary that belongs to uid,
        // passing a null subscriber id. One Bucket object is reused for each read. The stats are
        // closed in finally even when reading fails, and the sum gathered so far is returned.
        NetworkStats stats = null;

        try {
            stats = networkStats.querySummary(networkType, null, startTime, endTime);
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                if (bucket.getUid() == uid) {
                    total += bucket.getRxBytes() + bucket.getTxBytes();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting network usage", e);
        } finally {
            if (stats != null) {
                stats.close();
            }
        }

        return total;
    }

    @Override
    public int getItemCount() { return entries.size(); }

    public void setFilterMode(int filterMode) {
        // Re-sorts and redraws the existing entries only. Their usage figures stay as last queried
        // until updateApps runs again.
        this.filterMode = filterMode;
        sortAndRefresh();
    }

    public void setTimeRange(long timeRange) {
        // As with setFilterMode, the new window applies only to queries made by the next
        // updateApps.
        this.timeRange = timeRange;
        sortAndRefresh();
    }

    @Override
    public void onBindViewHolder(@NonNull UsageViewHolder holder, int position) {
        bindViewHolder(holder, entries.get(position));
    }

    @Override
    @NonNull
    public UsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.h, parent, false);
        return new UsageViewHolder(view);
    }

    public void updateApps(List<ApplicationInfo> apps) {
        // Rebuilds the rows from scratch: each app is queried again with the current filter, time
        // range and limit, then the whole list is sorted and redrawn.
        entries.clear();
        for (ApplicationInfo app : apps) {
            addAppIfUsed(app);
        }
        sortAndRefresh();
    }
}
