/*
 * Drives the device info, data usage, app usage and dosage screens against faked system services
 * and checks the text they show. A nested pair of shadows stands in for network statistics: tests
 * add buckets to a shared static list, and each querySummary call copies the matching buckets into
 * a fresh result that the screen then reads one by one. App usage comes from Robolectric's usage
 * stats shadow, and labels come from installed PackageInfo entries. Every test starts with usage
 * access granted and the traffic list empty.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.ui.activity.NexConsumptionActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexDosageActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexInfoActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.MemoryInfo;

/** Device info, data usage, app usage and dosage screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsageScreensTest.ShadowNetworkStatsManager.class, UsageScreensTest.ShadowNetworkStats.class})
public class UsageScreensTest {
    // Captured once when the class loads; every bucket time and usage time is placed relative to
    // it.
    private static final long NOW = System.currentTimeMillis();
    // These are binary megabytes: 300 * MB is 314,572,800 bytes, which the data usage screen
    // prints as 300.0 MB.
    private static final long MB = 1024 * 1024;

    /** The phone's traffic counter: buckets of {network type, uid, rx bytes, tx bytes, time}. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowNetworkStatsManager {
        /**
         * Static and read by every query, so setUp clears it before each test.
         */
        static final List<long[]> TRAFFIC = new ArrayList<>();

        @Implementation
        protected NetworkStats querySummary(int networkType, String subscriberId, long start, long end) {
            // newInstanceOf builds the NetworkStats without its real constructor, and extract
            // reaches the shadow whose deque the loop below fills.
            NetworkStats stats = Shadow.newInstanceOf(NetworkStats.class);
            ShadowNetworkStats shadow = Shadow.extract(stats);
            for (long[] bucket : TRAFFIC) {
                if (bucket[0] == networkType && bucket[4] >= start && bucket[4] <= end) {
                    shadow.buckets.add(bucket);
                }
            }
            return stats;
        }
    }

    @Implements(NetworkStats.class)
    public static class ShadowNetworkStats {
        /**
         * Each result has its own queue: querySummary fills it, and getNextBucket empties it front
         * to back, so a result can be read through only once.
         */
        final Deque<long[]> buckets = new ArrayDeque<>();

        @Implementation
        protected boolean hasNextBucket() {
            return !buckets.isEmpty();
        }

        @Implementation
        protected boolean getNextBucket(NetworkStats.Bucket bucket) {
            // poll yields null on an empty deque, so callers must ask hasNextBucket first. Only
            // the uid and both byte counts are copied into the bucket; its times and other fields
            // stay unset.
            long[] next = buckets.poll();
            ReflectionHelpers.setField(bucket, "mUid", (int) next[1]);
            ReflectionHelpers.setField(bucket, "mRxBytes", next[2]);
            ReflectionHelpers.setField(bucket, "mTxBytes", next[3]);
            return true;
        }

        @Implementation
        protected void close() {
        }
    }

    @Before
    public void setUp() {
        ShadowNetworkStatsManager.TRAFFIC.clear();
        // A default stub is registered under the network stats service name so the framework has a
        // binder for it; the shadow above answers the queries themselves.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class,
                new INetworkStatsService.Default());
        // Access is granted for every test; the last test withholds it again.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private static void setUsageAccess(int mode) {
        // The mode is keyed by this app's own uid and package name: MODE_ALLOWED grants usage
        // access and MODE_IGNORED withholds it.
        shadowOf(Phone.app().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Phone.app().getApplicationInfo().uid, Phone.app().getPackageName(), mode);
    }

    // The uid given here must match the uid used in traffic so that a bucket can be tied to the
    // app's label on screen.
    private static void install(String packageName, int uid, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(Phone.app().getPackageManager()).installPackage(info);
    }

    private static void traffic(int networkType, int uid, long bytes, long daysAgo) {
        // The total is split evenly between received and sent bytes, so the screen's sum of both
        // gives back the total; an odd total would lose one byte to integer division.
        ShadowNetworkStatsManager.TRAFFIC.add(
                new long[] {networkType, uid, bytes / 2, bytes / 2, NOW - TimeUnit.DAYS.toMillis(daysAgo)});
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        Activity activity = Phone.start(new Intent(Phone.app(), screen));
        // Idling runs the work the screen posted while starting, so its first load is done before
        // the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Each row's name and value text, top to bottom. */
    private static List<String> rows(Activity screen, int listId, int valueId) {
        // Idles again so that a list reloaded after a selection or click is laid out before its
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so a row scrolled off screen would not appear; the
        // lists in these tests hold at most three apps.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The two texts of a row are joined by one space, giving strings like "Video 900.0
            // MB".
            rows.add(text(list.getChildAt(i), R.id.S) + " " + text(list.getChildAt(i), valueId));
        }
        return rows;
    }

    private static void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection callback and the reload it triggers run before the
        // caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoShowsWhatTheDeviceReports() throws Exception {
        ShadowBuild.setModel("Pixel Test");
        ShadowBuild.setVersionRelease("15");
        // The extras use BatteryManager's units: temperature is in tenths of a degree, so 315
        // shows as 31.5℃, and voltage is in millivolts, so 4200 shows as 4.2V.
        Phone.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 67)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-poly"));
        ShadowSensorManager sensors = shadowOf(Phone.app().getSystemService(SensorManager.class));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // the shadow's default volume (8 GB, 4 GB free)
        shadowOf(Phone.app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "internal", new File("/storage/emulated/0"), "Internal", UserHandle.of(0), "mounted")
                .setFsUuid(null).build());

        Activity info = open(NexInfoActivity.class);
        View screen = info.getWindow().getDecorView();
        assertEquals("Pixel Test", text(screen, R.id.O0));
        assertEquals("Android 15", text(screen, R.id.P0));
        assertEquals("4.0GB/8.0GB", text(screen, R.id.X0));
        assertEquals("Overheat", text(screen, R.id.Y0));
        assertEquals("67%", text(screen, R.id.Z0));
        assertEquals("4.2V", text(screen, R.id.b1));
        assertEquals("31.5℃", text(screen, R.id.c1));
        assertEquals("Charging", text(screen, R.id.d1));
        assertEquals("Li-poly", text(screen, R.id.f1));
        assertEquals("Not Supported", text(screen, R.id.g1));
        assertEquals("Supported", text(screen, R.id.k1));
        // The first figure depends on the machine that runs the test, so only the format and the
        // total are checked; the total divides bytes by 1 << 30 and keeps one decimal place.
        assertTrue(text(screen, R.id.T0).matches("[0-9.]+GB/[0-9.]+GB"));
        assertTrue(text(screen, R.id.T0).endsWith(String.format("/%.1fGB", MemoryInfo.getTotalMemory() / (float) (1 << 30))));
        screen.findViewById(R.id.M0).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void dataUsageListsAppsByTrafficForFilterAndPeriod() throws Exception {
        install("com.example.maps", 10101, "Maps");
        install("com.example.video", 10102, "Video");
        install("com.example.notes", 10103, "Notes");
        traffic(ConnectivityManager.TYPE_MOBILE, 10101, 300 * MB, 0);
        traffic(ConnectivityManager.TYPE_WIFI, 10102, 900 * MB, 3);
        traffic(ConnectivityManager.TYPE_WIFI, 10101, 100 * MB, 10);

        Activity screen = open(NexConsumptionActivity.class);
        assertEquals("300.0 MB", text(screen.getWindow().getDecorView(), R.id.o2));
        assertEquals("1000.0 MB", text(screen.getWindow().getDecorView(), R.id.q2));
        // Buckets are summed per uid across network types, so Maps shows 300 + 100 = 400 MB, and
        // the rows are ordered from largest to smallest. All three buckets fall inside the
        // starting period.
        assertEquals(Arrays.asList("Video 900.0 MB", "Maps 400.0 MB"), rows(screen, R.id.t2, R.id.T));

        select(screen, R.id.s2, 1);  // mobile only
        // With mobile only, both Wi-Fi buckets drop out, which leaves Maps with its 300 MB.
        assertEquals(Arrays.asList("Maps 300.0 MB"), rows(screen, R.id.t2, R.id.T));

        screen.findViewById(R.id.l2).performClick();  // 24 hours
        select(screen, R.id.s2, 0);
        assertEquals("24 Hours", text(screen.getWindow().getDecorView(), R.id.k2));
        // In a 24-hour window, both Wi-Fi buckets, three and ten days old, fall outside the query
        // range. That total drops to 0 B, and only today's mobile bucket for Maps remains.
        assertEquals("0 B", text(screen.getWindow().getDecorView(), R.id.q2));
        assertEquals(Arrays.asList("Maps 300.0 MB"), rows(screen, R.id.t2, R.id.T));
    }

    @Test
    public void dataUsageActionStopsRunningApp() throws Exception {
        install("com.example.maps", 10101, "Maps");
        traffic(ConnectivityManager.TYPE_MOBILE, 10101, 300 * MB, 0);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.maps", 4242, new String[] {"com.example.maps"});
        // A foreground process for the Maps package gives the screen a running app to stop.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager activityManager = Phone.app().getSystemService(ActivityManager.class);
        shadowOf(activityManager).setProcesses(Arrays.asList(process));

        Activity screen = open(NexConsumptionActivity.class);
        // Called only to idle the looper and lay the list out; the rows themselves are not
        // checked.
        rows(screen, R.id.t2, R.id.T);
        ((RecyclerView) screen.findViewById(R.id.t2)).getChildAt(0).performClick();
        assertEquals("Stopped Maps", ShadowToast.getTextOfLatestToast());
        // The activity manager shadow records the package passed to killBackgroundProcesses, so
        // this shows that the click asked to stop Maps.
        assertEquals("com.example.maps", shadowOf(activityManager).getBackgroundPackage());
    }

    private static void used(String packageName, long foregroundMinutes, long serviceMinutes, int launches, long hoursAgo) {
        // Each app's stats end hoursAgo before NOW and start one second earlier. Music, at 30
        // hours, falls outside a 60-minute range but inside seven days.
        long time = NOW - TimeUnit.HOURS.toMillis(hoursAgo);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                .setFirstTimeStamp(time - 1000).setLastTimeStamp(time)
                .setTotalTimeInForeground(TimeUnit.MINUTES.toMillis(foregroundMinutes)).build();
        // Background time is written straight into the stats field; the 120 minutes given for
        // Music is what the dosage screen shows as Background 2h 0m.
        ReflectionHelpers.setField(stats, "mTotalTimeForegroundServiceUsed", TimeUnit.MINUTES.toMillis(serviceMinutes));
        ShadowUsageStatsManager usage = shadowOf(Phone.app().getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
        for (int i = 0; i < launches; i++) {
            // Each launch is one ACTIVITY_RESUMED event, spaced one millisecond apart going back
            // from the stats' last time stamp.
            usage.addEvent(packageName, time - i, UsageEvents.Event.ACTIVITY_RESUMED);
        }
    }

    private static List<String> usageRows(Class<? extends Activity> type, int valueId) throws Exception {
        install("com.example.maps", 10101, "Maps");
        install("com.example.video", 10102, "Video");
        install("com.example.music", 10103, "Music");
        used("com.example.maps", 5, 0, 9, 0);
        used("com.example.video", 90, 0, 2, 0);
        used("com.example.music", 30, 120, 1, 30);

        Activity screen = open(type);
        // Within the last 60 minutes only Maps and Video are present, and ordered by launches,
        // Maps with 9 comes before Video with 2.
        List<String> seen = new ArrayList<>(rows(screen, R.id.usage_apps, valueId));   // last 60 minutes, launches
        select(screen, R.id.usage_range, 3);    // last 7 days
        select(screen, R.id.usage_sort, 1);     // foreground
        // Over seven days all three apps appear; by foreground time they run Video 90m, Music 30m,
        // Maps 5m.
        seen.addAll(rows(screen, R.id.usage_apps, valueId));
        select(screen, R.id.usage_sort, 2);     // background
        // Sorted by background time, Music leads with 120 minutes, and only that top row is kept.
        seen.addAll(rows(screen, R.id.usage_apps, valueId).subList(0, 1));

        ((RecyclerView) screen.findViewById(R.id.usage_apps)).getChildAt(0).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The first row is Music in the background order, so the click opens the app details
        // settings for com.example.music.
        assertEquals("package:com.example.music", settings.getDataString());
        return seen;
    }

    @Test
    public void usageListsAppsInRangeAndOrder() throws Exception {
        // The values are foreground times: 90 minutes prints as 1h 30m, and 5 minutes as 5m.
        assertEquals(Arrays.asList("Maps 5m", "Video 1h 30m",
                "Video 1h 30m", "Music 30m", "Maps 5m", "Music 2h 0m"), usageRows(NexUsageActivity.class, R.id.i0));
    }

    @Test
    public void dosageListsAppsInRangeAndOrder() throws Exception {
        // The dosage screen gives the same six rows as the usage screen, each with launch count
        // and both times; zero background time prints as 0s.
        assertEquals(Arrays.asList("Maps Launches 9, Foreground 5m, Background 0s",
                "Video Launches 2, Foreground 1h 30m, Background 0s",
                "Video Launches 2, Foreground 1h 30m, Background 0s",
                "Music Launches 1, Foreground 30m, Background 2h 0m",
                "Maps Launches 9, Foreground 5m, Background 0s",
                "Music Launches 1, Foreground 30m, Background 2h 0m"), usageRows(NexDosageActivity.class, R.id.h0));
    }

    @Test
    public void withoutUsageAccessEachScreenSendsToTheSettings() throws Exception {
        // Access is withheld once, before the loop, so each of the three screens opens without it.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        for (Class<? extends Activity> type : Arrays.asList(
                NexConsumptionActivity.class, NexUsageActivity.class, NexDosageActivity.class)) {
            Activity screen = open(type);
            // Each screen asks for usage access through a start for result, and a cancelled result
            // makes it finish.
            Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, asked.getAction());
            shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
            assertTrue(screen.isFinishing());
        }
    }
}
