/*
 * Shows an overlay drawer of launchable apps in a four-column grid over the activity's content;
 * the user can search it, tap an app, or close it by tapping outside or flinging down. Creating
 * the view binds the views, paints a saved wallpaper, builds the adapter and swipe handling, then
 * starts a package scan on a small thread pool. The scan result returns on the UI thread, replaces
 * allApps sorted by label, and is copied into visibleApps, the list the adapter was built on.
 * Search text rebuilds visibleApps from allApps in place, and a tap the host activity handles
 * removes the drawer.
 */
package app.drawer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.AppInfo;

import app.adapter.AppListAdapter;
import app.cleaner.AppFilters;
import app.cleaner.AppInfoProvider;
import app.cleaner.IconCache;
import app.cleaner.LauncherIconProvider;

public class AppDrawerFragment extends BaseFragment {
    private RecyclerView appList;
    private EditText searchBox;
    private View outsideArea;
    private AppListAdapter adapter;
    private GestureDetector gestureDetector;
    /**
     * Every app from the last scan, sorted by label; the source that search filters from.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * The list handed to the adapter; it is cleared and refilled in place rather than replaced,
     * and each change is followed by notifyDataSetChanged.
     */
    private List<AppInfo> visibleApps = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Shared cache used for labels here and passed to LauncherIconProvider for icons.
     */
    private final AppInfoProvider labelLoader = IconCache.getInstance();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.J, container, false);
    }

    /**
     * Each opened drawer has its own pool; its idle threads end with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews sets appList and outsideArea for later steps, and
        // setupRecyclerView must create the adapter before refreshApps notifies it.
        bindViews(view);
        applyWallpaper(view);
        setupRecyclerView();
        setupSearch();
        refreshApps();
        setupWindowInsets(view);
    }

    private void bindViews(@NonNull View view) {
        appList = view.findViewById(R.id.x2);
        searchBox = view.findViewById(R.id.v2);
        outsideArea = view.findViewById(R.id.w2);
        setupCloseButton();
    }

    private void applyWallpaper(@NonNull View view) {
        if (view == null || getContext() == null) return;

        try {
            SharedPreferences prefs = requireContext().getSharedPreferences("launcher_wallpaper", Context.MODE_PRIVATE);

            // Three sources are tried in turn: a drawable found by its stored name, then a stored
            // resource id, then a built-in default. getIdentifier returns 0 for an unknown name,
            // which is mapped to -1 so the next fallback applies.
            String resourceName = prefs.getString("wallpaper_resource_name", null);
            int resourceId = -1;

            if (resourceName != null) {
                resourceId = getResources().getIdentifier(resourceName, "drawable", requireContext().getPackageName());
                if (resourceId == 0) {
                    resourceId = -1;
                }
            }

            if (resourceId == -1) {
                resourceId = prefs.getInt("wallpaper_resource_id", -1);
            }

            if (resourceId == -1) {
                resourceId = R.drawable.P0;
            }

            Drawable wallpaper = ContextCompat.getDrawable(requireContext(), resourceId);
            if (wallpaper != null) {
                // Alpha 255 makes the background fully opaque.
                wallpaper.setAlpha(255);
                view.setBackground(wallpaper);
            }
        } catch (Exception e) {
            // If any step throws, for example because a stored id no longer names a drawable, a
            // plain color is used instead.
            view.setBackgroundColor(getResources().getColor(R.color.h));
        }
    }

    private void setupCloseButton() {
        outsideArea.setOnClickListener(v -> dismiss());
    }

    private void setupSwipeGesture() {
        gestureDetector = new GestureDetector(requireContext(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Raw pixel and pixels-per-second limits, not scaled for screen density.
                    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
                    private static final int SWIPE_VELOCITY_THRESHOLD = 150;

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Return true to indicate we want to handle touch events
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (e2 == null) return false;
                        
                        try {
                            if (e1 == null) {
                                // Fallback: if e1 is null, just check for downward velocity
                                if (velocityY > SWIPE_VELOCITY_THRESHOLD && isListAtTop()) {
                                    dismiss();
                                    return true;
                                }
                                return false;
                            }
                            
                            float diffY = e2.getY() - e1.getY();
                            float diffX = Math.abs(e2.getX() - e1.getX());

                            // All four must hold: a drop of more than 100 px, speed above 150
                            // px/s, more downward than sideways movement, and a list already at
                            // its start. For example, a fling from y 300 to 450 with 40 px of
                            // sideways drift at 900 px/s gives diffY 150 and diffX 40, so the
                            // drawer closes if isListAtTop is true.
                            if (diffY > SWIPE_DISTANCE_THRESHOLD &&
                                    Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD &&
                                    diffY > diffX &&
                                    isListAtTop()) {
                                dismiss();
                                return true;
                            }
                        } catch (Exception e) {
                            // Ignore touch errors
                        }

                        return false;
                    }
                });

        // Set touch listener on the app list
        appList.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            // Don't consume the event, let RecyclerView handle normal scrolling
            return false;
        });
    }

    /**
     * Tells whether the grid shows its first row, so a downward fling closes the drawer only when
     * it cannot mean scrolling up. Having no list, no children, or an error counts as at the top,
     * which lets the fling through.
     */
    private boolean isListAtTop() {
        if (appList == null) return true;
        
        if (appList.getChildCount() == 0) {
            return true;
        }
        
        try {
            View topChild = appList.getChildAt(0);
            if (topChild == null) return true;
            
            int adapterPosition = appList.getChildAdapterPosition(topChild);
            // Only the first child is checked, and an unknown adapter position is treated like
            // position 0. The 10 px tolerance absorbs small offsets: a top of -8 passes and -12
            // does not.
            if (adapterPosition == 0 || adapterPosition == RecyclerView.NO_POSITION) {
                return topChild.getTop() >= -10;
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    private void setupRecyclerView() {
        adapter = new AppListAdapter(
                requireContext(),
                visibleApps
        );
        // onItemClick decides together with the host activity whether the drawer closes.
        adapter.setActionListener((view, app) -> onItemClick(view, app));
        appList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        appList.setAdapter(adapter);
        // Set up here because it needs appList to be bound; the detector only watches the list's
        // touch events.
        setupSwipeGesture();
    }

    private void setupSearch() {
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Each keystroke filters again from the full list, so deleting characters widens the
            // results again.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterApps(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
    }

    private void setupWindowInsets(@NonNull View rootView) {
        ViewCompat.setOnApplyWindowInsetsListener(
                rootView.findViewById(R.id.y3),
                (v, insets) -> {
                    // System bar insets become padding on the inner container so content stays
                    // clear of the status and navigation bars; the insets are passed on unchanged.
                    Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                    v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                    return insets;
                }
        );
    }

    private void refreshApps() {
        // The scan runs on the pool, so the sort and copy below work on allApps as it stands now;
        // the scan result arrives later through onAppsLoaded.
        executor.execute(this::loadLaunchableApps);
        Collections.sort(allApps, AppDrawerFragment::compareByInstallTime);
        visibleApps.clear();
        visibleApps.addAll(allApps);
        adapter.notifyDataSetChanged();
    }

    private void loadLaunchableApps() {
        // Runs on a pool thread; if the fragment is already detached, nothing is scanned.
        if (!isAdded()) return;
        Context context = getContext();
        if (context == null) return;
        PackageManager pm = context.getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        Set<String> added = new HashSet<>();
        String selfPkg = context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // These flags also return disabled components and those tied to direct-boot state;
        // createAppInfo then drops any whose activity is not enabled.
        int flags = PackageManager.MATCH_DIRECT_BOOT_AWARE
                | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS
                | PackageManager.MATCH_DISABLED_COMPONENTS;
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, flags);

        for (ResolveInfo ri : resolves) {
            AppInfo info = createAppInfo(context, pm, ri, selfPkg, added);
            // Recording the package as soon as it is accepted makes createAppInfo skip that
            // package's later activities, so each package appears once, under the first activity
            // the query returned.
            if (info != null) {
                apps.add(info);
                added.add(info.getPackageName());
            }
        }

        // Checked again because the scan can outlast the fragment; onAppsLoaded checks once more
        // on the UI thread.
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> onAppsLoaded(apps));
        }
    }

    @Nullable
    private AppInfo createAppInfo(@NonNull Context context, @NonNull PackageManager pm, @NonNull ResolveInfo ri, @NonNull String selfPkg, @NonNull Set<String> added) {
        ActivityInfo ai = ri.activityInfo;
        if (ai == null || !ai.enabled) return null;
        String pkg = ai.packageName;
        String activityName = ai.name;

        // The launcher's own package and packages already listed are skipped.
        if (pkg.equals(selfPkg) || added.contains(pkg)) return null;
        if (!isLaunchable(context, pm, ri, pkg, activityName)) return null;

        AppInfo info = new AppInfo();
        info.setLabel(labelLoader.loadResolveLabel(context, ri));
        info.setPackageName(pkg);
        info.setClassName(activityName);

        info.setIcon(loadIcon(pm, pkg, ri.activityInfo));
        setInstallTime(pm, pkg, info);
        return info;
    }

    private Drawable loadIcon(PackageManager pm, String pkg, ActivityInfo activityInfo) {
        return LauncherIconProvider.INSTANCE.loadActivityIcon(
                getContext(),
                pm,
                labelLoader,
                pkg,
                activityInfo
        );
    }

    private boolean isLaunchable(@NonNull Context context, @NonNull PackageManager pm, @NonNull ResolveInfo ri, @NonNull String pkg, @NonNull String activityName) {
        try {
            // Filters in order: persistent apps and packages with no launch intent are rejected,
            // then labels or packages matched by AppFilters, and system apps pass only if this
            // activity is exported. If any lookup throws, the app is kept.
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            if ((ai.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) return false;

            Intent launch = pm.getLaunchIntentForPackage(pkg);
            if (launch == null || launch.getComponent() == null) return false;

            // Label and package name are lowercased before matching.
            String rawLabel = labelLoader.loadResolveLabel(context, ri).toLowerCase();
            String lowerPkg = pkg.toLowerCase();
            if (isExcludedLabel(rawLabel, lowerPkg)) return false;

            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return isExported(pm, pkg, activityName);

            return true;
        } catch (Exception e) {
            return true; 
        }
    }

    /**
     * Reads the exported flag of the exact activity; if the lookup fails, the activity counts as
     * exported.
     */
    private boolean isExported(@NonNull PackageManager pm, @NonNull String pkg, @NonNull String activityName) {
        try {
            ComponentName cn = new ComponentName(pkg, activityName);
            return pm.getActivityInfo(cn, 0).exported;
        } catch (Exception e) {
            return true;
        }
    }

    private boolean isExcludedLabel(String rawLabel, String lowerPkg) {
        return AppFilters.isExcluded(rawLabel, lowerPkg);
    }

    private void setInstallTime(@NonNull PackageManager pm, @NonNull String pkg, @NonNull AppInfo info) {
        try {
            PackageInfo pi = pm.getPackageInfo(pkg, 0);
            // If the package cannot be read, the time is 0, which places the app before all others
            // in install-time order.
            info.setInstallTime(pi.firstInstallTime);
        } catch (Exception ignored) {
            info.setInstallTime(0L);
        }
    }

    private static int compareByLabel(AppInfo a, AppInfo b) {
        // Case-insensitive, so "apple" sorts before "Banana".
        return a.getLabel().compareToIgnoreCase(b.getLabel());
    }

    /**
     * Oldest install first, with equal times ordered by label, ignoring case. For example, times
     * 1000 and 2000 give a negative result, so a comes first.
     */
    private static int compareByInstallTime(AppInfo a, AppInfo b) {
        long ta = a.getInstallTime();
        long tb = b.getInstallTime();
        if (ta != tb) return Long.compare(ta, tb);
        return a.getLabel().compareToIgnoreCase(b.getLabel());
    }

    /**
     * Runs on the UI thread; isAdded guards against a fragment removed while the scan ran.
     */
    private void onAppsLoaded(List apps) {
        if (!isAdded()) return;
        setApps(apps);
    }

    private void setApps(List<AppInfo> newApps) {
        allApps.clear();
        allApps.addAll(newApps);
        // Display order is by label, and the visible list is reset to the whole set.
        Collections.sort(allApps, AppDrawerFragment::compareByLabel);
        visibleApps.clear();
        visibleApps.addAll(allApps);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void filterApps(String query) {
        visibleApps.clear();
        if (query.isEmpty()) {
            visibleApps.addAll(allApps);
        } else {
            // Matches a substring of the label or package name, ignoring case; for example, "cam"
            // matches a label "Camera" or a package "com.example.camcorder". An empty query
            // restores the full list.
            String lower = query.toLowerCase();
            for (AppInfo app : allApps) {
                if (matchesQuery(app, lower)) visibleApps.add(app);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean matchesQuery(AppInfo app, String lowerQuery) {
        return app.getLabel().toLowerCase().contains(lowerQuery) ||
                app.getPackageName().toLowerCase().contains(lowerQuery);
    }

    private boolean onItemClick(View v, AppInfo app) {
        // Only a NexLauncherActivity host can act on a tap; any other host gets the click reported
        // as unhandled, and the drawer stays open.
        if (!(getActivity() instanceof NexLauncherActivity)) {
            return false;
        }
        boolean handled = ((NexLauncherActivity) getActivity()).onAppSelected(app, v);
        // The drawer closes only when the activity reports that it handled the app.
        if (handled) {
            dismiss();
        }
        return handled;
    }

    public static void show(FragmentManager fm) {
        // The "AppDrawer" tag stops a second drawer from being added while one exists; isShowing
        // checks the same tag.
        if (fm.findFragmentByTag("AppDrawer") != null) return;

        AppDrawerFragment drawer = new AppDrawerFragment();
        // Added over android.R.id.content with the same animation pair that dismiss uses for
        // removal.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.a, R.anim.d)
                .add(android.R.id.content, drawer, "AppDrawer")
                .commit();
    }

    public void dismiss() {
        if (getParentFragmentManager() != null) {
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.a, R.anim.d)
                    .remove(this)
                    .commit();
        }
        // After removal is queued, the host is told to reset its pages.
        if (getActivity() instanceof NexLauncherActivity) {
            ((NexLauncherActivity) getActivity()).onPagesReset();
        }
    }

    public static boolean isShowing(FragmentManager fm) {
        return fm.findFragmentByTag("AppDrawer") != null;
    }
}
