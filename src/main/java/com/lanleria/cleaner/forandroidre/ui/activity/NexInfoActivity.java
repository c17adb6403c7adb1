/*
 * Fills a device information screen with the model and Android release, RAM and storage usage as
 * text plus a percentage bar, sensor support flags, and battery readings that keep updating.
 * onCreate sets the layout, lets the sensor and battery helpers fetch their system services, binds
 * the header views, registers the battery receiver and then fills the RAM, storage and sensor rows
 * once. The inner helper classes reach the activity's views through its findViewById and share one
 * GB formatter. Only the battery helper keeps mutable state, written by each battery broadcast and
 * read back when its views are redrawn; onDestroy unregisters it.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.app.ActivityManager;
import android.app.usage.StorageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanleria.cleaner.forandroidre.R;

import java.util.List;

import app.util.AppConstants;
import app.util.MemoryInfo;
import app.cleaner.StorageSizes;

public class NexInfoActivity extends NexAbstractEdgeToEdgeActivity {
    /**
     * Used value comes first, then total, one decimal each: 3.2 and 8.0 give "3.2GB/8.0GB". The
     * decimal separator follows the default locale.
     */
    private static final String sizeFormat = "%.1fGB/%.1fGB";
    private static final String ramUsedLabel = "RAM Used";
    private static final String storageLabel = "Storage";
    /**
     * One helper per screen section, created with the activity so each inner class can call its
     * findViewById and getSystemService.
     */
    private final RamInfo ramInfo = new RamInfo();
    private final StorageInfo storageInfo = new StorageInfo();
    private final BatteryInfo batteryInfo = new BatteryInfo();
    private final SensorInfo sensorInfo = new SensorInfo();
    private TextView androidVersionView;
    private BatteryManager batteryManager;
    private TextView modelView;
    private SensorManager sensorManager;

    /**
     * Runs once, so RAM, storage and sensor rows are a snapshot taken when the screen opens.
     * Battery rows are filled by the receiver instead. It needs bindViews first, or modelView is
     * null, and initServices first, or the sensor rows are skipped.
     */
    private void showDeviceInfo() {
        modelView.setText(Build.MODEL);
        androidVersionView.setText("Android " + Build.VERSION.RELEASE);
        ramInfo.refresh(this);
        storageInfo.refresh(this);
        sensorInfo.updateSensorViews(this);
    }

    /**
     * Ids missing from the layout are skipped silently rather than throwing, so battery and sensor
     * rows tolerate an absent view.
     */
    private void setTextById(int viewId, String text) {
        TextView view = findViewById(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    private class RamInfo {
        /**
         * Fallback source for total RAM, read from the platform's memory snapshot.
         */
        private long getTotalRam() {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
            return memInfo.totalMem;
        }

        /**
         * The MemoryInfo utility is tried first. A result of zero counts as unavailable and
         * switches to the ActivityManager figure.
         */
        private float getTotalRamGb() {
            long totalRam = MemoryInfo.getTotalMemory();
            if (totalRam == 0L) {
                totalRam = getTotalRam();
            }
            return totalRam / AppConstants.GIGABYTE_FLOAT;
        }

        private long getUsedRam() {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memInfo);
            // Used RAM is total minus what the platform reports as available.
            return memInfo.totalMem - memInfo.availMem;
        }

        private float getUsedRamGb() {
            // Zero again means unavailable and falls back to the ActivityManager value. Total and
            // used may therefore come from different sources.
            long usedRam = MemoryInfo.getUsedMemory();
            if (usedRam == 0L) {
                usedRam = getUsedRam();
            }
            return usedRam / AppConstants.GIGABYTE_FLOAT;
        }

        private void updateRamViews(float usedRamGb, float totalRamGb,
                                    TextView ramLabel, ProgressBar ramProgress, TextView ramValue) {
            ramLabel.setText(ramUsedLabel);
            // The percentage truncates toward zero: 3.2 used of 8.0 total gives 40.
            ramProgress.setProgress((int) ((usedRamGb / totalRamGb) * AppConstants.PERCENT_MAX));
            ramValue.setText(formatGb(usedRamGb, totalRamGb));
        }

        /**
         * Looks up the three views by id on each call, reads total before used, then writes label,
         * bar and text together.
         */
        void refresh(Context context) {
            TextView ramLabel = findViewById(R.id.R0);
            ProgressBar ramProgress = findViewById(R.id.S0);
            TextView ramValue = findViewById(R.id.T0);
            float totalRamGb = getTotalRamGb();
            float usedRamGb = getUsedRamGb();
            updateRamViews(usedRamGb, totalRamGb, ramLabel, ramProgress, ramValue);
        }
    }

    private class StorageInfo {
        private void updateStorageViews(long totalSpaceBytes,
                                        long usedSpaceBytes,
                                        ProgressBar progressBar,
                                        TextView valueView) {
            // Bytes are turned into GB before the ratio, so the bar matches the printed figures.
            // For example, 64 GB used of 128 GB sets 50.
            float gbDivisor = AppConstants.GIGABYTE_FLOAT;
            float totalGb = totalSpaceBytes / gbDivisor;
            float usedGb = usedSpaceBytes / gbDivisor;

            progressBar.setProgress((int) ((usedGb / totalGb) * AppConstants.PERCENT_MAX));
            valueView.setText(formatGb(usedGb, totalGb));
        }

        void refresh(Context context) {
            TextView label = findViewById(R.id.V0);
            ProgressBar progressBar = findViewById(R.id.W0);
            TextView valueView = findViewById(R.id.X0);

            // Set before the try block, so the label still shows when the size lookup fails.
            label.setText("Storage");

            try {
                StorageManager storageManager =
                        (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
                StorageStatsManager storageStatsManager =
                        (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                long totalSpaceBytes =
                        StorageSizes.totalStorageBytes(storageManager, storageStatsManager);
                long usedSpaceBytes =
                        StorageSizes.usedStorageBytes(storageManager, storageStatsManager, totalSpaceBytes);
                updateStorageViews(totalSpaceBytes, usedSpaceBytes, progressBar, valueView);
            } catch (Exception e) {
                e.printStackTrace();
                valueView.setText("N/A");
            }
        }
    }

    private class BatteryInfo {
        /**
         * Null until register runs; unregister checks it so an unregistered receiver is never
         * passed to the platform.
         */
        private BroadcastReceiver receiver;
        private BatteryManager batteryManager;

        /**
         * These hold the last broadcast values and stay at these defaults until the first battery
         * broadcast arrives.
         */
        private int temperature = 0;
        private int voltage = 0;
        private int level = 0;
        private int status = 0;
        private String technology = "";

        private void updateViews() {
            setTextById(R.id.Z0, level + "%");
            // Always shows a fixed "100%", whatever the level.
            setTextById(R.id.a1, "100%");
            // The voltage extra is in millivolts, so 4200 shows "4.2V".
            setTextById(R.id.b1, String.format("%.1fV", voltage / 1000f));
            // The temperature extra is in tenths of a degree Celsius, so 312 shows "31.2℃".
            setTextById(R.id.c1, String.format("%.1f℃", temperature / 10f));
            // The same status text goes to two separate views.
            setTextById(R.id.d1, statusText());
            setTextById(R.id.e1, statusText());
            // getStringExtra returns null when the extra is absent, and "Li-ion" is shown then.
            setTextById(R.id.f1, technology != null ? technology : "Li-ion");
        }

        /**
         * Any value not listed here shows "Good", including GOOD itself and the UNKNOWN default
         * used when the extra is missing.
         */
        private String healthText(int health) {
            switch (health) {
                case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                    return "Overheat";
                case BatteryManager.BATTERY_HEALTH_DEAD:
                    return "Dead";
                case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                    return "Over Voltage";
                case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                    return "Unspecified Failure";
                case BatteryManager.BATTERY_HEALTH_COLD:
                    return "Cold";
                default:
                    return "Good";
            }
        }

        /**
         * The -1 default from readExtras and the initial 0 both fall through to "Unknown".
         */
        private String statusText() {
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    return "Charging";
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    return "Discharging";
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    return "Not Charging";
                case BatteryManager.BATTERY_STATUS_FULL:
                    return "Full";
                default:
                    return "Unknown";
            }
        }

        /**
         * Each broadcast overwrites all five fields; a missing numeric extra resets its field to
         * the default given here.
         */
        private void readExtras(Intent intent) {
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        }

        private void handleBatteryIntent(Intent intent) {
            readExtras(intent);
            // Health is not stored in a field. It is written straight to its view before
            // updateViews redraws the rest.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
            setTextById(R.id.Y0, healthText(health));
        }

        void register(Context context) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                        handleBatteryIntent(intent);
                        updateViews();
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so the current battery state reaches onReceive
            // right after registering, and the rows fill without waiting for a change.
            context.registerReceiver(receiver, filter);
        }

        void unregister(Context context) {
            if (receiver != null) {
                // Called from onDestroy so the registered receiver does not outlive the activity.
                context.unregisterReceiver(receiver);
            }
        }

        void initBatteryManager(Context context) {
            batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        }
    }

    private class SensorInfo {
        private SensorManager sensorManager;

        private void updateSensorRow(int viewId, int sensorType, List<Sensor> sensors) {
            boolean supported = hasSensor(sensors, sensorType);
            setTextById(viewId, supported ? "Supported" : "Not Supported");
        }

        /**
         * A linear scan in which any sensor of the type counts. An empty list gives false.
         */
        private boolean hasSensor(List<Sensor> sensors, int sensorType) {
            for (Sensor sensor : sensors) {
                if (sensor.getType() == sensorType) {
                    return true;
                }
            }
            return false;
        }

        void updateSensorViews(Context context) {
            // Without initSensorManager, or when the service is unavailable, the sensor rows keep
            // their layout text.
            if (sensorManager == null) return;
            // The full list is fetched once and reused for all seven checks.
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

            updateSensorRow(R.id.g1, Sensor.TYPE_ACCELEROMETER, sensors);
            updateSensorRow(R.id.h1, Sensor.TYPE_MAGNETIC_FIELD, sensors);
            updateSensorRow(R.id.i1, Sensor.TYPE_ORIENTATION, sensors);
            updateSensorRow(R.id.j1, Sensor.TYPE_GYROSCOPE, sensors);
            updateSensorRow(R.id.k1, Sensor.TYPE_LIGHT, sensors);
            updateSensorRow(R.id.l1, Sensor.TYPE_PROXIMITY, sensors);
            updateSensorRow(R.id.m1, Sensor.TYPE_AMBIENT_TEMPERATURE, sensors);
        }

        void initSensorManager(Context context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    private String formatGb(float used, float total) {
        return String.format(sizeFormat, used, total);
    }

    /**
     * The back control closes the screen. modelView and androidVersionView must be bound before
     * showDeviceInfo writes them.
     */
    private void bindViews() {
        findViewById(R.id.M0).setOnClickListener(this::onBackClick);
        modelView = findViewById(R.id.O0);
        androidVersionView = findViewById(R.id.P0);
    }

    private void startBatteryMonitor() {
        batteryInfo.register(this);
    }

    private void initServices() {
        sensorInfo.initSensorManager(this);
        batteryInfo.initBatteryManager(this);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupEdgeToEdge();
        // applyWindowInsets is given a view id from this layout, so it comes after setContentView.
        setContentView(R.layout.r);
        applyWindowInsets(R.id.y3);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);

        // Must precede showDeviceInfo; otherwise the sensor helper has no manager and leaves its
        // rows untouched.
        initServices();
        bindViews();

        startBatteryMonitor();
        showDeviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops battery updates so the receiver does not hold the destroyed activity.
        batteryInfo.unregister(this);
    }
}
