/*
 * Shows the apps with usage in a chosen time window, read again from UsageStatsManager on every
 * resume and every spinner change. loadEntries combines per-package ACTIVITY_RESUMED counts from
 * the event stream with aggregated foreground and foreground-service times. It drops packages
 * whose three measures are all zero or that are no longer installed, then sorts the rest in
 * descending order of the chosen measure and hands them to the adapter from createAdapter. Without
 * usage access it opens the system settings, and it closes if the user returns without granting
 * access.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.adapter.AppSettingsAdapter;
import app.adapter.ItemListAdapter;
import app.adapter.TextSpinnerAdapter;
import app.cleaner.DurationFormatter;
import app.model.AppEntry;
import app.util.AppConstants;

/**
 * Lists the apps used in the range chosen from TIME_RANGE_OPTIONS, ordered by the measure chosen
 * from SORT_OPTIONS (launches, foreground time, background time), each with its usage time. It
 * needs usage access, as NexConsumptionActivity does.
 */
public class NexUsageActivity extends NexAbstractEdgeToEdgeActivity {

    /**
     * Marks the settings request, so onActivityResult reacts only to the return from the
     * usage-access screen.
     */
    private static final int USAGE_ACCESS_REQUEST_CODE = 1;

    private Spinner rangeSpinner;
    private Spinner sortSpinner;
    /**
     * Built by createAdapter in onCreate, so a subclass can change the row layout while the
     * loading stays the same.
     */
    private ItemListAdapter<?> adapter;

    /** The list's adapter; NexDosageActivity shows the same entries with AppUsageAdapter. */
    protected ItemListAdapter<?> createAdapter() {
        return new AppSettingsAdapter(this, new ArrayList<>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(R.layout.usage_list);
        applyWindowInsets(R.id.y3);
        findViewById(R.id.usage_back).setOnClickListener(v -> finish());
        // The spinners are set up here, before any onResume, because loadEntries reads both
        // selected positions.
        rangeSpinner = setupSpinner(R.id.usage_range, AppConstants.TIME_RANGE_OPTIONS);
        sortSpinner = setupSpinner(R.id.usage_sort, AppConstants.SORT_OPTIONS);
        RecyclerView list = findViewById(R.id.usage_apps);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        list.setAdapter(adapter);
        // This only asks for access; the list stays empty until then, since loadEntries returns
        // early without it.
        if (!hasUsageAccess()) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                    USAGE_ACCESS_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings without access closes the screen; with it, onResume loads.
        if (requestCode == USAGE_ACCESS_REQUEST_CODE && !hasUsageAccess()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the numbers, including right after the user grants
        // access in the settings.
        loadEntries();
    }

    private Spinner setupSpinner(int id, String[] options) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new TextSpinnerAdapter(this, Arrays.asList(options)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change in either spinner reloads the list using the current positions of both.
                loadEntries();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return spinner;
    }

    private boolean hasUsageAccess() {
        // checkOpNoThrow reports this app's grant for its uid and package without throwing; any
        // mode other than MODE_ALLOWED counts as no access.
        AppOpsManager appOps = getSystemService(AppOpsManager.class);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                getApplicationInfo().uid, getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** The start of TIME_RANGE_OPTIONS[index]; "Today" starts at local midnight. */
    private static long rangeStart(int index, long now) {
        // Cases follow the spinner position: with now at 14:30, 0 gives 13:30 today, 1 gives
        // today's midnight, 2 gives 14:30 two days back, and any other index gives seven days
        // back.
        switch (index) {
            case 0:
                return now - TimeUnit.MINUTES.toMillis(60);
            case 1:
                // Calendar.getInstance uses the default time zone, so the midnight is local, not
                // UTC.
                Calendar midnight = Calendar.getInstance();
                midnight.setTimeInMillis(now);
                midnight.set(Calendar.HOUR_OF_DAY, 0);
                midnight.set(Calendar.MINUTE, 0);
                midnight.set(Calendar.SECOND, 0);
                midnight.set(Calendar.MILLISECOND, 0);
                return midnight.getTimeInMillis();
            case 2:
                return now - TimeUnit.DAYS.toMillis(2);
            default:
                return now - TimeUnit.DAYS.toMillis(7);
        }
    }

    /** A launch is an activity of the app coming to the foreground. */
    private static Map<String, Long> countLaunches(UsageStatsManager usageStats, long start, long end) {
        Map<String, Long> launches = new HashMap<>();
        UsageEvents events = usageStats.queryEvents(start, end);
        // A single Event object is reused, and getNextEvent fills it in place on each pass.
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                // The first resume of a package stores 1 and each later one adds 1, so three
                // resumes in the window count as 3 launches.
                launches.merge(event.getPackageName(), 1L, Long::sum);
            }
        }
        return launches;
    }

    private void loadEntries() {
        if (!hasUsageAccess()) return;
        long end = System.currentTimeMillis();
        long start = rangeStart(rangeSpinner.getSelectedItemPosition(), end);
        int sort = sortSpinner.getSelectedItemPosition();
        UsageStatsManager usageStats = getSystemService(UsageStatsManager.class);
        Map<String, Long> launches = countLaunches(usageStats, start, end);
        List<AppEntry> entries = new ArrayList<>();
        Map<AppEntry, Long> sortKeys = new HashMap<>();
        // The aggregated map holds one UsageStats per package, with the interval buckets merged,
        // so each app appears once.
        for (UsageStats stats : usageStats.queryAndAggregateUsageStats(start, end).values()) {
            // the three measures of SORT_OPTIONS, in its order
            long[] measures = {launches.getOrDefault(stats.getPackageName(), 0L),
                    stats.getTotalTimeInForeground(), stats.getTotalTimeForegroundServiceUsed()};
            // An app with 0 launches, 0 foreground time and 0 service time is left out, even
            // though its stats are present.
            if (measures[0] + measures[1] + measures[2] == 0) continue;
            ApplicationInfo info;
            try {
                // Flags 0 ask only for the basic ApplicationInfo that AppEntry gets.
                info = getPackageManager().getApplicationInfo(stats.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue; // uninstalled since
            }
            // The summary reads label, count, label, duration, label, duration; the labels come
            // from SORT_OPTIONS in the same order as measures.
            String summary = String.format("%s %d, %s %s, %s %s",
                    AppConstants.SORT_OPTIONS[0], measures[0],
                    AppConstants.SORT_OPTIONS[1], DurationFormatter.formatDuration(measures[1]),
                    AppConstants.SORT_OPTIONS[2], DurationFormatter.formatDuration(measures[2]));
            // The entry shows foreground-service time when sorting by it, and foreground time
            // otherwise, including when sorting by launches.
            AppEntry entry = new AppEntry(info, sort == 2 ? measures[2] : measures[1], summary);
            entries.add(entry);
            // The sort position indexes measures directly, so SORT_OPTIONS has to list exactly
            // these three measures in this order.
            sortKeys.put(entry, measures[sort]);
        }
        // Comparing b before a gives descending order: keys 7, 2 and 12 come out as 12, 7, 2.
        entries.sort((a, b) -> Long.compare(sortKeys.get(b), sortKeys.get(a)));
        adapter.onItemsChanged(entries);
    }
}
