/*
 * Shows how much mobile and Wi-Fi data was used over a selectable period and lists installed
 * non-system apps for per-app usage. onCreate binds the views and wires the period buttons,
 * network spinner and app list through UiController. It then either sends the user to the usage
 * access settings screen or loads data through UsageLoader. periodIndex and networkFilter are
 * shared state: the buttons and spinner change them and call refreshUsage, which reads them to
 * build the time window and the adapter settings. Each load checks usage access first, and without
 * access the display is reset to zero.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DataUsageAdapter;
import app.adapter.TextSpinnerAdapter;
import app.cleaner.SizeFormatter;
import app.util.AppConstants;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.ui.components.NexUsageBar;
import com.lanleria.cleaner.forandroidre.ui.components.NexUsageBarMobile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NexConsumptionActivity extends NexAbstractEdgeToEdgeActivity implements DataUsageAdapter.AppUsageListener {

    /**
     * Matched in onActivityResult to recognise the return from the usage access settings screen.
     */
    private static final int USAGE_ACCESS_REQUEST_CODE = 1;

    /**
     * The helpers are inner classes, so they read and write this activity's fields directly
     * instead of receiving them as arguments.
     */
    private final UsageLoader usageLoader = new UsageLoader();
    private final UiController uiController = new UiController();
    private final UsageAccessChecker accessChecker = new UsageAccessChecker();

    private TextView mobileTotalText;
    private TextView wifiTotalText;

    private NexUsageBarMobile mobileUsageBar;
    private NexUsageBar wifiUsageBar;
    private RecyclerView appRecyclerView;
    private Spinner networkSpinner;
    private ImageView previousPeriodButton;
    private ImageView nextPeriodButton;
    private TextView periodLabel;

    private NetworkStatsManager networkStatsManager;
    private ActivityManager activityManager;
    private DataUsageAdapter appAdapter;

    /**
     * Indexes both RETENTION_OPTIONS, whose length wraps it, and LONG_DURATIONS_MS, so that second
     * array needs at least as many entries or loading throws outside the try block.
     */
    private int periodIndex = 0;
    /**
     * Spinner position of the chosen network option, passed unchanged to the adapter's
     * setFilterMode.
     */
    private int networkFilter = 0;

    /**
     * Must run before any refresh or stop request, since both use these managers.
     */
    private void initSystemServices() {
        networkStatsManager = (NetworkStatsManager)
                getSystemService(Context.NETWORK_STATS_SERVICE);
        activityManager = (ActivityManager)
                getSystemService(ACTIVITY_SERVICE);
    }

    /**
     * Totals are loaded before the list, and each step re-checks usage access on its own.
     */
    private void refreshUsage() {
        usageLoader.loadNetworkTotals();
        usageLoader.refreshAppList();
    }

    /**
     * Called back by the adapter, which receives this activity as its listener in setupAppList.
     * The toast is shown whether or not any process was running.
     */
    @Override
    public void onStopAppRequested(ApplicationInfo app) {
        activityManager.killBackgroundProcesses(app.packageName);
        Toast.makeText(this, "Stopped " + app.loadLabel(getPackageManager()),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * If access is still not granted after returning from settings, the screen closes. If it was
     * granted, onResume runs after this and performs the refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USAGE_ACCESS_REQUEST_CODE && !accessChecker.hasUsageAccess()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        // The layout must be set before bindViews, because every view is looked up by id in it.
        setContentView(R.layout.I);
        applyWindowInsets(R.id.y3);
        initSystemServices();
        // bindViews must come first, since the setup calls use the bound fields. setupAppList must
        // run before the first refreshUsage, because refreshAppList calls appAdapter directly.
        uiController.bindViews();
        uiController.setupPeriodButtons();
        uiController.setupNetworkSpinner();
        uiController.setupAppList();

        // Without access the screen shows zeros and opens the system settings page, and the
        // outcome is handled in onActivityResult.
        if (!accessChecker.hasUsageAccess()) {
            uiController.resetUsageDisplay();
            startActivityForResult(
                    new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    USAGE_ACCESS_REQUEST_CODE);
        } else {
            refreshUsage();
        }
    }

    /**
     * Re-checking on each resume picks up access granted or revoked in settings. When access is
     * already granted, the first start loads data both in onCreate and here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (accessChecker.hasUsageAccess()) {
            refreshUsage();
        } else {
            uiController.resetUsageDisplay();
        }
    }

    private class UsageAccessChecker {
        /**
         * Reads the usage stats app op for this app's own uid and package. Only MODE_ALLOWED
         * counts, so any other mode gives false, as does failing to find this app's own package
         * info.
         */
        boolean hasUsageAccess() {
            try {
                ApplicationInfo info = getPackageManager()
                        .getApplicationInfo(getPackageName(), 0);
                AppOpsManager appOps = (AppOpsManager)
                        getSystemService(Context.APP_OPS_SERVICE);
                return appOps.checkOpNoThrow(
                        AppOpsManager.OPSTR_GET_USAGE_STATS,
                        info.uid,
                        info.packageName
                ) == AppOpsManager.MODE_ALLOWED;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    private class UsageLoader {
        void loadNetworkTotals() {
            if (!accessChecker.hasUsageAccess()) return;

            // The window ends now and reaches back by the chosen duration. For example, a duration
            // of 86,400,000 ms covers the last 24 hours.
            long duration = AppConstants.LONG_DURATIONS_MS[periodIndex];
            long end = System.currentTimeMillis();
            long start = end - duration;

            // A failure in either query resets the whole display to zero rather than showing just
            // one total.
            try {
                long mobileTotal =
                        queryNetworkBytes(ConnectivityManager.TYPE_MOBILE, start, end);
                long wifiTotal =
                        queryNetworkBytes(ConnectivityManager.TYPE_WIFI, start, end);

                updateTotals(mobileTotal, wifiTotal);
            } catch (Exception e) {
                e.printStackTrace();
                uiController.resetUsageDisplay();
            }
        }

        /**
         * Passes a null subscriber id and sums received plus sent bytes over every bucket. For
         * example, buckets of (rx 100, tx 20) and (rx 50, tx 30) give 200.
         */
        private long queryNetworkBytes(int networkType, long start, long end)
                throws RemoteException {

            NetworkStats stats = networkStatsManager
                    .querySummary(networkType, null, start, end);

            long total = 0;
            while (stats.hasNextBucket()) {
                NetworkStats.Bucket bucket = new NetworkStats.Bucket();
                stats.getNextBucket(bucket);
                total += bucket.getRxBytes() + bucket.getTxBytes();
            }
            stats.close();
            return total;
        }

        /**
         * Called only after both queries have returned.
         */
        private void updateTotals(long mobileBytes, long wifiBytes) {
            mobileTotalText.setText(SizeFormatter.formatWithUnit(mobileBytes));
            wifiTotalText.setText(SizeFormatter.formatWithUnit(wifiBytes));

            // Both bars are scaled relative to the larger of the two totals
            float max = Math.max(mobileBytes, wifiBytes);
            // The guard avoids 0/0 giving NaN. When both totals are 0, both bars are emptied.
            // Example: mobile 300 MB and Wi-Fi 1200 MB give progress values of 0.25 and 1.0.
            if (max > 0) {
                mobileUsageBar.setProgress(mobileBytes / max);
                wifiUsageBar.setProgress(wifiBytes / max);
            } else {
                mobileUsageBar.setProgress(0f);
                wifiUsageBar.setProgress(0f);
            }
        }

        void refreshAppList() {
            if (!accessChecker.hasUsageAccess()) return;

            PackageManager pm = getPackageManager();
            List<ApplicationInfo> installed = getUserApps(pm);

            // The period duration and the network filter are handed to the adapter before the new
            // list.
            appAdapter.setTimeRange(AppConstants.LONG_DURATIONS_MS[periodIndex]);
            appAdapter.setFilterMode(networkFilter);
            appAdapter.updateApps(installed);
        }

        /**
         * Keeps apps without FLAG_SYSTEM and drops this app itself. Updated system apps still
         * carry FLAG_SYSTEM, so they are dropped too.
         */
        @NonNull
        private List<ApplicationInfo> getUserApps(@NonNull PackageManager pm) {
            List<ApplicationInfo> apps =
                    pm.getInstalledApplications(PackageManager.GET_META_DATA);

            List<ApplicationInfo> filtered = new ArrayList<>();
            String myPackage = getPackageName();

            for (ApplicationInfo app : apps) {
                boolean isSystem = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (!isSystem && !app.packageName.equals(myPackage)) {
                    filtered.add(app);
                }
            }
            return filtered;
        }
    }

    private class UiController {
        /**
         * A wrong id yields null here, and the setProgressColor calls below would then throw.
         */
        void bindViews() {
            mobileTotalText = findViewById(R.id.o2);
            wifiTotalText = findViewById(R.id.q2);

            mobileUsageBar = findViewById(R.id.n2);
            wifiUsageBar = findViewById(R.id.p2);

            appRecyclerView = findViewById(R.id.t2);
            networkSpinner = findViewById(R.id.s2);

            previousPeriodButton = findViewById(R.id.j2);
            nextPeriodButton = findViewById(R.id.l2);
            periodLabel = findViewById(R.id.k2);

            wifiUsageBar.setProgressColor(getColor(R.color.X));
            mobileUsageBar.setProgressColor(getColor(R.color.v));

            findViewById(R.id.g2)
                    .setOnClickListener(this::onCloseClicked);
        }

        private void onCloseClicked(View view) {
            finish();
        }

        void setupAppList() {
            appRecyclerView.setLayoutManager(new LinearLayoutManager(NexConsumptionActivity.this));
            appAdapter = new DataUsageAdapter(
                    NexConsumptionActivity.this,
                    new ArrayList<>(),
                    NexConsumptionActivity.this
            );
            appRecyclerView.setAdapter(appAdapter);
        }

        /**
         * The selected position in NETWORK_OPTIONS becomes networkFilter. Android also reports the
         * initial selection to this listener after layout, so a refresh runs then as well.
         */
        void setupNetworkSpinner() {
            ArrayAdapter<String> adapter = new TextSpinnerAdapter(
                    NexConsumptionActivity.this,
                    Arrays.asList(AppConstants.NETWORK_OPTIONS)
            );
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            networkSpinner.setAdapter(adapter);
            networkSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    networkFilter = position;
                    // Totals reload too, although the filter only feeds the app list.
                    refreshUsage();
                }

                @Override public void onNothingSelected(AdapterView<?> parent) {}
            });
        }

        void setupPeriodButtons() {
            // Shows the label for the starting period, index 0.
            periodLabel.setText(AppConstants.RETENTION_OPTIONS[periodIndex]);

            previousPeriodButton.setOnClickListener(this::onPreviousPeriodClicked);
            nextPeriodButton.setOnClickListener(this::onNextPeriodClicked);
        }

        private void onPreviousPeriodClicked(View view) {
            // Adding the length before the modulo keeps the index non-negative. For example, with
            // a length of 4, stepping back from 0 gives (0 - 1 + 4) % 4 = 3, the last option.
            periodIndex =
                    (periodIndex - 1 + AppConstants.RETENTION_OPTIONS.length)
                            % AppConstants.RETENTION_OPTIONS.length;
            periodLabel.setText(AppConstants.RETENTION_OPTIONS[periodIndex]);
            refreshUsage();
        }

        private void onNextPeriodClicked(View view) {
            // Wraps from the last option back to the first. For example, with a length of 4, index
            // 3 becomes (3 + 1) % 4 = 0.
            periodIndex =
                    (periodIndex + 1) % AppConstants.RETENTION_OPTIONS.length;
            periodLabel.setText(AppConstants.RETENTION_OPTIONS[periodIndex]);
            refreshUsage();
        }

        /**
         * Used when access is missing or loading fails. Clearing the list is skipped while the
         * adapter has not yet been created.
         */
        void resetUsageDisplay() {
            mobileTotalText.setText("0 B");
            wifiTotalText.setText("0 B");

            mobileUsageBar.setProgress(0.0F);
            wifiUsageBar.setProgress(0.0F);

            if (appAdapter != null) {
                appAdapter.updateApps(new ArrayList<>());
            }
        }
    }
}
