/*
 * Runs a launcher home screen made of a paged 4x3 workspace, a four-slot dock, a clock header and
 * a searchable widget drawer. onViewCreated sets up services and views, then loads installed apps
 * on a thread pool. The first app list to reach the UI thread triggers a restore of the saved
 * layout from SharedPrefsItemStore, or a default layout when nothing usable was saved. placedItems
 * is the model of the workspace: each item view carries its WorkspaceItem as a tag, and every
 * change is written back through notifyLayoutChanged unless loadingLayout is set. Drags go through
 * AppDropController, with the workspace and the drop target bar as targets. Widgets pass through
 * id allocation, an optional bind-permission request and a configure activity, whose results
 * arrive in onActivityResult before addWidgetToHome places them.
 */
package app.drawer;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.OneShotPreDrawListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.AppInfo;
import apps.WidgetChoice;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lanleria.cleaner.forandroidre.R;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherWallpaperActivity;
import com.lanleria.cleaner.forandroidre.ui.widget.NexLauncherHomeRootLayout;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppDragLayer;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppDropTargetBar;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppWorkspace;
import com.lanleria.cleaner.forandroidre.ui.workspace.WorkspacePage;

import drag.DragEndListener;
import drag.DragListener;
import drag.DragObject;
import drag.DragOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import launcher.workspace.AppDropController;
import launcher.workspace.DragInfoHolder;
import launcher.workspace.DragSource;
import launcher.workspace.PendingWidgetInfo;
import launcher.workspace.SharedPrefsItemStore;
import launcher.workspace.WorkspaceItem;

import preview.WidgetPreviewCell;

import app.cleaner.AppInfoProvider;
import app.cleaner.AppLaunchHelper;
import app.cleaner.IconCache;
import app.cleaner.LauncherIconProvider;

import widgethost.WidgetHost;

/**
 * Passed as the drag end listener to every drag it starts, but its onDragComplete body is empty,
 * so drag ends reach this class through dragListener.onDragEnd instead. The grid is treated as 4
 * columns by 3 rows throughout the placement code.
 */
public class LauncherHomeFragment extends BaseFragment implements DragEndListener {

    // Constants
    private static final float PAGE_EDGE_DP = 64.0F;
    /**
     * A drag that stays inside a band PAGE_EDGE_DP wide (converted with dpToPx) at either side of
     * a page turns the page once this many milliseconds pass without the target changing; see
     * autoScrollAtEdge and schedulePageTurn.
     */
    private static final long PAGE_TURN_DELAY_MS = 450L;
    /**
     * Sent as the host-category option in addWidgetToHome.
     */
    private static final int WIDGET_CATEGORY = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
    private static final int FIRST_INDEX = 0;
    private static final String CLOCK_TYPE = "clock";
    private static final String CALENDAR_TYPE = "calendar";
    private static final String WEATHER_TYPE = "weather";
    private static final String ALARM_TYPE = "alarm";

    // Request codes
    private static final int REQUEST_BIND_WIDGET = 100;
    /**
     * The three request codes tell apart the activity results in onActivityResult: the
     * bind-permission screen, the provider's configure activity and the system uninstaller.
     */
    private static final int REQUEST_CONFIGURE_WIDGET = 101;
    private static final int REQUEST_UNINSTALL_APP = 102;

    // Guide prefs
    private static final String GUIDE_PREFS_NAME = "launcher_guide_prefs";
    /**
     * visit_count goes up on every resume while this app is the home app; the guide is scheduled
     * only when the count reaches exactly 1 and guide_shown is still false.
     */
    private static final String KEY_VISIT_COUNT = "visit_count";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    private static final boolean SHOW_DEBUG_GUIDE = false;

    // Grid dimensions
    private static final int CELL_WIDTH_DP = 74;
    /**
     * addWidgetToHome uses this 74 by 86 dp cell both to turn a provider's minimum size into spans
     * (rounding up) and to size the options it sends to the provider.
     */
    private static final int CELL_HEIGHT_DP = 86;
    private static final int SPARE_DP = 16;

    // Widget size constants
    private static final float MIN_HEIGHT_RATIO = 0.6F;

    // Views
    private LinearLayout widgetContainer;
    private TextView clockText;
    private TextView dateText;
    private View touchOverlay;
    private ImageView dragPreview;
    private View cancelBar;
    private View spareView;
    private TextView statusText;

    // Dock views
    private CardView dockCard;
    private TextView dockTitle;
    /**
     * clearHomeViews hides each non-null entry of these three arrays; the dock that is actually
     * filled uses dockSlots and dockIcons.
     */
    private LinearLayout[] dockCells = new LinearLayout[4];
    private ImageView[] dockCellIcons = new ImageView[4];
    private TextView[] dockCellLabels = new TextView[4];

    // Drawer views
    private View drawerOverlay;
    private View drawerHeader;
    private EditText searchInput;
    private RecyclerView widgetList;
    private WidgetAdapter widgetAdapter;
    private ConstraintLayout headerLayout;
    /**
     * The four dock positions found in findDockViews; the index matches fillDockApps' order of
     * dial, SMS, browser and camera lookups.
     */
    private LinearLayout[] dockSlots = new LinearLayout[4];
    private ImageView[] dockIcons = new ImageView[4];
    private NexLauncherHomeRootLayout homeRoot;

    // State
    private final List<AppInfo> allApps = new ArrayList<>();
    /**
     * Wrapped widget views on the workspace; restoreSavedItems and addWidgetToHome add to it, and
     * removeWidgetView and removeIncompatibleWidgets take views out again.
     */
    private List<View> widgetViews = new ArrayList<>();
    private AppWidgetManager widgetManager;
    private WidgetHost widgetHost;
    /**
     * Created in initServices; notifyLayoutChanged writes placedItems to it and restoreSavedItems
     * reads it back once.
     */
    private SharedPrefsItemStore itemStore;

    // Pending widget state
    private PendingWidgetInfo pendingWidget;
    /**
     * pendingSpan, pendingTarget, pendingSpanX/Y, pendingAppWidgetId and pendingProviderInfo carry
     * one widget add across the bind and configure activities until onActivityResult.
     * resetDropState zeroes only the span and target fields.
     */
    private SpanSize pendingSpan;
    private CellPosition pendingTarget;
    /**
     * dropPage with dropCellX, dropCellY and dropScreenId is the cell currently previewed under a
     * drag. finishDropItem reads them, and clearDragState sets the cell fields back to -1.
     */
    private WorkspacePage dropPage;
    private int pendingSpanX = 0;
    private int pendingSpanY = 0;
    /**
     * -1 means no widget id is allocated for a pending add.
     */
    private int pendingAppWidgetId = -1;
    private AppWidgetProviderInfo pendingProviderInfo = null;
    private String pendingUninstallPackage;
    private View uninstallSource;

    // Flags
    private boolean awaitingBind = false;
    /**
     * pendingWidgetMode is on while a widget preview waits to be dragged, from showPending to
     * cancelPending; dragInProgress is on between beginDrag and endPreview. updateHomeSwipe turns
     * the home swipe off while either is set.
     */
    private boolean pendingWidgetMode = false;
    private boolean dragInProgress = false;
    /**
     * While true, the add and remove paths skip saving, so a restore or a default build writes the
     * store only once, at its end.
     */
    private boolean loadingLayout = false;
    /**
     * Set when no saved layout could be restored or the default build placed nothing;
     * applyMainApps then tries the default layout again with the new app list.
     */
    private boolean emptyWorkspace = false;
    /** Set once the saved layout has been restored, which waits for the first app list. */
    private boolean workspaceRestored = false;

    // Handlers
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * clockHandler and clockTicker re-post the clock update every 60 s; onPause removes the
     * ticker, onResume posts it again and onDestroyView drops both.
     */
    private Handler clockHandler;
    private Runnable clockTicker;
    private BroadcastReceiver packageReceiver;
    /**
     * Unregistered in onDestroyView only when non-null, with any exception from unregistering
     * ignored.
     */
    private BroadcastReceiver appReceiver;

    /**
     * Kept so a second showGuideDialog call while it is showing returns early, and so
     * onDestroyView can dismiss it.
     */
    private Dialog guideDialog;

    // Workspace
    @Nullable
    private AppDropController dragController;
    private NexAppDragLayer dragLayer;
    private NexAppWorkspace workspace;
    private NexAppDropTargetBar dropTargetBar;
    @Nullable
    private LinearLayout pageIndicator;

    /**
     * Current guide page, 1 to 3; reset to 1 each time the dialog is built.
     */
    private int guidePage = 1;

    /**
     * Shared label and icon cache used by the app loaders on the executor threads.
     */
    private final AppInfoProvider iconProvider = IconCache.getInstance();

    /**
     * Installed by showPending on the overlay or the workspace when the preview is not ready, so
     * the next touch-down starts the widget drag.
     */
    private final View.OnTouchListener workspaceTouchListener = (v, event) -> onPendingTouch(v, event);

    /**
     * Every provider from the last load; filteredWidgets holds the subset that matches the search
     * box and is what the adapter shows. hideDrawer empties both.
     */
    private final List<WidgetItem> widgetItems = new ArrayList<>();
    private final List<WidgetItem> filteredWidgets = new ArrayList<>();
    private int dropCellX = -1;
    private int dropCellY = -1;
    private int dropScreenId = -1;
    /**
     * Reused buffers, so drag moves do not allocate new arrays on each event.
     */
    private final float[] dragPoint = new float[2];
    private final int[] screenLocation = new int[2];
    private final int[] dragLayerLocation = new int[2];
    /**
     * Main-looper handler that, with pendingPageIndex and pageTurnRunnable, keeps at most one
     * delayed page turn scheduled.
     */
    private final Handler pageHandler = new Handler(Looper.getMainLooper());
    /**
     * Target page of the scheduled turn, or -1 when none is scheduled.
     */
    private int pendingPageIndex = -1;
    private final Runnable pageTurnRunnable = () -> goToPendingPage();
    /**
     * Redraws the dots on each page change so the selected page's dot gets the highlighted
     * drawable.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            refreshPageIndicators();
        }
    };
    /**
     * Model of everything on the workspace. addItemView stores each item on its view under tag
     * R.id.D3, and every change is saved as a new list through notifyLayoutChanged.
     */
    private final List<WorkspaceItem> placedItems = new ArrayList<>();
    /**
     * Last id handed out; see nextItemId and the restore in restoreSavedItems.
     */
    private long nextItemId = 0L;
    /**
     * Header, dock card and dock title, registered during setup and faded out by
     * setFadeViewsVisible while the workspace is in preview mode.
     */
    private final List<View> previewFadeViews = new ArrayList<>();

    /**
     * Opens the add menu; refreshLongPressListeners puts it on the workspace and on every page.
     */
    private final View.OnLongClickListener longPressListener = v -> onLongPress(v);

    /**
     * Bridges the controller's drag start and end to onDragStarted and finishDrop. onDragEnd asks
     * the controller for its current drag object, which is null once the controller has been
     * dropped.
     */
    private final DragListener dragListener = new DragListener() {
        @Override
        public void onDragEnd() {
            DragObject dragObject = dragController != null ? dragController.getDragObject() : null;
            finishDrop(dragObject);
        }

        @Override
        public void onDragStart(DragObject dragObject, DragOptions options) {
            onDragStarted(dragObject);
        }
    };

    /**
     * One row of the widget drawer, built on a background thread in loadWidgetsInBackground. Spans
     * are clamped to the 4x3 grid, and the minimum spans never exceed the default spans.
     */
    static class WidgetItem {
        AppWidgetProviderInfo providerInfo;
        String label;
        String packageName;
        Drawable icon;
        CharSequence description;
        int spanX;
        int spanY;
        int minSpanX;
        int minSpanY;
        boolean resizable;
        boolean configurable;

        private WidgetItem() {
        }
    }

    /**
     * screenId is the workspace page index; cellX and cellY are the top-left cell of a span.
     */
    private static class CellPosition {
        final int screenId;
        final int cellX;
        final int cellY;

        CellPosition(int screenId, int cellX, int cellY) {
            this.screenId = screenId;
            this.cellX = cellX;
            this.cellY = cellY;
        }
    }

    /**
     * labelResId is the chip label for the option. addSpanOption removes duplicates by the clamped
     * "XxY" key, so two options never share a size.
     */
    private static class SpanSize {
        final int spanX;
        final int spanY;
        final int labelResId;

        SpanSize(int spanX, int spanY, int labelResId) {
            this.spanX = spanX;
            this.spanY = spanY;
            this.labelResId = labelResId;
        }
    }

    /**
     * Shows filteredWidgets. filterWidgets and hideDrawer rebuild it with notifyDataSetChanged
     * after each change.
     */
    private class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {

        /**
         * The item view is the WidgetPreviewCell built in onCreateViewHolder, so the cast in the
         * constructor always holds.
         */
        class WidgetViewHolder extends RecyclerView.ViewHolder {
            final WidgetPreviewCell cell;

            WidgetViewHolder(@NonNull View itemView) {
                super(itemView);
                cell = (WidgetPreviewCell) itemView;
            }

            /**
             * A tap opens the size sheet for the item, where a span is chosen before binding.
             */
            private void onWidgetClick(WidgetItem item, WidgetPreviewCell model, AppWidgetProviderInfo info) {
                showWidgetOptions(item);
            }

            /**
             * A long press skips the size sheet and binds at the item's default spans, then starts
             * a drag from this cell.
             */
            private boolean onWidgetLongClick(WidgetItem item, WidgetPreviewCell model) {
                beginWidgetBind(item, item.spanX, item.spanY, model);
                return true;
            }

            /**
             * Both listeners are replaced on every bind, so a recycled cell always acts on the
             * item it currently shows.
             */
            void bind(WidgetItem item) {
                cell.bind(item.providerInfo, item.description, item.spanX, item.spanY, item.configurable);
                cell.setOnWidgetClickListener((model, info) -> onWidgetClick(item, model, info));
                cell.setOnWidgetLongClickListener(model -> onWidgetLongClick(item, model));
            }
        }

        @NonNull
        @Override
        public WidgetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // light words on the drawer's dark overlay (the size sheet's cell keeps the app theme)
            WidgetPreviewCell cell = new WidgetPreviewCell(new ContextThemeWrapper(parent.getContext(), R.style.ThemeOverlay_MaterialComponents_Dark));
            cell.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
            ));
            return new WidgetViewHolder(cell);
        }

        @Override
        public void onBindViewHolder(@NonNull WidgetViewHolder holder, int position) {
            holder.bind(filteredWidgets.get(position));
        }

        @Override
        public int getItemCount() {
            return filteredWidgets.size();
        }
    }

    // Helpers
    @Nullable
    private WorkspaceItem findItemAt(@Nullable View view) {
        // Returns the WorkspaceItem that addItemView stored under tag R.id.D3. Views without that
        // tag, such as dock slots or drawer cells, give null, which the drag code treats as "not a
        // placed item".
        if (view == null) {
            return null;
        }

        Object tag = view.getTag(R.id.D3);
        if (tag instanceof WorkspaceItem) {
            return (WorkspaceItem) tag;
        }
        return null;
    }

    /**
     * Inflated without attaching; the workspace is passed only so layout params are built. A tap
     * launches the app, and attachDragListener starts a drag after a long press. Returns null when
     * the fragment has no context.
     */
    private View buildShortcutView(AppInfo appInfo) {
        if (getContext() == null) {
            return null;
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.D, workspace, false);
        ImageView iconView = view.findViewById(R.id.L1);
        TextView labelView = view.findViewById(R.id.M1);
        iconView.setImageDrawable(appInfo.getIcon());
        labelView.setText(appInfo.getLabel());
        view.setOnClickListener(v -> onAppTap(appInfo, v));
        attachDragListener(view, appInfo);
        return view;
    }

    /**
     * Builds an occupancy grid from placedItems on this screen, clipping spans at the grid edge,
     * then scans rows from startRow and columns from 0 and returns the first top-left cell where
     * the whole span is free. Example: 4x3 grid, startRow 1, a 1x1 span, row 1 full: the scan
     * moves on to (0,2). Returns null when nothing fits, including a span larger than the grid.
     */
    @Nullable
    private CellPosition findFreeCell(int screenId, int spanX, int spanY, int startRow, int maxCols, int maxRows) {
        boolean[][] occupied = new boolean[maxCols][maxRows];
        for (WorkspaceItem item : placedItems) {
            if (item.getScreenId() != screenId) {
                continue;
            }
            for (int x = item.getCellX(); x < Math.min(maxCols, item.getCellX() + item.getSpanX()); x++) {
                for (int y = item.getCellY(); y < Math.min(maxRows, item.getCellY() + item.getSpanY()); y++) {
                    occupied[x][y] = true;
                }
            }
        }

        // A negative startRow is treated as row 0.
        int startY = Math.max(0, startRow);

        // The bounds keep the span inside the grid: with 3 rows and spanY 2, only rows 0 and 1 are
        // tried as the top.
        for (int y = startY; y <= maxRows - spanY; y++) {
            for (int x = 0; x <= maxCols - spanX; x++) {
                boolean itemPlace = true;
                for (int sx = 0; sx < spanX; sx++) {
                    for (int sy = 0; sy < spanY; sy++) {
                        if (occupied[x + sx][y + sy]) {
                            itemPlace = false;
                            break;
                        }
                    }
                    if (!itemPlace) break;
                }
                if (itemPlace) {
                    return new CellPosition(screenId, x, y);
                }
            }
        }
        return null;
    }

    /**
     * Tries each existing page in order on a 4x3 grid, starting at startRow. When every page is
     * full, a page is appended and its first cell at startRow (higher if the span would not fit
     * below it) is returned without an occupancy check. Page 0 is tried even if the workspace
     * reports no pages.
     */
    @Nullable
    private CellPosition findFreeCellAnyPage(int spanX, int spanY, int startRow) {
        if (workspace == null) {
            return null;
        }
        // Example of the fallback below: startRow 1 with a 2-high span gives row min(1, 1) = 1;
        // with a 3-high span, min(1, 0) = 0.
        int pages = Math.max(1, workspace.getPages().size());
        for (int i = 0; i < pages; i++) {
            CellPosition pos = findFreeCell(i, spanX, spanY, startRow, 4, 3);
            if (pos != null) {
                return pos;
            }
        }

        // The new page's index equals the old page count, which is why pages is used as its
        // screenId.
        ensurePageCount(pages + 1);
        // A span taller than the rows from startRow down starts higher, so it stays on the grid.
        return new CellPosition(pages, 0, Math.max(0, Math.min(startRow, 3 - spanY)));
    }

    /**
     * Matches both package and class name, unlike findInstalledApp. Returns null for a null
     * component or no match.
     */
    private AppInfo findAppInfo(@Nullable ComponentName componentName) {
        if (componentName == null) {
            return null;
        }
        for (AppInfo appInfo : allApps) {
            if (componentName.getPackageName().equals(appInfo.getPackageName()) && componentName.getClassName().equals(appInfo.getClassName())) {
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Saves a new list built from placedItems, so the store is not handed the live list. Skipped
     * while loadingLayout is set or before initServices.
     */
    private void notifyLayoutChanged() {
        if (!loadingLayout && itemStore != null) {
            itemStore.saveItems(new ArrayList<>(placedItems));
        }
    }

    /**
     * Wraps a host view in a padded FrameLayout that becomes the workspace item view. Tag R.id.A3
     * holds the host view and R.id.z3 the container itself; removeWidgetView uses these tags to
     * find the container from either view. The container gets its own touch delegate, and the host
     * view gets one either through setWorkspaceTouchDelegate (for WidgetHost.WidgetHostView) or as
     * a plain touch listener.
     */
    @Nullable
    private View wrapWidgetHost(@Nullable AppWidgetHostView hostView) {
        if (hostView == null) {
            return null;
        }
        FrameLayout container = new FrameLayout(requireContext());
        container.setClipToPadding(false);
        int pad = dpToPx(4f);
        container.setPadding(pad, pad, pad, pad);
        hostView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        hostView.setPadding(0, 0, 0, 0);
        container.addView(hostView);
        container.setTag(R.id.A3, hostView);
        container.setTag(R.id.z3, container);
        attachWidgetTouch(container, null);
        if (hostView instanceof WidgetHost.WidgetHostView) {
            ((WidgetHost.WidgetHostView) hostView).setWorkspaceTouchDelegate(new WorkspaceTouchDelegate(container, hostView));
        } else {
            attachWidgetTouch(container, hostView);
        }
        return container;
    }

    /**
     * Touch listener on a preview that did not start on its own. The first touch-down starts the
     * drag and removes this listener, so later touches on the view cannot start another one.
     */
    private boolean onDragTouch(@NonNull View v, @NonNull MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startPendingDrag();
            v.setOnTouchListener(null);
            return true;
        }
        return false;
    }

    /**
     * Hides every slot before a rebind, so slots whose lookup now fails do not keep an old app.
     */
    private void hideDock() {
        for (int i = 0; i < 4; i++) {
            dockIcons[i].setVisibility(View.GONE);
            dockSlots[i].setVisibility(View.GONE);
        }
    }

    /**
     * Dock slots are not workspace items; a tap launches the app and a long press drags it through
     * attachDragListener.
     */
    private void bindDockApp(int index, AppInfo appInfo) {
        dockIcons[index].setImageDrawable(appInfo.getIcon());
        dockIcons[index].setVisibility(View.VISIBLE);
        dockSlots[index].setVisibility(View.VISIBLE);
        dockSlots[index].setOnClickListener(v -> launchDockApp(appInfo, v));
        attachDragListener(dockSlots[index], appInfo);
    }

    /**
     * Fills each still-hidden slot with apps from the head of allApps, in order. Example: slots 1
     * and 3 empty: slot 1 gets allApps[0], slot 3 gets allApps[1]. Nothing happens while allApps
     * is empty.
     */
    private void fillDockRemaining(int alreadyFound) {
        if (allApps.isEmpty()) {
            return;
        }

        int index = 0;
        for (int i = 0; i < 4 && index < allApps.size(); i++) {
            if (dockIcons[i].getVisibility() != View.VISIBLE && index < allApps.size()) {
                AppInfo appInfo = allApps.get(index);
                index++;
                bindDockApp(i, appInfo);
            }
        }
    }

    /**
     * Binds the four looked-up apps in slot order, skipping nulls, then fills any gaps from
     * allApps.
     */
    private void bindDockApps(AppInfo[] dockApps) {
        hideDock();
        int bound = 0;
        for (int i = 0; i < 4; i++) {
            AppInfo appInfo = dockApps[i];
            if (appInfo == null) {
                continue;
            }
            bindDockApp(i, appInfo);
            bound++;
        }
        if (bound < 4) {
            fillDockRemaining(bound);
        }
    }

    /**
     * The card and title are registered as fade views, so preview mode hides them with the header.
     */
    private void findDockViews(View root) {
        dockSlots[0] = root.findViewById(R.id.G2);
        dockSlots[1] = root.findViewById(R.id.H2);
        dockSlots[2] = root.findViewById(R.id.I2);
        dockSlots[3] = root.findViewById(R.id.J2);
        dockIcons[0] = root.findViewById(R.id.a);
        dockIcons[1] = root.findViewById(R.id.b);
        dockIcons[2] = root.findViewById(R.id.c);
        dockIcons[3] = root.findViewById(R.id.d);
        dockCard = root.findViewById(R.id.F2);
        dockTitle = root.findViewById(R.id.E2);
        registerFadeView(dockCard);
        registerFadeView(dockTitle);
    }

    private void addDefaultApps(List<AppInfo> workspaceApps, List<AppInfo> allAppsList) {
        workspaceApps.addAll(buildDefaultApps(allAppsList));
    }

    /**
     * Order matters: setupDrawer sets headerLayout before setupHomeChrome registers it as a fade
     * view, and setupDragLayer creates the workspace and drag controller before anything later in
     * setup reads them.
     */
    private void setupViews(View view) {
        setupDrawer(view);
        setupHomeChrome(view);
        findDockViews(view);
        setupDragLayer(view);
        setupHomeRoot(view);
    }

    /**
     * onPause stops host listening and onResume starts it again, while removeIncompatibleWidgets
     * runs just before that restart.
     */
    private void initServices() {
        widgetManager = AppWidgetManager.getInstance(requireContext());
        widgetHost = WidgetHost.getInstance(requireContext());
        widgetHost.startHostListening();
        itemStore = new SharedPrefsItemStore(requireContext());
    }

    /**
     * Counts each resume while this app is the default home. The guide is scheduled only on the
     * first counted visit and only if it was never shown, with a 500 ms delay; later visits only
     * raise the count.
     */
    private void maybeShowGuide() {
        if (!AppLaunchHelper.isHomeApp(requireContext())) {
            return;
        }

        SharedPreferences prefs = requireContext().getSharedPreferences(GUIDE_PREFS_NAME, Context.MODE_PRIVATE);
        int count = prefs.getInt(KEY_VISIT_COUNT, 0);
        boolean guideShown = prefs.getBoolean(KEY_GUIDE_SHOWN, false);

        count++;
        prefs.edit().putInt(KEY_VISIT_COUNT, count).apply();

        if (count == 1 && !guideShown) {
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    onGuideShown(prefs), 500L);
        }
    }

    /**
     * Checks attachment again because the 500 ms delay may outlast the fragment. guide_shown is
     * written only after the dialog was actually built.
     */
    private void onGuideShown(SharedPreferences prefs) {
        if (!isAdded() || isDetached() || getContext() == null) {
            return;
        }
        showGuideDialog();
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
    }

    /**
     * A full-screen dialog that neither back nor an outside tap can cancel, so only taps on its
     * content move through the pages. Returns early if one is already showing or the fragment is
     * detached.
     */
    private void showGuideDialog() {
        if (guideDialog != null && guideDialog.isShowing()) {
            return;
        }
        if (!isAdded() || getContext() == null) {
            return;
        }

        // Built with a full-screen no-title theme and a transparent window background, so only the
        // inflated layout is visible.
        guideDialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.Q, null);
        guideDialog.setContentView(dialogView);
        guideDialog.setCancelable(false);
        guideDialog.setCanceledOnTouchOutside(false);
        if (guideDialog.getWindow() != null) {
            guideDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // The three page views may be missing from the layout, so every visibility change below is
        // null-checked.
        View page1 = dialogView.findViewById(R.id.q3);
        View page2 = dialogView.findViewById(R.id.s3);
        View page3 = dialogView.findViewById(R.id.u3);

        guidePage = 1;
        if (page1 != null) {
            page1.setVisibility(View.VISIBLE);
        }
        if (page2 != null) {
            page2.setVisibility(View.GONE);
        }
        if (page3 != null) {
            page3.setVisibility(View.GONE);
        }

        // Every tap on the dialog's root view moves one page on; the third tap dismisses it.
        dialogView.setOnClickListener(v -> onGuidePageTap(page1, page2, page3, v));
        guideDialog.show();
    }

    /**
     * guidePage steps 1 → 2 → 3, then the dialog is dismissed.
     */
    private void onGuidePageTap(View page1, View page2, View page3, View v) {
        switch (guidePage) {
            case 1:
                if (page1 != null) {
                    page1.setVisibility(View.GONE);
                }
                if (page2 != null) {
                    page2.setVisibility(View.VISIBLE);
                }
                if (page3 != null) {
                    page3.setVisibility(View.GONE);
                }
                guidePage = 2;
                break;
            case 2:
                if (page1 != null) {
                    page1.setVisibility(View.GONE);
                }
                if (page2 != null) {
                    page2.setVisibility(View.GONE);
                }
                if (page3 != null) {
                    page3.setVisibility(View.VISIBLE);
                }
                guidePage = 3;
                break;
            case 3:
                // guideDialog is nulled so a later showGuideDialog builds a new dialog instead of
                // returning early.
                if (guideDialog != null && guideDialog.isShowing()) {
                    guideDialog.dismiss();
                    guideDialog = null;
                }
                break;
        }
    }

    private void openWidgetDrawer() {
        showDrawerEntry();
    }

    private void showDrawerEntry() {
        showDrawerOverlay();
    }

    /**
     * Bottom sheet with two choices; each handler dismisses the sheet before opening the wallpaper
     * picker or the widget drawer.
     */
    private void showAddMenu() {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        View menuView = LayoutInflater.from(requireContext()).inflate(R.layout.G, null);
        menuView.findViewById(R.id.V1).setOnClickListener(v -> onWallpaperChosen(dialog, v));
        menuView.findViewById(R.id.W1).setOnClickListener(v -> onWidgetsChosen(dialog, v));
        dialog.setContentView(menuView);
        dialog.show();
    }

    private void onWidgetsChosen(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openWidgetDrawer();
    }

    private void onWallpaperChosen(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
        openWallpaperPicker();
    }

    private void openWallpaperPicker() {
        startActivity(new Intent(requireContext(), NexLauncherWallpaperActivity.class));
    }

    /**
     * The host activity must be a NexLauncherActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    private void openSettingsActivity() {
        ((NexLauncherActivity) requireActivity()).showCleanPage(false);
    }

    /**
     * The four drawer tap handlers all close the drawer through exitEditMode, which calls
     * hideDrawer(true) and so also clears the pending span and target.
     */
    private void onDrawerAddClick(View v) {
        exitEditMode();
    }

    private void onDrawerBackClick(View v) {
        exitEditMode();
    }

    private void onDrawerTapCloseOrAdd(View v) {
        exitEditMode();
    }

    private void onDrawerAddTap(View v) {
        exitEditMode();
    }

    private void onSettingsClick(View v) {
        openSettingsActivity();
    }

    /**
     * A dot jumps to its own page with a smooth scroll.
     */
    private void onDotClick(int index, View v) {
        if (workspace == null) {
            return;
        }
        if (index == FIRST_INDEX) {
            workspace.setCurrentItem(FIRST_INDEX, true);
        } else {
            workspace.setCurrentItem(index, true);
        }
    }

    /**
     * Long presses on the drag layer, the home root and the workspace all open the add menu;
     * returning true consumes the press.
     */
    private boolean onLongPressDragLayer(View v) {
        showAddMenu();
        return true;
    }

    private boolean onLongPressHome(View v) {
        showAddMenu();
        return true;
    }

    private boolean onLongPressWorkspace(View v) {
        showAddMenu();
        return true;
    }

    private boolean onLongPress(View v) {
        showAddMenu();
        return true;
    }

    /**
     * Does nothing before initServices has set widgetManager. Clearing the search box runs the
     * TextWatcher, which filters the current list again; the span and target left from an earlier
     * choice are dropped, and providers are reloaded on a new thread.
     */
    private void showDrawerOverlay() {
        if (drawerOverlay == null || widgetManager == null || !isAdded()) {
            return;
        }
        drawerOverlay.setVisibility(View.VISIBLE);
        drawerOverlay.bringToFront();
        drawerOverlay.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.W));
        drawerOverlay.setOnTouchListener(null);
        // While the drawer is open, a tap on the overlay's empty area closes it.
        drawerOverlay.setOnClickListener(this::onDrawerTapCloseOrAdd);
        if (drawerHeader != null) {
            drawerHeader.setVisibility(View.VISIBLE);
        }
        if (searchInput != null) {
            searchInput.setText("");
        }
        resetDropState();
        reloadWidgetList();
    }

    /**
     * Public way to close the widget drawer; it also forgets any pending span and target.
     */
    public void exitEditMode() {
        hideDrawer(true);
    }

    /**
     * Loads apps on the fixed pool of four threads; the result reaches the UI thread through
     * publishAppList. After onDestroy shuts the pool down, execute throws
     * RejectedExecutionException.
     */
    public void reloadApps() {
        executor.execute(() -> loadAllAppsAsync());
    }

    /**
     * True only while the drawer overlay exists and is VISIBLE; the back handler and onPause use
     * it.
     */
    public boolean isDrawerVisible() {
        return drawerOverlay != null && drawerOverlay.getVisibility() == View.VISIBLE;
    }

    /**
     * The view with id A2 opens openSettingsActivity; the header is registered so preview mode
     * fades it.
     */
    private void setupHomeChrome(View root) {
        clockText = root.findViewById(R.id.C2);
        dateText = root.findViewById(R.id.B2);

        root.findViewById(R.id.A2).setOnClickListener(v -> onSettingsClick(v));
        registerFadeView(headerLayout);
    }

    /**
     * Once the overlay exists, widgetList is used without a null check, so the layout must provide
     * both views.
     */
    private void setupDrawer(View root) {
        headerLayout = root.findViewById(R.id.z2);
        drawerOverlay = root.findViewById(R.id.R2);
        drawerHeader = root.findViewById(R.id.S2);
        searchInput = root.findViewById(R.id.V2);
        widgetList = root.findViewById(R.id.W2);
        ImageButton backButton = root.findViewById(R.id.T2);

        if (drawerOverlay != null) {
            widgetAdapter = new WidgetAdapter();
            // The drawer is a vertical list of preview cells.
            widgetList.setLayoutManager(new LinearLayoutManager(getContext()));
            widgetList.setAdapter(widgetAdapter);
            if (backButton != null) {
                backButton.setOnClickListener(this::onDrawerBackClick);
            }

            // Tap anywhere to exit edit mode
            drawerOverlay.setOnClickListener(this::onDrawerAddClick);

            // Filters on every text change; the other two callbacks are left empty.
            if (searchInput != null) {
                searchInput.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // A null sequence is treated as an empty query, which shows every widget.
                        filterWidgets(s != null ? s.toString() : "");
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
            }
        }
    }

    /**
     * Horizontal swipes on the home root page the workspace; updateHomeSwipe sets their first
     * enabled state.
     */
    private void setupHomeRoot(View root) {
        homeRoot = root.findViewById(R.id.f);
        if (homeRoot != null) {
            homeRoot.setOnLongClickListener(v -> onLongPressHome(v));
            homeRoot.setOnHomeSwipeListener(new NexLauncherHomeRootLayout.HomeSwipeListener() {
                @Override
                public void onSwipeToNextPage() {
                    scrollToNextPage();
                }

                @Override
                public void onSwipeToPreviousPage() {
                    goToPreviousPage();
                }
            });
            updateHomeSwipe();
        }
    }

    /**
     * Back closes the drawer first, then cancels a pending widget. Otherwise the callback steps
     * aside while it forwards, so the activity's back press does not come back here, and then
     * takes back over for the next back press.
     */
    private void setupBackHandler() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (isDrawerVisible()) {
                    exitEditMode();
                    return;
                }
                if (touchOverlay != null && touchOverlay.getVisibility() == View.VISIBLE) {
                    cancelPending(false);
                    return;
                }
                setEnabled(false);
                requireActivity().onBackPressed();
                setEnabled(true);
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed with the view and added
        // again for a new view.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Must run after every change to pendingWidgetMode or dragInProgress, so paging swipes stay
     * off during a drag or a pending widget.
     */
    private void updateHomeSwipe() {
        if (homeRoot != null) {
            homeRoot.setHomeSwipeEnabled(!pendingWidgetMode && !dragInProgress);
        }
    }

    /**
     * A cancel from the bar also deletes the allocated widget id, unlike cancelPending(false)
     * paths.
     */
    private void onCancelBarClick(View v) {
        cancelPending(true);
        Toast.makeText(requireContext(), R.string.h0, Toast.LENGTH_SHORT).show();
    }

    /**
     * Undoes onDragStarted by making the source view visible again. Drawer views are skipped
     * because they were never hidden.
     */
    private void cancelDrop(@Nullable DragObject dragObject) {
        DragSource state = findDragSource(dragObject);
        if (state != null && state.sourceView != null && !state.isAppFromDrawer()) {
            state.sourceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also cancels any scheduled page turn, so a drag that ends or leaves the workspace cannot
     * flip pages afterwards.
     */
    private void clearDragState() {
        WorkspacePage previous = dropPage;
        if (previous != null) {
            previous.clearDropPreview();
            dropPage = null;
        }
        dropCellX = -1;
        dropCellY = -1;
        dropScreenId = -1;
        cancelPageTimer();
    }

    /**
     * Returns the drag data only when it is a DragSource; other data, or a null drag object, gives
     * null.
     */
    @Nullable
    private DragSource findDragSource(@Nullable DragObject dragObject) {
        if (dragObject == null) {
            return null;
        }
        Object dragInfo = dragObject.dragData;
        if (dragInfo instanceof DragSource) {
            return (DragSource) dragInfo;
        }
        return null;
    }

    /**
     * True for PendingWidgetInfo data, the kind beginWidgetBind and showPending put on a drag.
     */
    private boolean isWidgetDrag(@Nullable Object dragInfo) {
        return dragInfo instanceof PendingWidgetInfo;
    }

    /**
     * Rebuilds all dots each time: one 6 dp dot per page with 6 dp gaps, the current page using
     * R.drawable.p and the others R.drawable.o. Hidden when there is one page or none.
     */
    private void refreshPageIndicators() {
        if (pageIndicator == null || workspace == null) {
            return;
        }
        List<WorkspacePage> pages = workspace.getPages();
        int pageCount = pages != null ? pages.size() : 0;
        pageIndicator.removeAllViews();

        if (pageCount <= 1) {
            pageIndicator.setVisibility(View.GONE);
            return;
        }

        pageIndicator.setVisibility(View.VISIBLE);
        int dotSize = dpToPx(6f);
        int dotMargin = dpToPx(6f);
        Context context = getContext();
        if (context == null) {
            return;
        }
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                params.setMarginStart(dotMargin);
            }
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == workspace.getCurrentItem() ? R.drawable.p : R.drawable.o);
            final int index = i;
            dot.setOnClickListener(v -> onDotClick(index, v));
            pageIndicator.addView(dot);
        }
    }

    /**
     * Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, which becomes 17.
     */
    private int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Alpha is reset to 1 so the view starts fully shown before any fade.
     */
    private void registerFadeView(@Nullable View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(1f);
        previewFadeViews.add(view);
    }

    /**
     * End action of a fade-out, so the view stays laid out until its alpha reaches 0.
     */
    private static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Shrinks and dims pages by distance from the center: position 0 gives scale 1 and alpha 1;
     * position 0.5 gives 0.95 and 0.75; one page width or more gives 0.9 and 0.5.
     */
    private static void transformPage(View page, float position) {
        float distance = Math.abs(position);
        float scale = (1.0F - Math.min(1.0F, distance)) * 0.1F + 0.9F;
        float alpha = (1.0F - Math.min(1.0F, distance)) * 0.5F + 0.5F;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(alpha);
    }

    /**
     * Unlike onDragTouch, this listener does not remove itself; clearPendingView removes the
     * overlay's copy once the drag starts, and cancelPending clears both the overlay's and the
     * workspace's.
     */
    private boolean onPendingTouch(View v, MotionEvent event) {
        return onDragTouchDown(v, event);
    }

    private boolean onDragTouchDown(@NonNull View v, @NonNull MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startPendingDrag();
            return true;
        }
        return false;
    }

    /**
     * Needs both the preview view and pendingWidget. tryStartWidgetDrag fails while the preview
     * has no window token, and then the preview stays for a later touch.
     */
    private void startPendingDrag() {
        if (dragPreview == null || pendingWidget == null) {
            return;
        }
        if (tryStartWidgetDrag(dragPreview, pendingWidget)) {
            clearPendingView();
        }
    }

    /**
     * Removes the floating preview from its parent and clears its touch listener and the
     * overlay's, so neither can start a second drag.
     */
    private void clearPendingView() {
        if (touchOverlay != null) {
            touchOverlay.setOnTouchListener(null);
        }

        if (dragPreview != null) {
            ViewGroup parent = (ViewGroup) dragPreview.getParent();
            if (parent != null) {
                parent.removeView(dragPreview);
            }
            dragPreview.setOnTouchListener(null);
            dragPreview = null;
        }
    }

    /**
     * Runs on enter and on each move. It takes the cell under the drag point, clamped so the span
     * fits, falls back to the nearest free cell when that one is taken, and shows the drop preview
     * there. Each early failure clears the drop state so a drop then finds -1 cells and is
     * cancelled.
     */
    private void onDragOver(@Nullable DragObject dragObject) {
        if (workspace == null || dragLayer == null) {
            clearDragState();
            return;
        }
        if (dragObject == null || !toPagePoint(dragObject.positionX, dragObject.positionY, dragPoint)) {
            clearDragState();
            return;
        }
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        if (page == null || page.getWidth() == 0 || page.getHeight() == 0) {
            clearDragState();
            return;
        }
        float localX = dragPoint[0];
        float localY = dragPoint[1];

        // App drags with no placed item, such as drawer cells and dock slots, use a 1x1 span.
        int spanX = 1;
        int spanY = 1;
        Object dragInfo = dragObject.dragData;
        WorkspaceItem existing = null;
        if (isWidgetDrag(dragInfo)) {
            PendingWidgetInfo pending = (PendingWidgetInfo) dragInfo;
            spanX = Math.max(1, pending.spanX);
            spanY = Math.max(1, pending.spanY);
        } else {
            DragSource state = findDragSource(dragObject);
            // For a placed item, passing it to canPlaceAt and findNearestCell lets it land on
            // cells it already covers.
            existing = findItemAt(state != null ? state.sourceView : null);
            if (existing != null) {
                spanX = existing.getSpanX();
                spanY = existing.getSpanY();
            }
        }

        // Cell width is the page width over its column count; the row height comes from the page's
        // row step instead.
        float cellW = page.getWidth() / (float) Math.max(1, page.getCountX());
        float cellH = page.getRowStepPx();
        if (cellW <= 0 || cellH <= 0) {
            clearDragState();
            return;
        }

        // Example: page width 1000 and 4 columns gives cellW 250. localX 620 gives column 2.
        // localX 900 gives column 3, which a 2-wide span clamps to 4 - 2 = 2.
        int cellX = Math.max(0, Math.min(page.getCountX() - spanX, (int) (localX / cellW)));
        int cellY = Math.max(0, Math.min(page.getCountY() - spanY, (int) (localY / cellH)));

        // The edge check runs before placement, so hovering near a side schedules a page turn even
        // when no cell fits on the current page.
        autoScrollAtEdge(localX, page);

        if (!canPlaceAt(workspace.getCurrentItem(), cellX, cellY, spanX, spanY, existing)) {
            CellPosition free = findNearestCell(workspace.getCurrentItem(), cellX, cellY, spanX, spanY, existing);
            if (free == null) {
                if (dropPage != null) {
                    dropPage.clearDropPreview();
                }
                return;
            }
            cellX = free.cellX;
            cellY = free.cellY;
        }
        setPendingDrop(page, cellX, cellY, spanX, spanY);
    }

    /**
     * The screen id is the page shown now, which goToPendingPage may change before the drop.
     */
    private void setPendingDrop(@NonNull WorkspacePage page, int cellX, int cellY, int spanX, int spanY) {
        dropPage = page;
        dropCellX = cellX;
        dropCellY = cellY;
        dropScreenId = workspace != null ? workspace.getCurrentItem() : -1;
        page.showDropPreview(cellX, cellY, spanX, spanY);
    }

    /**
     * Maps a drag point in drag-layer coordinates to unscaled coordinates inside the current
     * page's grid. It removes the page's screen offset first, which already holds the workspace
     * scale about its pivot, then undoes the scale, then subtracts the grid's top offset. Returns
     * false when there is no laid-out page.
     */
    private boolean toPagePoint(float dragX, float dragY, float[] outPoint) {
        if (dragLayer == null || workspace == null || outPoint == null) {
            return false;
        }
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        if (page == null || page.getWidth() == 0 || page.getHeight() == 0) {
            return false;
        }

        dragLayer.getLocationOnScreen(dragLayerLocation);
        page.getLocationOnScreen(screenLocation);

        float offsetX = screenLocation[0] - dragLayerLocation[0];
        float offsetY = screenLocation[1] - dragLayerLocation[1];

        float localX = dragX - offsetX;
        float localY = dragY - offsetY;

        // A zero scale is treated as 1, so the divisions below stay finite.
        float scaleX = workspace.getScaleX() == 0 ? 1f : workspace.getScaleX();
        float scaleY = workspace.getScaleY() == 0 ? 1f : workspace.getScaleY();
        int topOffset = page.getGridTopOffsetPx();

        // The page's screen position already moved with the scale about the pivot, so only the
        // scale itself is undone. With scale 0.92 and localX 460: 460 / 0.92 = 500.
        float unscaledX = localX / scaleX;
        float unscaledY = localY / scaleY - topOffset;

        outPoint[0] = unscaledX;
        outPoint[1] = unscaledY;
        return true;
    }

    /**
     * Same cell math as onDragOver, without the free-cell fallback; returns null when the current
     * page is not laid out.
     */
    @Nullable
    private CellPosition cellAt(float localX, float localY, int spanX, int spanY) {
        if (workspace == null) {
            return null;
        }
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        if (page != null && page.getWidth() != 0 && page.getHeight() != 0) {
            float cellW = page.getWidth() / (float) Math.max(1, page.getCountX());
            float cellH = page.getRowStepPx();
            if (!(cellW <= 0) && !(cellH <= 0)) {
                int cellX = Math.max(0, Math.min(page.getCountX() - spanX, (int) (localX / cellW)));
                int cellY = Math.max(0, Math.min(page.getCountY() - spanY, (int) (localY / cellH)));
                return new CellPosition(workspace.getCurrentItem(), cellX, cellY);
            }
        }
        return null;
    }

    /**
     * Tries every top-left cell where the span fits the 4x3 grid and keeps the smallest squared
     * distance; ties keep the first in row-major order. Example: start (3,0), 1x1, with (3,0) and
     * (2,0) taken: (3,1) at distance 1 beats (2,1) at distance 2.
     */
    @Nullable
    private CellPosition findNearestCell(int screenId, int startX, int startY, int spanX, int spanY, @Nullable WorkspaceItem dragging) {
        CellPosition best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int y = 0; y <= 3 - spanY; y++) {
            for (int x = 0; x <= 4 - spanX; x++) {
                if (!canPlaceAt(screenId, x, y, spanX, spanY, dragging)) {
                    continue;
                }

                int dx = x - startX;
                int dy = y - startY;
                int dist = dx * dx + dy * dy;

                if (dist < bestDistance) {
                    bestDistance = dist;
                    best = new CellPosition(screenId, x, y);
                }
            }
        }
        return best;
    }

    /**
     * Uses a fixed 4x3 grid. The dragged item is skipped by identity, so a moved item does not
     * collide with its own old cells.
     */
    private boolean canPlaceAt(int screenId, int cellX, int cellY, int spanX, int spanY, @Nullable WorkspaceItem dragging) {
        if (cellX < 0 || cellY < 0) {
            return false;
        }
        if (cellX + spanX > 4 || cellY + spanY > 3) {
            return false;
        }
        for (WorkspaceItem item : placedItems) {
            if (item == null || item == dragging) {
                continue;
            }
            if (item.getScreenId() != screenId) {
                continue;
            }
            if (rectsOverlap(item.getCellX(), item.getCellY(), item.getSpanX(), item.getSpanY(), cellX, cellY, spanX, spanY)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Spans are half-open, so touching edges do not overlap: a at x 0, width 2, and b at x 2 give
     * 0 + 2 > 2 false.
     */
    private boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }

    /**
     * The left band turns back when the current page is not page 0. The right band turns forward,
     * first appending an empty page when on the last one, so a drag can always reach a fresh page.
     * Example: 2 pages, current 1: ensurePageCount(3) makes max 2 and next 2.
     */
    private void autoScrollAtEdge(float localX, @NonNull WorkspacePage page) {
        if (workspace == null) {
            cancelPageTimer();
            return;
        }
        int width = page.getWidth();
        if (width <= 0) {
            cancelPageTimer();
            return;
        }
        float edge = dpToPx(PAGE_EDGE_DP);
        int current = workspace.getCurrentItem();
        if (localX <= edge && current > 0) {
            schedulePageTurn(current - 1);
        } else if (localX >= width - edge) {
            int max = Math.max(0, workspace.getPages().size() - 1);
            if (current >= max) {
                ensurePageCount(max + 2);
                max = Math.max(0, workspace.getPages().size() - 1);
            }
            int next = Math.min(max, current + 1);
            if (next != current) {
                schedulePageTurn(next);
            } else {
                cancelPageTimer();
            }
        } else {
            cancelPageTimer();
        }
    }

    /**
     * Used by the home swipe; unlike the drag edge it never adds a page, so the last page stops
     * it.
     */
    private void scrollToNextPage() {
        if (workspace == null) {
            return;
        }

        int current = workspace.getCurrentItem();

        List<WorkspacePage> pages = workspace.getPages();

        int max = pages != null
                ? Math.max(FIRST_INDEX, pages.size() - 1)
                : FIRST_INDEX;

        if (current < max) {
            workspace.setCurrentItem(current + 1, true);
        }
    }

    /**
     * A repeated request for the same target keeps the running timer, so the delay counts from
     * first entering the band; a different target restarts it. Indexes outside the current pages
     * are ignored.
     */
    private void schedulePageTurn(int index) {
        if (workspace == null) {
            return;
        }
        if (index >= 0 && index < workspace.getPages().size()) {
            if (pendingPageIndex == index) {
                return;
            }
            cancelPageTimer();
            pendingPageIndex = index;
            pageHandler.postDelayed(pageTurnRunnable, PAGE_TURN_DELAY_MS);
        }
    }

    /**
     * Clears the target first, so a request for the same page after a cancel starts a new timer.
     */
    private void cancelPageTimer() {
        pendingPageIndex = -1;
        pageHandler.removeCallbacks(pageTurnRunnable);
    }

    /**
     * Checks the index again because pages may have been trimmed during the delay, and clears the
     * preview on the page being left.
     */
    private void goToPendingPage() {
        if (workspace == null) {
            pendingPageIndex = -1;
            return;
        }
        List<WorkspacePage> pages = workspace.getPages();
        if (pendingPageIndex < 0 || pages == null || pendingPageIndex >= pages.size()) {
            pendingPageIndex = -1;
            return;
        }
        if (dropPage != null) {
            dropPage.clearDropPreview();
            dropPage = null;
        }
        int target = pendingPageIndex;
        pendingPageIndex = -1;
        workspace.setCurrentItem(target, true);
    }

    /**
     * Counts only VISIBLE children, so a page whose only item is hidden for its own drag counts as
     * empty.
     */
    private boolean isPageEmpty(WorkspacePage page) {
        if (page == null) {
            return true;
        }
        int count = page.getChildCount();
        if (count == 0) {
            return true;
        }
        for (int i = 0; i < count; i++) {
            if (page.getChildAt(i).getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes trailing pages with no visible children, keeping at least page 0, and judges by the
     * views rather than by placedItems as trimPages does. Example: pages 0 to 3 with content only
     * on page 1: keepCount is 2, pages 2 and 3 go, and a current page of 3 moves to 1.
     */
    private void trimEmptyPages() {
        if (workspace == null || workspace.getPages().isEmpty()) {
            return;
        }
        List<WorkspacePage> pages = workspace.getPages();
        int size = pages.size();
        int lastNonEmpty = -1;
        for (int i = size - 1; i >= 0; i--) {
            if (!isPageEmpty(pages.get(i))) {
                lastNonEmpty = i;
                break;
            }
        }
        if (lastNonEmpty < 0) {
            lastNonEmpty = 0;
        }
        int keepCount = lastNonEmpty + 1;
        if (size - keepCount > 0) {
            workspace.trimPagesTo(keepCount);
            refreshPageIndicators();
            if (workspace.getCurrentItem() >= keepCount) {
                workspace.setCurrentItem(lastNonEmpty);
            }
            notifyLayoutChanged();
        }
    }

    /**
     * Setup state: full alpha, the drop bar hidden, no pending widget; cancelPending(false)
     * deletes no widget id.
     */
    private void resetWorkspace() {
        if (workspace != null) {
            workspace.setAlpha(1f);
        }
        if (dropTargetBar != null) {
            dropTargetBar.hide();
        }
        cancelPending(false);
    }

    /**
     * Runs after every drag end. A new widget that was not dropped, or was dropped outside, has
     * its id deleted; for other drags the hidden source view is shown again. endPreview then
     * leaves preview mode unless a pending widget still shows.
     */
    private void finishDrop(@Nullable DragObject dragObject) {
        if (dragObject != null && isWidgetDrag(dragObject.dragData)) {
            if (!dragObject.dropSuccess || dragObject.outsideDropArea) {
                cancelPending(true);
            }
            endPreview();
            return;
        }
        if (dragObject != null && (!dragObject.dropSuccess || dragObject.outsideDropArea)) {
            cancelDrop(dragObject);
        }
        endPreview();
    }

    /**
     * A new widget's drag hides the touch overlay first. Other sources are made INVISIBLE, keeping
     * their layout space, unless they come from the drawer.
     */
    private void onDragStarted(@Nullable DragObject dragObject) {
        if (dragObject != null && isWidgetDrag(dragObject.dragData)) {
            setTouchOverlayVisible(false);
            beginDrag();
            return;
        }

        DragSource state = findDragSource(dragObject);
        if (state != null && state.sourceView != null && !state.isAppFromDrawer()) {
            state.sourceView.setVisibility(View.INVISIBLE);
        }
        beginDrag();
    }

    /**
     * Runs once per drag; when a pending widget already put the workspace in preview mode, nothing
     * here changes and endPreview will also skip.
     */
    private void beginDrag() {
        if (!pendingWidgetMode && !dragInProgress) {
            dragInProgress = true;
            updateHomeSwipe();
            if (statusText != null) {
                statusText.setText(R.string.l0);
            }
            if (cancelBar != null) {
                cancelBar.setVisibility(View.GONE);
            }
            setWorkspaceMode(true);
        }
    }

    /**
     * On the uninstall target a new widget is discarded with its id; other sources get their view
     * back, and app sources get a confirm dialog.
     */
    private void finishDropUninstall(@Nullable DragObject dragObject) {
        clearDragState();
        if (dragObject != null && isWidgetDrag(dragObject.dragData)) {
            cancelPending(true);
            return;
        }
        DragSource state = findDragSource(dragObject);
        if (state == null) {
            return;
        }
        cancelDrop(dragObject);
        if (state.isApp()) {
            showUninstallDialog(state);
        }
    }

    /**
     * On the remove target a new widget is discarded with its id after its source view, if any, is
     * removed; other sources are removed through removeDroppedItem.
     */
    private void finishDropRemove(@Nullable DragObject dragObject) {
        clearDragState();
        if (dragObject != null && isWidgetDrag(dragObject.dragData)) {
            DragSource state = findDragSource(dragObject);
            if (state != null && state.isWidget()) {
                if (state.sourceView != null) {
                    removeWidgetView(state.sourceView);
                    Toast.makeText(requireContext(), R.string.N, Toast.LENGTH_SHORT).show();
                }
            }
            cancelPending(true);
            return;
        }
        DragSource state = findDragSource(dragObject);
        if (state != null) {
            removeDroppedItem(state);
        }
    }

    /**
     * On the cancel target a new widget is discarded with its id, and other sources get their view
     * back.
     */
    private void finishDropCancel(@Nullable DragObject dragObject) {
        clearDragState();
        if (dragObject != null && isWidgetDrag(dragObject.dragData)) {
            cancelPending(true);
            return;
        }
        cancelDrop(dragObject);
    }

    /**
     * Places the drop. New widgets use pendingWidget, or else the info held in DragInfoHolder when
     * the drag began straight from a drawer cell. Drawer apps get a new shortcut view at the
     * target; moved items are rebound in place and their hidden view shown again.
     */
    private void finishDropItem(@NonNull DragObject dragObject) {
        // Copied first because clearDragState sets these fields to -1.
        int targetX = dropCellX;
        int targetY = dropCellY;
        int screenId = dropScreenId;
        clearDragState();
        if (isWidgetDrag(dragObject.dragData)) {
            PendingWidgetInfo pending = pendingWidget;
            if (pending == null) {
                pending = DragInfoHolder.getInstance().getDragInfo();
            }
            if (pending != null) {
                placePendingWidget(pending, dragObject, targetX, targetY, screenId);
            }
            return;
        }

        DragSource state = findDragSource(dragObject);
        if (state == null) {
            cancelDrop(dragObject);
            return;
        }

        View source = state.sourceView;
        WorkspaceItem existing = state.item;
        if (existing == null) {
            existing = findItemAt(source);
        }
        boolean fromDrawer = state.isAppFromDrawer();

        if (workspace == null || existing == null) {
            cancelDrop(dragObject);
            return;
        }
        if (screenId < 0 || targetX < 0 || targetY < 0) {
            cancelDrop(dragObject);
            return;
        }

        if (fromDrawer && state.appInfo == null) {
            cancelDrop(dragObject);
            return;
        }

        if (fromDrawer) {
            source = buildShortcutView(state.appInfo);
        }

        if (source == null) {
            cancelDrop(dragObject);
            return;
        }

        if (fromDrawer) {
            // The drawer item carried by the drag source gets its position, and addItemView adds
            // it to placedItems and saves.
            existing.setScreenId(screenId).setCellX(targetX).setCellY(targetY);
            addItemView(source, existing);
        } else {
            // The item is already in placedItems, so addItemToPage only moves and rebinds it;
            // cancelDrop then makes the view visible again.
            addItemToPage(source, existing, screenId, targetX, targetY);
            cancelDrop(dragObject);
        }
    }

    /**
     * pendingWidget wins over the passed fallback. A negative cell or screen means no cell was
     * previewed, and nothing is placed.
     */
    private void placePendingWidget(@NonNull PendingWidgetInfo fallback, @NonNull DragObject dragObject, int cellX, int cellY, int screenId) {
        PendingWidgetInfo pending = pendingWidget != null ? pendingWidget : fallback;
        if (cellX < 0 || cellY < 0 || screenId < 0) {
            return;
        }
        CellPosition target = new CellPosition(screenId, cellX, cellY);
        placeWidgetFromPending(pending, target);
    }

    /**
     * Copies the widget into the pending fields before cancelPending(false) nulls pendingWidget,
     * because the REQUEST_CONFIGURE_WIDGET result reads those fields. With a configure activity
     * the add waits for that result, and if the activity cannot start the widget is added at once.
     * The holder and pendingSpan are cleared on every path.
     */
    private void placeWidgetFromPending(@Nullable PendingWidgetInfo pending, @Nullable CellPosition target) {
        if (pending == null || pending.providerInfo == null) {
            cancelPending(true);
            return;
        }

        pendingTarget = target;
        pendingSpanX = pending.spanX;
        pendingSpanY = pending.spanY;
        pendingAppWidgetId = pending.widgetId;
        pendingProviderInfo = pending.providerInfo;

        if (pending.providerInfo.configure != null) {
            cancelPending(false);
            try {
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(pending.providerInfo.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pending.widgetId);
                startActivityForResult(intent, REQUEST_CONFIGURE_WIDGET);
            } catch (Exception e) {
                addWidgetToHome(pending.widgetId, pending.providerInfo, pending.spanX, pending.spanY, target);
            }
        } else {
            addWidgetToHome(pendingAppWidgetId, pendingProviderInfo, pendingSpanX, pendingSpanY, target);
            cancelPending(false);
        }
        DragInfoHolder.getInstance().clearDragInfo();
        pendingSpan = null;
    }

    /**
     * Leaves pending-widget mode and undoes its UI: paging and swipes on again, touch hooks off,
     * empty trailing pages trimmed, preview mode off, the floating preview removed, all drop
     * previews cleared. With deleteWidget true the allocated id is released; false keeps it for a
     * widget still being added.
     */
    private void cancelPending(boolean deleteWidget) {
        pendingWidgetMode = false;
        updateHomeSwipe();
        if (workspace != null) {
            workspace.setOnTouchListener(null);
            workspace.setScrollEnabled(true);
        }
        if (touchOverlay != null) {
            touchOverlay.setOnTouchListener(null);
        }
        trimEmptyPages();
        setWorkspaceMode(false);
        clearPendingView();
        clearDragState();
        clearDropPreviews();
        if (dragController != null) {
            dragController.hideDropTarget();
        }
        if (cancelBar != null) {
            cancelBar.setOnClickListener(null);
            cancelBar.setVisibility(View.GONE);
        }
        if (pendingWidget != null) {
            if (deleteWidget && widgetHost != null) {
                widgetHost.deleteAppWidgetId(pendingWidget.widgetId);
            }
            DragInfoHolder.getInstance().clearDragInfo();
            pendingWidget = null;
        } else if (deleteWidget) {
            // A drag started straight from a drawer cell keeps its widget only in the holder.
            PendingWidgetInfo held = DragInfoHolder.getInstance().getDragInfo();
            if (held != null && widgetHost != null) {
                widgetHost.deleteAppWidgetId(held.widgetId);
            }
            DragInfoHolder.getInstance().clearDragInfo();
        }
    }

    /**
     * Preview mode shrinks the workspace to 92% over 220 ms, fades the header and dock, and shows
     * the touch overlay; toPagePoint undoes this scale when mapping drag points.
     */
    private void setWorkspaceMode(boolean previewing) {
        setFadeViewsVisible(!previewing);
        setTouchOverlayVisible(previewing);
        if (workspace != null) {
            workspace.setPreviewModeEnabled(previewing);
            workspace.animate().cancel();
            float target = previewing ? 0.92F : 1f;
            workspace.animate().scaleX(target).scaleY(target).setDuration(220L).start();
        }
    }

    private void setFadeViewsVisible(boolean visible) {
        for (View view : previewFadeViews) {
            if (view == null) {
                continue;
            }
            // A canceled ViewPropertyAnimator does not run its end action, so a quick fade-in
            // after a fade-out is not followed by a stale hide.
            view.animate().cancel();
            if (visible) {
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f).setDuration(200L).start();
            } else {
                view.animate().alpha(0f).setDuration(150L).withEndAction(() -> hideView(view)).start();
            }
        }
    }

    /**
     * Clickable and focusable follow visibility, so a hidden overlay takes no input.
     */
    private void setTouchOverlayVisible(boolean visible) {
        if (touchOverlay != null) {
            touchOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
            touchOverlay.setClickable(visible);
            touchOverlay.setFocusable(visible);
        }
    }

    /**
     * Long-press drag of a placed widget container; it needs the WorkspaceItem tag. The clip label
     * falls back from the item label to its provider package and then to "widget".
     */
    private void startWidgetDrag(@NonNull View widgetView) {
        if (dragController == null) {
            return;
        }
        WorkspaceItem item = findItemAt(widgetView);
        if (item == null) {
            return;
        }

        DragSource state = DragSource.forWidget(widgetView, item);
        CharSequence label = item.getLabel();
        ClipData clipData = ClipData.newPlainText("widget", label != null ? label.toString() : item.getProviderPackage() != null ? item.getProviderPackage() : "widget");

        dragController.setDragEndListener(this);
        DragOptions options = new DragOptions();
        options.endListener = this;
        if (dragController.startDrag(widgetView, state, clipData, 0, options)) {
            widgetView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (dropTargetBar != null) {
                dropTargetBar.showForWidget();
            }
        }
    }

    /**
     * Needs an attached view (a window token). When the drag starts it closes the drawer with
     * force false, so the pending span and target survive the drag.
     */
    private boolean tryStartWidgetDrag(@NonNull View dragView, @NonNull PendingWidgetInfo info) {
        if (dragController != null && dragView.getWindowToken() != null) {
            ComponentName component = info.componentName;
            ClipData clipData = ClipData.newPlainText("widget", component != null ? component.flattenToString() : "");
            dragController.setDragEndListener(this);
            DragOptions options = new DragOptions();
            options.endListener = this;
            boolean started = dragController.startDrag(dragView, info, clipData, 0, options);
            if (started) {
                dragView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                hideDrawer(false);
            }
            return started;
        }
        return false;
    }

    /**
     * Prepares a new shortcut item with a fresh id before the drag starts; a drag that does not
     * start or does not land leaves that id unused.
     */
    public boolean startDragFromDrawer(@NonNull AppInfo appInfo, @NonNull View drawerView) {
        if (dragController == null) {
            return false;
        }
        DragSource state = DragSource.forAppFromDrawer(drawerView, appInfo, createShortcutItem(appInfo).setId(nextItemId()));
        ClipData clipData = ClipData.newPlainText("app", appInfo.getPackageName() == null ? "" : appInfo.getPackageName());
        dragController.setDragEndListener(this);
        DragOptions options = new DragOptions();
        options.endListener = this;
        boolean started = dragController.startDrag(drawerView, state, clipData, 0, options);
        if (started) {
            drawerView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        return started;
    }

    /**
     * Keeps the package and source view until onActivityResult, and every early exit clears them
     * again. A NameNotFoundException from the system-app check falls through to the uninstall
     * intent.
     */
    private void uninstallApp(AppInfo appInfo, @Nullable View sourceView) {
        if (appInfo == null || appInfo.getPackageName() == null) {
            return;
        }

        String packageName = appInfo.getPackageName();
        if (packageName.equals(requireContext().getPackageName())) {
            // Không cho gỡ chính app mình
            return;
        }

        // Lưu thông tin để xử lý sau khi uninstall
        this.pendingUninstallPackage = packageName;
        this.uninstallSource = sourceView;

        // Kiểm tra xem có phải system app không
        try {
            ApplicationInfo ai = requireContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // System app - mở app info
                Toast.makeText(requireContext(), R.string.l, Toast.LENGTH_SHORT).show();
                openAppSettings(appInfo);
                this.pendingUninstallPackage = null;
                this.uninstallSource = null;
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Thử uninstall
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + packageName));
        // The result code is not read; onActivityResult instead checks later whether the package
        // is still installed.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);

        try {
            // Dùng startActivityForResult để nhận callback
            startActivityForResult(intent, REQUEST_UNINSTALL_APP);
        } catch (Exception e) {
            // Không có system uninstaller, mở app info
            try {
                Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                appInfoIntent.setData(Uri.parse("package:" + packageName));
                startActivity(appInfoIntent);
                Toast.makeText(requireContext(), R.string.m, Toast.LENGTH_LONG).show();
            } catch (Exception e2) {
                Toast.makeText(requireContext(), R.string.k, Toast.LENGTH_SHORT).show();
            }
            this.pendingUninstallPackage = null;
            this.uninstallSource = null;
        }
    }

    /**
     * Decides by the package manager, not the result code, so a cancelled uninstall keeps the
     * items. After a removal it drops the package's shortcuts and apps, then reloads the list.
     */
    private void onUninstallResult(String packageName) {
        if (isAdded() && getContext() != null) {
            if (!isPackageInstalled(packageName)) {
                removePackageItems(packageName);
                removePackageApps(packageName);
                Toast.makeText(requireContext(), R.string.j0, Toast.LENGTH_SHORT).show();
                reloadApps();
            } else {
                Toast.makeText(requireContext(), R.string.k, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Any NameNotFoundException means not installed; flags 0 asks for no extra data.
     */
    private boolean isPackageInstalled(@NonNull String packageName) {
        try {
            requireContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clears every page, since a drag may have shown previews on pages it has left.
     */
    private void clearDropPreviews() {
        if (workspace == null) {
            return;
        }
        List<WorkspacePage> pages = workspace.getPages();
        if (pages == null) {
            return;
        }
        for (WorkspacePage page : pages) {
            if (page != null) {
                page.clearDropPreview();
            }
        }
    }

    public void goToFirstPage() {
        if (workspace == null) {
            return;
        }

        if (workspace.getCurrentItem() != FIRST_INDEX) {
            workspace.setCurrentItem(FIRST_INDEX, true); // có animation (swipe về)
        }
    }

    /**
     * Returns whether the page changed, so the caller can tell page 0 apart.
     */
    public boolean goToPreviousPage() {
        if (workspace == null) {
            return false;
        }
        int current = workspace.getCurrentItem();
        if (current > FIRST_INDEX) {
            workspace.setCurrentItem(current - 1, true);
            return true;
        }
        return false;
    }

    /**
     * With no workspace this also reports true.
     */
    public boolean isOnFirstPage() {
        return workspace == null || workspace.getCurrentItem() == FIRST_INDEX;
    }

    // Every provider except the Google desk clock is accepted
    private boolean isSupportedWidget(AppWidgetProviderInfo info) {
        // A null provider throws inside the try and counts as supported.
        try {
            String widgetPackage = info.provider.getPackageName();
            return !widgetPackage.equals("com.google.android.deskclock");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Removes listed widget views whose id tag maps to no provider, or to a provider
     * isSupportedWidget rejects. The loop runs over a copy, so removal inside it is allowed;
     * errors are ignored per view.
     */
    private void removeIncompatibleWidgets() {
        try {
            if (widgetContainer != null && widgetViews != null && !widgetViews.isEmpty()) {
                for (View view : new ArrayList<>(widgetViews)) {
                    try {
                        Object tag = view.getTag();
                        if (!(tag instanceof Integer)) {
                            continue;
                        }
                        int widgetId = (Integer) tag;
                        AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(widgetId);
                        if (info != null) {
                            if (isSupportedWidget(info)) {
                                continue;
                            }
                            info.provider.getPackageName();
                        }
                        widgetHost.deleteAppWidgetId(widgetId);
                        widgetContainer.removeView(view);
                        widgetViews.remove(view);
                        Toast.makeText(requireContext(), "Removed incompatible widget", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on a new thread from reloadWidgetList and lists every installed provider. Items are
     * sorted, then handed to the UI thread only while the fragment is still added.
     */
    private void loadWidgetsInBackground(Context context, Context appContext) {
        List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();
        PackageManager pm = context.getPackageManager();
        List<WidgetItem> items = new ArrayList<>();

        for (AppWidgetProviderInfo info : providers) {
            WidgetItem item = new WidgetItem();
            item.providerInfo = info;

            // 1. Lấy label/title của widget
            CharSequence label = info.loadLabel(pm);
            // A null loaded label falls back to the provider's class name.
            item.label = label != null ? label.toString() : info.provider.getClassName();

            // 2. Lấy provider name
            ComponentName provider = info.provider;
            item.packageName = provider != null ? provider.getPackageName() : "";

            // 3. Lấy icon của widget
            try {
                // Density 0 asks for the icon at the default density; on any exception the
                // platform's default app icon is used.
                item.icon = info.loadIcon(appContext, 0);
            } catch (Exception e) {
                item.icon = ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
            }

            // 4. Lấy description (nếu cần)
            item.description = loadWidgetDescription(context, pm, info);

            // 5. Tính toán span size cho grid
            int cellWidthDp = 70;
            int cellHeightDp = 70;
            int padDp = 30;

            // Spans divide the min size plus 30 dp padding by a 70 dp cell, rounding down:
            // minWidth 250 gives 280 / 70 = 4, minHeight 110 gives 140 / 70 = 2, and sizes under
            // 40 dp give 0, which the clamp raises to 1.
            int spanX = 1;
            int spanY = 1;

            if (info.minWidth > 0) {
                int widthDp = info.minWidth + padDp;
                spanX = widthDp / cellWidthDp;
            }
            if (info.minHeight > 0) {
                int heightDp = info.minHeight + padDp;
                spanY = heightDp / cellHeightDp;
            }

            // Clamped to 1 to 4 columns and 1 to 3 rows, the grid size.
            item.spanX = Math.max(1, Math.min(spanX, 4));
            item.spanY = Math.max(1, Math.min(spanY, 3));

            // 6. Tính toán min span
            int minSpanX = item.spanX;
            int minSpanY = item.spanY;

            // Resize minimums use the same formula, and are then held between 1 and the default
            // span: minResizeWidth 100 gives 130 / 70 = 1.
            if (info.minResizeWidth > 0) {
                int minWidthDp = info.minResizeWidth + padDp;
                minSpanX = minWidthDp / cellWidthDp;
            }
            if (info.minResizeHeight > 0) {
                int minHeightDp = info.minResizeHeight + padDp;
                minSpanY = minHeightDp / cellHeightDp;
            }

            item.minSpanX = Math.max(1, Math.min(minSpanX, item.spanX));
            item.minSpanY = Math.max(1, Math.min(minSpanY, item.spanY));

            // 7. Các properties khác
            item.resizable = info.resizeMode != AppWidgetProviderInfo.RESIZE_NONE;
            item.configurable = info.configure != null;

            items.add(item);
        }

        // Sort widgets by label
        Collections.sort(items, (a, b) -> compareWidgetLabels(a, b));

        // Update UI
        if (!isAdded()) {
            return;
        }
        // The finished list replaces widgetItems on the UI thread.
        requireActivity().runOnUiThread(() -> updateSearchResults(items));
    }

    private static int compareWidgetLabels(WidgetItem a, WidgetItem b) {
        return a.label.compareToIgnoreCase(b.label);
    }

    /**
     * Applies the current query again, so the list matches text typed while the load ran.
     */
    private void updateSearchResults(List<WidgetItem> widgets) {
        widgetItems.clear();
        widgetItems.addAll(widgets);

        // Apply current filter if any
        String currentQuery = searchInput != null ? searchInput.getText().toString() : "";
        filterWidgets(currentQuery);
    }

    /**
     * Tries the receiver's description resource, then its non-localized label, then the app label,
     * then string y0. Errors at each step fall through to the next.
     */
    private CharSequence loadWidgetDescription(Context context, PackageManager pm, AppWidgetProviderInfo info) {
        if (info == null || info.provider == null) {
            return context.getString(R.string.y0);
        }

        try {
            // Widget providers are broadcast receivers.
            ActivityInfo receiverInfo = pm.getReceiverInfo(info.provider, PackageManager.GET_META_DATA);
            CharSequence label = null;
            if (receiverInfo != null) {
                if (receiverInfo.descriptionRes != 0) {
                    label = pm.getText(receiverInfo.packageName, receiverInfo.descriptionRes, receiverInfo.applicationInfo);
                }
                if (TextUtils.isEmpty(label)) {
                    label = receiverInfo.nonLocalizedLabel;
                }
            }
            if (!TextUtils.isEmpty(label)) {
                return label;
            }
        } catch (Exception ignored) {
        }

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(info.provider.getPackageName(), 0);
            CharSequence appLabel = pm.getApplicationLabel(appInfo);
            if (!TextUtils.isEmpty(appLabel)) {
                return appLabel;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return context.getString(R.string.y0);
    }

    /**
     * Case-insensitive substring match on the label or package in the default locale; an empty
     * query shows every item. Example: "clo" matches the label "Clock".
     */
    private void filterWidgets(String query) {
        filteredWidgets.clear();

        if (TextUtils.isEmpty(query)) {
            filteredWidgets.addAll(widgetItems);
        } else {
            String lowerQuery = query.toLowerCase(Locale.getDefault());
            for (WidgetItem item : widgetItems) {
                if (item.label.toLowerCase(Locale.getDefault()).contains(lowerQuery) ||
                        item.packageName.toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                    filteredWidgets.add(item);
                }
            }
        }

        if (widgetAdapter != null) {
            widgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Spans are clamped before the "XxY" key is built, so options that collapse to one size keep
     * the first label. Example: a 4-wide resizable widget's "wider" option is min(5, 4) = 4,
     * matches the default key and is dropped.
     */
    private void addSpanOption(LinkedHashMap<String, SpanSize> map, int spanX, int spanY, int labelRes) {
        int clampedX = Math.max(1, Math.min(spanX, 4));
        int clampedY = Math.max(1, Math.min(spanY, 3));
        String key = clampedX + "x" + clampedY;
        if (!map.containsKey(key)) {
            map.put(key, new SpanSize(clampedX, clampedY, labelRes));
        }
    }

    /**
     * Order: default size, then for resizable widgets the minimum, one column wider and one row
     * taller. A non-resizable widget gets only the default.
     */
    private List<SpanSize> buildSpanOptions(WidgetItem item) {
        LinkedHashMap<String, SpanSize> map = new LinkedHashMap<>();
        addSpanOption(map, item.spanX, item.spanY, R.string.z0);
        if (item.resizable) {
            addSpanOption(map, item.minSpanX, item.minSpanY, R.string.A0);
            addSpanOption(map, Math.min(item.spanX + 1, 4), item.spanY, R.string.B0);
            addSpanOption(map, item.spanX, Math.min(item.spanY + 1, 3), R.string.C0);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * selectedIndex is a one-element array so the chip handlers and the Add button share the
     * choice; the first option starts selected and drives the preview.
     */
    private void showWidgetOptions(WidgetItem item) {
        if (!isAdded()) {
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());

        View sheet = LayoutInflater.from(requireContext()).inflate(R.layout.H, null);
        FrameLayout preview = sheet.findViewById(R.id.Z1);

        WidgetPreviewCell previewCell = new WidgetPreviewCell(requireContext());
        preview.addView(previewCell, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ));
        TextView nameText = sheet.findViewById(R.id.Y1);
        TextView sizeText = sheet.findViewById(R.id.a2);
        TextView badge = sheet.findViewById(R.id.b2);
        TextView description = sheet.findViewById(R.id.c2);
        ChipGroup chipGroup = sheet.findViewById(R.id.e2);
        TextView sizeTitle = sheet.findViewById(R.id.d2);
        Button addButton = sheet.findViewById(R.id.f2);

        nameText.setText(item.label);
        badge.setVisibility(item.configurable ? View.VISIBLE : View.GONE);
        CharSequence labelText = !TextUtils.isEmpty(item.description) ? item.description : getString(R.string.y0);
        description.setText(labelText);

        List<SpanSize> options = buildSpanOptions(item);
        if (options.isEmpty()) {
            options.add(new SpanSize(item.spanX, item.spanY, R.string.z0));
        }

        previewCell.bind(item.providerInfo, labelText, options.get(0).spanX, options.get(0).spanY, item.configurable);

        // The size text is string p0 formatted with the columns and rows.
        sizeText.setText(getString(R.string.p0, options.get(0).spanX, options.get(0).spanY));
        int[] selectedIndex = {0};
        chipGroup.removeAllViews();
        // With one option there is nothing to choose, so the chips and their title are hidden.
        if (options.size() <= 1) {
            chipGroup.setVisibility(View.GONE);
            sizeTitle.setVisibility(View.GONE);
        } else {
            chipGroup.setVisibility(View.VISIBLE);
            sizeTitle.setVisibility(View.VISIBLE);
            for (int i = 0; i < options.size(); i++) {
                SpanSize option = options.get(i);
                Chip chip = new Chip(requireContext());
                chip.setCheckable(true);
                // The chip text joins the option's label and its size through string D0.
                chip.setText(getString(R.string.D0, getString(option.labelResId), getString(R.string.p0, option.spanX, option.spanY)));
                chip.setChecked(i == 0);
                final int index = i;
                chip.setOnClickListener(v -> onSpanChosen(selectedIndex, index, sizeText, options, previewCell, item, labelText, v));
                chipGroup.addView(chip);
            }
        }

        addButton.setOnClickListener(v -> onWidgetSizeChosen(options, selectedIndex, dialog, item, v));

        dialog.setContentView(sheet);
        dialog.show();
    }

    /**
     * Records the choice and rebinds the preview at the new size.
     */
    void onSpanChosen(int[] selectedIndex, int index, TextView sizeText, List<SpanSize> options, WidgetPreviewCell previewCell, WidgetItem item, CharSequence labelText, View v) {
        selectedIndex[0] = index;
        sizeText.setText(getString(R.string.p0, options.get(index).spanX, options.get(index).spanY));
        previewCell.bind(item.providerInfo, labelText, options.get(index).spanX, options.get(index).spanY, item.configurable);
    }

    /**
     * exitEditMode runs resetDropState, which nulls pendingSpan; bindWidgetSize sets it again
     * afterwards, so this order keeps the chosen size.
     */
    private void onWidgetSizeChosen(List<SpanSize> options, int[] selectedIndex, BottomSheetDialog dialog, WidgetItem item, View v) {
        SpanSize option = options.get(selectedIndex[0]);
        pendingSpan = option;
        dialog.dismiss();
        exitEditMode();
        bindWidgetSize(item.providerInfo, option.spanX, option.spanY);
    }

    /**
     * pendingTarget is null after the drawer reset, so addWidgetToHome searches for a free cell
     * from row 1 on any page.
     */
    private void bindWidgetSize(AppWidgetProviderInfo info, int spanX, int spanY) {
        pendingSpanX = spanX;
        pendingSpanY = spanY;
        pendingSpan = new SpanSize(spanX, spanY, R.string.z0);
        bindWidgetToHome(info);
    }

    /**
     * Starts from a drawer long press. The touch point comes from the last down event, then the
     * cell's center, then the drag layer's center. When binding is allowed, the preview bitmap (a
     * blank 96 dp square if the cell gives none) and the widget go into DragInfoHolder and a drag
     * starts. Otherwise the user is asked through ACTION_APPWIDGET_BIND, with awaitingBind routing
     * that result to onDragBindResult.
     */
    private void beginWidgetBind(WidgetItem item, int spanX, int spanY, WidgetPreviewCell sourceCell) {
        if (isAdded() && widgetHost != null && widgetManager != null && dragController != null && dragLayer != null) {
            Bitmap preview = null;
            MotionEvent lastDown = sourceCell != null ? sourceCell.getLastTouchDownEvent() : null;
            float[] center = sourceCell != null ? screenCenterOf(sourceCell) : null;
            float rawX = lastDown != null ? lastDown.getRawX()
                    : center != null ? center[0] : dragLayer.getWidth() / 2.0F;
            float rawY = lastDown != null ? lastDown.getRawY()
                    : center != null ? center[1] : dragLayer.getHeight() / 2.0F;
            pendingSpan = new SpanSize(spanX, spanY, R.string.z0);
            int widgetId = widgetHost.allocateAppWidgetId();
            boolean bound;
            // An exception from binding is treated the same as a refusal.
            try {
                bound = widgetManager.bindAppWidgetIdIfAllowed(widgetId, item.providerInfo.provider);
            } catch (Exception e) {
                bound = false;
            }
            if (bound) {
                if (sourceCell != null) {
                    preview = sourceCell.createPreviewBitmap();
                }
                if (preview == null) {
                    int size = dpToPx(96.0F);
                    preview = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                }
                PendingWidgetInfo pending = new PendingWidgetInfo(item.providerInfo);
                pending.widgetId = widgetId;
                pending.spanX = spanX;
                pending.spanY = spanY;
                pending.preview = preview;
                pending.loaded = true;
                pending.screenX = rawX;
                pending.screenY = rawY;
                DragInfoHolder.getInstance().setDragInfo(pending);
                // Without a source cell, the drag starts from the widget list view.
                tryStartWidgetDrag(sourceCell == null ? widgetList : sourceCell, pending);
                return;
            }
            // The id and spans are kept so onDragBindResult can release the id when the permission
            // screen returns.
            awaitingBind = true;
            pendingAppWidgetId = widgetId;
            pendingProviderInfo = item.providerInfo;
            pendingSpanX = spanX;
            pendingSpanY = spanY;
            Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, item.providerInfo.provider);
            try {
                startActivityForResult(bindIntent, REQUEST_BIND_WIDGET);
            } catch (Exception e) {
                awaitingBind = false;
                widgetHost.deleteAppWidgetId(widgetId);
                pendingAppWidgetId = -1;
                pendingProviderInfo = null;
                Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
            }
            Toast.makeText(requireContext(), R.string.T, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Captures the context on the UI thread; the worker also gets the application context, which
     * it uses to load icons.
     */
    private void reloadWidgetList() {
        if (widgetManager == null || getContext() == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();

        // A new thread for each load; results land through updateSearchResults.
        new Thread(() -> loadWidgetsInBackground(context, applicationContext)).start();
    }

    /**
     * Runs on the executor. Launcher activities come first, then any other package with a launch
     * intent. A "package/class" key removes repeats across both passes and this app's own package
     * is left out. The list is sorted by label before publishing.
     */
    private void loadAllAppsAsync() {
        if (!isAdded()) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        List<AppInfo> appList = new ArrayList<>();
        Set<String> addedApps = new HashSet<>();

        String currentPackageName = context.getPackageName();

        // 1. Lấy launcher apps trước
        collectLauncherApps(context, pm, currentPackageName, appList, addedApps);

        // 2. Lấy tất cả apps khác
        collectAllApps(context, pm, currentPackageName, appList, addedApps);

        // Sort apps by name
        Collections.sort(appList, (a1, a2) -> compareAppNames(a1, a2));

        publishAppList(appList);
    }

    /**
     * The query flags include disabled and uninstalled packages, but entries whose
     * activityInfo.enabled is false are skipped below.
     */
    private void collectLauncherApps(
            @NonNull Context context,
            @NonNull PackageManager pm,
            @NonNull String currentPackageName,
            @NonNull List<AppInfo> appList,
            @NonNull Set<String> addedApps
    ) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        for (ResolveInfo ri : pm.queryIntentActivities(intent,
                PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                        | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS
                        | PackageManager.MATCH_UNINSTALLED_PACKAGES)) {
            if (ri.activityInfo == null) {
                continue;
            }

            String packageName = ri.activityInfo.packageName;
            String appName = ri.activityInfo.name;
            String key = packageName + "/" + appName;

            if (packageName.equals(currentPackageName) || addedApps.contains(key)) {
                continue;
            }

            if (!ri.activityInfo.enabled) {
                continue;
            }

            AppInfo appInfo = createAppInfoFromResolve(context, pm, ri);
            appList.add(appInfo);
            addedApps.add(key);
        }
    }

    /**
     * Adds packages whose launch intent names a component not yet keyed; createAppInfo returns
     * null on errors, which drops that app.
     */
    private void collectAllApps(
            @NonNull Context context,
            @NonNull PackageManager pm,
            @NonNull String currentPackageName,
            @NonNull List<AppInfo> appList,
            @NonNull Set<String> addedApps
    ) {
        List<ApplicationInfo> allPackages = pm.getInstalledApplications(
                PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS |
                        PackageManager.MATCH_DISABLED_UNTIL_USED_COMPONENTS | PackageManager.MATCH_UNINSTALLED_PACKAGES
        );

        for (ApplicationInfo appInfo : allPackages) {
            Intent launchIntent = pm.getLaunchIntentForPackage(appInfo.packageName);
            if (launchIntent == null || launchIntent.getComponent() == null) {
                continue;
            }

            String packageName = appInfo.packageName;
            String className = launchIntent.getComponent().getClassName();
            String key = packageName + "/" + className;

            if (packageName.equals(currentPackageName) || addedApps.contains(key)) {
                continue;
            }

            AppInfo item = createAppInfo(context, pm, appInfo, className);
            if (item != null) {
                appList.add(item);
                addedApps.add(key);
            }
        }
    }

    private AppInfo createAppInfoFromResolve(
            Context context,
            PackageManager pm,
            ResolveInfo ri
    ) {
        ActivityInfo activityInfo = ri.activityInfo;
        String packageName = activityInfo.packageName;
        String className = activityInfo.name;

        String label = iconProvider.loadResolveLabel(context, ri);
        Drawable icon = loadDefaultIcon(pm, packageName, ri.activityInfo);

        AppInfo item = new AppInfo();
        item.setLabel(label);
        item.setPackageName(packageName);
        item.setClassName(className);
        item.setIcon(icon);

        fillInstallTime(pm, packageName, item);

        return item;
    }

    private static int compareAppNames(AppInfo a1, AppInfo a2) {
        return a1.getLabel().compareToIgnoreCase(a2.getLabel());
    }

    /**
     * Any exception while loading the label or icon returns null, and the caller skips the app.
     */
    @Nullable
    private AppInfo createAppInfo(
            @NonNull Context context,
            @NonNull PackageManager pm,
            @NonNull ApplicationInfo appInfo,
            @NonNull String className
    ) {
        try {
            String packageName = appInfo.packageName;
            String label = iconProvider.loadPackageLabel(context, appInfo);
            Drawable icon = loadAppIconDrawable(pm, packageName, appInfo);

            AppInfo item = new AppInfo();
            item.setLabel(label);
            item.setPackageName(packageName);
            item.setClassName(className);
            item.setIcon(icon);

            fillInstallTime(pm, packageName, item);

            return item;

        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * All three icon loaders go through LauncherIconProvider; loadAppIcon passes null where the
     * others pass iconProvider, and loadAppIconDrawable works from ApplicationInfo instead of an
     * activity.
     */
    private Drawable loadDefaultIcon(PackageManager pm, String packageName, ActivityInfo ai) {
        return LauncherIconProvider.INSTANCE.loadActivityIcon(getContext(), pm, iconProvider, packageName, ai);
    }

    private Drawable loadAppIcon(PackageManager pm, String packageName, ActivityInfo ai) {
        return LauncherIconProvider.INSTANCE.loadActivityIcon(getContext(), pm, null, packageName, ai);
    }

    private Drawable loadAppIconDrawable(PackageManager pm, String packageName, ApplicationInfo ai) {
        return LauncherIconProvider.INSTANCE.loadAppIcon(getContext(), pm, iconProvider, packageName, ai);
    }

    /**
     * A failed lookup stores 0, which sorts the app last in sortApps' newest-first order.
     */
    private void fillInstallTime(PackageManager pm, String packageName, AppInfo item) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            item.setInstallTime(packageInfo.firstInstallTime);
        } catch (Exception ignored) {
            item.setInstallTime(0L);
        }
    }

    /**
     * Runs on the loader thread. The dock and default-app lookups query the package manager here
     * and read the previous allApps, and only applying them happens on the UI thread.
     */
    private void publishAppList(@NonNull List<AppInfo> newAppsList) {
        if (!isAdded()) {
            return;
        }
        final AppInfo[] dockApps = new AppInfo[4];
        fillDockApps(dockApps);
        final List<AppInfo> mainApps = new ArrayList<>();
        addDefaultApps(mainApps, newAppsList);

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(() -> applyMainApps(newAppsList, dockApps, mainApps));
    }

    /**
     * UI-thread part. It replaces allApps, restores the saved layout the first time (its shortcuts
     * are looked up in allApps), binds the dock and home shortcuts, and builds the default layout
     * when the workspace was empty.
     */
    private void applyMainApps(
            List<AppInfo> newAppsList,
            AppInfo[] dockApps,
            List<AppInfo> mainApps
    ) {
        if (!isAdded()) {
            return;
        }
        // findInstalledApp reads allApps on the loader threads while this refills it.
        synchronized (allApps) {
            allApps.clear();
            allApps.addAll(newAppsList);
        }

        // Only the first list restores the saved layout; later reloads keep the workspace as it
        // is.
        if (!workspaceRestored) {
            workspaceRestored = true;
            loadWorkspace();
        }
        bindDockApps(dockApps);
        bindMainApps(mainApps);

        // emptyWorkspace is set by loadWorkspace or buildDefaultLayout; when still true, the
        // default layout is tried again with this list.
        if (emptyWorkspace) {
            buildDefaultLayout();
        }
    }

    private void fillDockApps(AppInfo[] outDockApps) {
        outDockApps[0] = findActionApp(Intent.ACTION_DIAL, "Phone");
        outDockApps[1] = findIntentApp(Intent.ACTION_SENDTO, "SMS", "smsto:");
        outDockApps[2] = findIntentApp(Intent.ACTION_VIEW, "Browser", "http://");
        outDockApps[3] = findActionApp(MediaStore.ACTION_IMAGE_CAPTURE, "Camera");
    }

    /**
     * Up to four picks in order: gallery (PICK, then VIEW), email, music (category, then VIEW) and
     * settings (action, then package). Empty input gives an empty list; bindMainApps uses at most
     * four entries.
     */
    private List<AppInfo> buildDefaultApps(List<AppInfo> allApps) {
        List<AppInfo> result = new ArrayList<>();
        if (allApps == null || allApps.isEmpty()) {
            return result;
        }

        AppInfo gallery = findIntentApp(Intent.ACTION_PICK, "Gallery", "image/*");
        if (gallery == null) {
            gallery = findIntentApp(Intent.ACTION_VIEW, "Gallery", "image/*");
        }
        if (gallery != null) {
            result.add(gallery);
            Log.d("WorkspaceInit", "Added Gallery app: " + gallery.getLabel());
        }

        AppInfo email = findIntentApp(Intent.ACTION_SENDTO, "Email", "mailto:");
        if (email != null) {
            result.add(email);
            Log.d("WorkspaceInit", "Added Email app: " + email.getLabel());
        }

        AppInfo music = findCategoryApp(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC, "Music");
        if (music == null) {
            music = findIntentApp(Intent.ACTION_VIEW, "Music", "audio/*");
        }
        if (music != null) {
            result.add(music);
            Log.d("WorkspaceInit", "Added Music app: " + music.getLabel());
        }

        AppInfo settings = findActionApp(Settings.ACTION_SETTINGS, "Settings");
        if (settings == null) {
            settings = findInstalledApp("com.android.settings");
        }
        if (settings != null) {
            result.add(settings);
            Log.d("WorkspaceInit", "Added Settings app: " + settings.getLabel());
        }

        Log.d("WorkspaceInit", "Default workspace apps count: " + result.size());
        return result;
    }

    /**
     * Skips nulls, empty packages and packages already used, keeping the first app per package.
     */
    private void addAppOnce(@NonNull List<AppInfo> target, @NonNull Set<String> usedPackages, @Nullable AppInfo app) {
        if (app == null || TextUtils.isEmpty(app.getPackageName())) {
            return;
        }
        if (!usedPackages.add(app.getPackageName())) {
            return;
        }
        target.add(app);
    }

    /**
     * Places at most four apps, skipping entries without a package or class.
     */
    private void bindMainApps(List<AppInfo> mainApps) {
        clearHomeViews();
        int limit = Math.min(mainApps.size(), 4);
        for (int i = 0; i < limit; i++) {
            AppInfo item = mainApps.get(i);
            if (item == null || item.getPackageName() == null || item.getClassName() == null) {
                continue;
            }
            placeAppShortcut(item);
        }
    }

    /**
     * An app that already has a shortcut is not placed again. The search starts at row 1 on any
     * page and appends a page when all pages are full.
     */
    private void placeAppShortcut(@NonNull AppInfo app) {
        if (findAppShortcut(new ComponentName(app.getPackageName(), app.getClassName())) != null) {
            return;
        }
        CellPosition pos = findFreeCellAnyPage(1, 1, 1);
        if (pos == null) {
            return;
        }
        View view = buildShortcutView(app);
        if (view == null) {
            return;
        }
        addItemView(view, createShortcutItem(app)
                .setId(nextItemId())
                .setScreenId(pos.screenId)
                .setCellX(pos.cellX)
                .setCellY(pos.cellY)
                .setSpanX(1)
                .setSpanY(1));
    }

    /**
     * Hides every non-null entry of the three dock-cell arrays.
     */
    private void clearHomeViews() {
        for (int i = 0; i < 4; i++) {
            if (dockCells[i] != null) {
                dockCells[i].setVisibility(View.GONE);
            }
            if (dockCellIcons[i] != null) {
                dockCellIcons[i].setVisibility(View.GONE);
            }
            if (dockCellLabels[i] != null) {
                dockCellLabels[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs its own long-press timer instead of the view's long click. A down posts the runnable
     * after the system long-press timeout; moving past touch slop or an up or cancel removes it.
     * After a fired long press, the up returns true so the tap's click does not fire, while a
     * false on down lets normal taps still click.
     */
    private void attachDragListener(View target, AppInfo app) {
        if (target == null || app == null) {
            return;
        }
        target.setLongClickable(false);
        target.setOnTouchListener(new View.OnTouchListener() {
            final int touchSlop;
            private final Handler handler = new Handler(Looper.getMainLooper());
            private final Runnable longPressRunnable = () -> startLongPressDrag(app, target);
            private float downX;
            private float downY;
            private boolean longPressFired;

            {
                // Slop comes from the view's context, so it scales with the display density.
                touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
            }

            private void startLongPressDrag(AppInfo currentApp, View dragTarget) {
                longPressFired = true;
                makeViewDraggable(currentApp, dragTarget);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        longPressFired = false;
                        handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        return longPressFired;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getX() - downX) > touchSlop
                                || Math.abs(event.getY() - downY) > touchSlop) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                        return longPressFired;
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPressRunnable);
                        if (longPressFired) {
                            longPressFired = false;
                            return true;
                        }
                        return longPressFired;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        longPressFired = false;
                        return longPressFired;
                    default:
                        return longPressFired;
                }
            }
        });
    }

    /**
     * Uses the app drag controller when one exists; otherwise it falls back to
     * View.startDragAndDrop with the view as shadow and the DragSource as local state. A started
     * drag gives haptic feedback and shows the bar's app targets.
     */
    private void makeViewDraggable(AppInfo app, View target) {
        if (target == null || app == null) {
            return;
        }
        DragSource state = DragSource.forApp(target, app, findItemAt(target));
        ClipData clipData = ClipData.newPlainText("app", app.getPackageName() == null ? "" : app.getPackageName());

        boolean started;
        if (dragController != null) {
            dragController.setDragEndListener(this);
            DragOptions options = new DragOptions();
            options.endListener = this;
            started = dragController.startDrag(target, state, clipData, 0, options);
        } else {
            View.DragShadowBuilder shadow = new View.DragShadowBuilder(target);
            started = target.startDragAndDrop(clipData, shadow, state, 0);
        }
        if (started) {
            target.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (dropTargetBar != null) {
                dropTargetBar.showForApp();
            }
        }
    }

    private void onAppTap(AppInfo appInfo, View v) {
        launchApp(appInfo);
    }

    private void launchDockApp(AppInfo appInfo, View v) {
        launchApp(appInfo);
    }

    /**
     * Runs once from applyMainApps, after allApps is filled, since restoreSavedItems looks saved
     * shortcuts up in it.
     */
    private void loadWorkspace() {
        if (widgetViews != null) {
            widgetViews.clear();
        }
        if (!restoreSavedItems()) {
            emptyWorkspace = true;
            buildDefaultLayout();
        } else {
            emptyWorkspace = false;
        }
        refreshPageIndicators();
    }

    /**
     * Replaces everything: pages, items and ids are cleared, then two pages are made. Page 0 takes
     * preferred apps from row 1, and page 1 up to 12 of the newest other apps from row 0. The
     * store is written once at the end.
     */
    private void buildDefaultLayout() {
        if (workspace == null || allApps == null || allApps.isEmpty()) {
            return;
        }

        loadingLayout = true;
        workspace.clearPages();
        placedItems.clear();
        nextItemId = 0L;

        ensurePageCount(2);

        // QUAN TRỌNG: Sắp xếp apps theo install time (mới nhất trước)
        List<AppInfo> sortedApps = sortApps(allApps);

        // min(1, max(0, 2)) is 1, so the first row of page 0 stays empty.
        int firstPageStartRow = Math.min(1, Math.max(0, 2));
        int maxCols = 4;
        // (3 - 1) × 4 = 8 caps the preferred list at the cells left below row 0.
        int maxRows = 3;

        // Tạo danh sách fallback apps
        List<AppInfo> fallbackApps = buildFallbackApps(sortedApps, Math.min(8, Math.max(0, maxRows - firstPageStartRow) * maxCols));

        // Track apps đã dùng để tránh trùng
        Set<String> usedPackages = new HashSet<>();

        // Đặt fallback apps trước (ưu tiên) trên trang 0
        for (AppInfo app : fallbackApps) {
            // A full page ends the loop, since later apps could not fit either.
            CellPosition pos = findFreeCell(0, 1, 1, firstPageStartRow, maxCols, maxRows);
            if (pos == null) {
                break;
            }

            // Only placed apps are marked used, so a failed placement can still appear on page 1.
            if (!placeAppAt(app, pos)) {
                continue;
            }

            usedPackages.add(app.getPackageName());
        }

        // Sau đó đặt các apps khác trên trang 1 (sắp xếp theo install time - mới nhất trước)
        int otherAppsLimit = 12;
        // 12 equals 4 × 3, one full page 1.
        int appsAdded = 0;

        for (AppInfo app : sortedApps) {
            if (appsAdded >= otherAppsLimit) {
                break;
            }
            if (app == null || TextUtils.isEmpty(app.getPackageName())) {
                continue;
            }
            if (usedPackages.contains(app.getPackageName())) {
                continue;
            }

            // Page 1 fills from row 0.
            CellPosition pos = findFreeCell(1, 1, 1, 0, maxCols, maxRows);
            if (pos == null) {
                break;
            }

            if (!placeAppAt(app, pos)) {
                continue;
            }
            appsAdded++;
        }

        loadingLayout = false;
        workspace.setAlpha(1f);
        notifyLayoutChanged();
        // True when nothing could be placed, for example with no context to build views.
        emptyWorkspace = placedItems.isEmpty();
    }

    /**
     * Sorted newest install first, then by label, and only the first entry per package is kept, so
     * a package with several launcher activities shows once. Entries with no package are dropped.
     */
    private List<AppInfo> sortApps(List<AppInfo> apps) {
        List<AppInfo> sorted = new ArrayList<>(apps);

        // Sắp xếp theo install time (mới nhất trước), nếu install time bằng nhau thì sắp xếp theo tên
        Collections.sort(sorted, (a1, a2) -> {
            // Ưu tiên install time cao hơn (mới hơn)
            int timeCompare = Long.compare(a2.getInstallTime(), a1.getInstallTime());
            if (timeCompare != 0) {
                return timeCompare;
            }

            // Nếu install time bằng nhau, sắp xếp theo tên
            String label1 = a1.getLabel() == null ? "" : a1.getLabel();
            String label2 = a2.getLabel() == null ? "" : a2.getLabel();
            return label1.compareToIgnoreCase(label2);
        });

        // Loại bỏ duplicate apps (nếu có)
        List<AppInfo> uniqueApps = new ArrayList<>();
        Set<String> seenPackages = new HashSet<>();

        for (AppInfo app : sorted) {
            if (app == null || TextUtils.isEmpty(app.getPackageName())) {
                continue;
            }

            if (seenPackages.add(app.getPackageName())) {
                uniqueApps.add(app);
            }
        }

        return uniqueApps;
    }

    /**
     * Places a 1x1 shortcut with a fresh id at the given cell without checking it; false when no
     * view could be built.
     */
    private boolean placeAppAt(@Nullable AppInfo appInfo, @Nullable CellPosition pos) {
        if (appInfo == null || pos == null) {
            return false;
        }

        View view = buildShortcutView(appInfo);
        if (view == null) {
            return false;
        }

        WorkspaceItem item = createShortcutItem(appInfo)
                .setId(nextItemId())
                .setScreenId(pos.screenId)
                .setCellX(pos.cellX)
                .setCellY(pos.cellY)
                .setSpanX(1)
                .setSpanY(1);

        addItemView(view, item);
        return true;
    }

    @Nullable
    private AppInfo findActionApp(String action, String label) {
        return findIntentApp(action, label, null);
    }

    /**
     * Takes the first resolver in the package manager's order. When that package is in allApps,
     * the existing AppInfo is returned with its icon replaced; otherwise a new AppInfo is built
     * from the activity. Any exception gives null.
     */
    @Nullable
    private AppInfo findIntentApp(String action, String label, String dataPrefix) {
        try {
            PackageManager pm = requireContext().getPackageManager();
            Intent intent = new Intent(action);
            if (dataPrefix != null) {
                intent.setData(Uri.parse(dataPrefix));
            }
            List<ResolveInfo> results = pm.queryIntentActivities(intent, 0);
            if (!results.isEmpty()) {
                ActivityInfo info = results.get(0).activityInfo;
                AppInfo existing = findInstalledApp(info.packageName);
                if (existing != null) {
                    existing.setIcon(loadAppIcon(pm, info.packageName, info));
                    return existing;
                }
                // Vậy pull name từ ActivityInfo
                String name = info.loadLabel(pm).toString();
                Drawable icon = loadAppIcon(pm, info.packageName, info);
                AppInfo item = new AppInfo(name, info.packageName, info.name, icon);
                fillInstallTime(pm, info.packageName, item);
                return item;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same as findIntentApp, but matches by category instead of data.
     */
    @Nullable
    private AppInfo findCategoryApp(String action, String category, String label) {
        try {
            PackageManager pm = requireContext().getPackageManager();
            Intent intent = new Intent(action);
            if (category != null) {
                intent.addCategory(category);
            }
            List<ResolveInfo> results = pm.queryIntentActivities(intent, 0);
            if (!results.isEmpty()) {
                ActivityInfo info = results.get(0).activityInfo;
                AppInfo existing = findInstalledApp(info.packageName);
                if (existing != null) {
                    existing.setIcon(loadAppIcon(pm, info.packageName, info));
                    return existing;
                }
                String name = info.loadLabel(pm).toString();
                Drawable icon = loadAppIcon(pm, info.packageName, info);
                AppInfo item = new AppInfo(name, info.packageName, info.name, icon);
                fillInstallTime(pm, info.packageName, item);
                return item;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Tries the settings action first, then a fixed list of package names, in order, looked up
     * only in allApps.
     */
    @Nullable
    private AppInfo findSettingsApp() {
        AppInfo primary = findActionApp(Settings.ACTION_SETTINGS, "Settings");
        if (primary != null) {
            return primary;
        }
        List<String> candidates = new ArrayList<>();
        candidates.add("com.android.settings");
        candidates.add("com.google.android.settings");
        candidates.add("com.miui.securitycenter");
        candidates.add("com.coloros.settings");
        candidates.add("com.huawei.systemmanager");
        for (String pkg : candidates) {
            AppInfo existing = findInstalledApp(pkg);
            if (existing != null) {
                return existing;
            }
        }
        return null;
    }

    @Nullable
    private AppInfo findStoreApp() {
        List<String> candidates = new ArrayList<>();
        candidates.add("com.android.vending");
        candidates.add("com.huawei.appmarket");
        candidates.add("com.xiaomi.market");
        candidates.add("com.bbk.appstore");
        candidates.add("com.oppo.market");
        candidates.add("com.sec.android.app.samsungapps");
        for (String pkg : candidates) {
            AppInfo existing = findInstalledApp(pkg);
            if (existing != null) {
                return existing;
            }
        }
        return findIntentApp(Intent.ACTION_VIEW, "AppStore", "market://details?id=");
    }

    /**
     * Matches package name only and returns the first entry. Runs on the loader threads, so it
     * holds allApps against the UI thread's changes.
     */
    @Nullable
    private AppInfo findInstalledApp(String packageName) {
        synchronized (allApps) {
            for (AppInfo item : allApps) {
                if (item.getPackageName().equals(packageName)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Preferred page-0 apps, in this order. addAppOnce drops nulls and repeat packages. The
     * lookup-based picks are always tried; the fixed package list is used only while there is room
     * under maxSize.
     */
    @NonNull
    private List<AppInfo> buildFallbackApps(@NonNull List<AppInfo> sortedApps, int maxSize) {
        List<AppInfo> apps = new ArrayList<>();
        Set<String> usedPackages = new HashSet<>();

        addAppOnce(apps, usedPackages, findSettingsApp());
        addAppOnce(apps, usedPackages, findIntentApp(Intent.ACTION_VIEW, "Browser", "http://"));
        addAppOnce(apps, usedPackages, findActionApp(MediaStore.ACTION_IMAGE_CAPTURE, "Camera"));
        addAppOnce(apps, usedPackages, findStoreApp());
        addAppOnce(apps, usedPackages, findIntentApp(Intent.ACTION_SENDTO, "Email", "mailto:"));
        addAppOnce(apps, usedPackages, findIntentApp(Intent.ACTION_PICK, "Gallery", "image/*"));
        addAppOnce(apps, usedPackages, findIntentApp(Intent.ACTION_VIEW, "Gallery", "image/*"));

        List<String> popularPackages = new ArrayList<>();
        popularPackages.add("com.facebook.katana");
        popularPackages.add("com.twitter.android");
        popularPackages.add("com.zhiliaoapp.musically");
        popularPackages.add("com.instagram.android");
        popularPackages.add("com.snapchat.android");
        popularPackages.add("org.telegram.messenger");

        // The seven lookups above run before this size check, so the list can end longer than
        // maxSize; buildDefaultLayout then stops once page 0 has no free cell.
        for (String pkg : popularPackages) {
            if (apps.size() >= maxSize) {
                break;
            }
            addAppOnce(apps, usedPackages, findInstalledApp(pkg));
        }

        return apps;
    }

    private void launchApp(AppInfo appInfo) {
        AppLaunchHelper.launchApp(requireContext(), appInfo);
    }

    /**
     * A failure only logs; no message is shown.
     */
    private void openAppSettings(AppInfo appInfo) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + appInfo.getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            Log.e("LauncherApps", "Failed to open app info", e);
        }
    }

    /**
     * Enters pending-widget mode, stopping swipes and paging and showing the preview. A ready
     * preview starts the drag once it is laid out; otherwise the drag starts on the next
     * touch-down on the overlay or workspace.
     */
    private void showPending(@NonNull PendingWidgetInfo info) {
        pendingWidgetMode = true;
        updateHomeSwipe();

        setWorkspaceMode(true);
        if (workspace != null) {
            workspace.setScrollEnabled(false);
        }
        pendingWidget = info;
        // Ready means the info is loaded and has a bitmap; only then does the drag start without a
        // touch.
        boolean readyPreview = info.loaded && info.preview != null;
        showDragPreview(info, readyPreview);
        if (!readyPreview) {
            if (touchOverlay != null) {
                // The overlay gets the touch hook when it exists, otherwise the workspace.
                touchOverlay.setOnTouchListener(workspaceTouchListener);
            } else if (workspace != null) {
                workspace.setOnTouchListener(workspaceTouchListener);
            }
        }
        if (cancelBar != null) {
            cancelBar.setVisibility(View.VISIBLE);
            cancelBar.setOnClickListener(this::onCancelBarClick);
        }
        if (statusText != null) {
            statusText.setText(readyPreview ? R.string.m0 : R.string.n0);
        }
        if (readyPreview && dragPreview != null) {
            // A drag shadow needs a size, which the new preview has only once it is laid out.
            OneShotPreDrawListener.add(dragPreview, this::startPendingDrag);
        }
    }

    /**
     * screenX and screenY are raw screen coordinates, and the preview is placed at
     * that point relative to the overlay. Without autoStart it animates to the overlay's center at
     * 85% and waits for a touch.
     */
    private void showDragPreview(@Nullable PendingWidgetInfo info, boolean autoStart) {
        if (info == null || info.preview == null || Float.isNaN(info.screenX) || Float.isNaN(info.screenY)) {
            return;
        }
        // With autoStart the popup goes into the drag layer; otherwise into the touch overlay when
        // it is a ViewGroup, else the drag layer.
        ViewGroup overlay = autoStart && dragLayer != null ? dragLayer : (touchOverlay instanceof ViewGroup)
                ? (ViewGroup) touchOverlay
                : dragLayer;
        if (overlay == null) {
            return;
        }

        setTouchOverlayVisible(false);
        // Removes any earlier preview, so only one is on screen.
        clearPendingView();
        int[] location = new int[2];
        overlay.getLocationOnScreen(location);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(info.preview.getWidth(), info.preview.getHeight());
        // Margins put the bitmap's top-left at the touch point: screenX 540 with the overlay at x
        // 0 gives leftMargin 540.
        float left = info.screenX - location[0];
        float top = info.screenY - location[1];
        params.leftMargin = Math.round(left);
        params.topMargin = Math.round(top);

        ImageView popup = new ImageView(requireContext());
        popup.setImageBitmap(info.preview);
        popup.setScaleType(ImageView.ScaleType.FIT_CENTER);
        overlay.addView(popup, params);
        dragPreview = popup;
        if (!autoStart) {
            popup.setOnTouchListener(this::onDragTouch);
        }

        float width = overlay.getWidth();
        float height = overlay.getHeight();
        // Before the overlay is laid out, the drag layer's size stands in for it.
        if (width <= 0f && overlay == touchOverlay) {
            width = dragLayer != null ? dragLayer.getWidth() : 0f;
        }
        if (height <= 0f && overlay == touchOverlay) {
            height = dragLayer != null ? dragLayer.getHeight() : 0f;
        }

        if (!autoStart) {
            // The translation moves the popup from its margin spot to the center: overlay 1080
            // wide and bitmap 300 give (1080 - 300) / 2 = 390, so translationX is 390 - 540 =
            // -150.
            float translateX = (width - info.preview.getWidth()) / 2f;
            float translateY = (height - info.preview.getHeight()) / 2f;
            popup.setTranslationX(0f);
            popup.setTranslationY(0f);
            popup.animate().translationX(translateX - params.leftMargin)
                    .translationY(translateY - params.topMargin)
                    .scaleX(0.85f)
                    .scaleY(0.85f)
                    .setDuration(220L)
                    .start();
        } else {
            popup.setTranslationX(0f);
            popup.setTranslationY(0f);
        }
    }

    /**
     * Only APP items are compared, by ComponentName equality.
     */
    @Nullable
    private WorkspaceItem findAppShortcut(@NonNull ComponentName component) {
        for (WorkspaceItem item : placedItems) {
            if (item == null || item.getItemType() != WorkspaceItem.ItemType.APP) {
                continue;
            }
            ComponentName stored = item.getComponentName();
            if (stored != null && stored.equals(component)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Id and position are left to the caller. The launch intent (MAIN, LAUNCHER, NEW_TASK) is set
     * only when both package and class are known.
     */
    private WorkspaceItem createShortcutItem(AppInfo appInfo) {
        WorkspaceItem item = new WorkspaceItem()
                .setItemType(WorkspaceItem.ItemType.APP)
                .setLabel(appInfo.getLabel())
                .setSpanX(1)
                .setSpanY(1);
        if (appInfo.getPackageName() != null && appInfo.getClassName() != null) {
            ComponentName component = new ComponentName(appInfo.getPackageName(), appInfo.getClassName());
            item.setComponentName(component);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            item.setIntent(intent);
        }
        return item;
    }

    /**
     * Rebuilds the workspace from the store. Apps whose component is not in allApps are dropped;
     * widgets whose id has no provider any more have that id released. Items without a positive id
     * get new ones. Returns false when nothing could be placed.
     */
    private boolean restoreSavedItems() {
        if (workspace == null || itemStore == null) {
            return false;
        }

        List<WorkspaceItem> loadedItems = itemStore.loadItems();
        if (loadedItems.isEmpty()) {
            return false;
        }

        loadingLayout = true;
        workspace.clearPages();
        placedItems.clear();
        nextItemId = 0L;

        boolean placedAny = false;
        long maxId = 0L;
        for (WorkspaceItem item : loadedItems) {
            if (item == null) {
                continue;
            }
            if (item.getId() <= 0L) {
                item.setId(nextItemId());
            }
            maxId = Math.max(maxId, item.getId());

            if (item.getItemType() == WorkspaceItem.ItemType.APP) {
                AppInfo appInfo = findAppInfo(item.getComponentName());
                if (appInfo == null) {
                    continue;
                }
                View view = buildShortcutView(appInfo);
                if (view == null) {
                    continue;
                }
                addItemView(view, item);
                placedAny = true;
            } else if (item.getItemType() == WorkspaceItem.ItemType.WIDGET) {
                View view = createWidgetView(item);
                if (view == null) {
                    if (item.getAppWidgetId() > 0 && widgetHost != null) {
                        widgetHost.deleteAppWidgetId(item.getAppWidgetId());
                    }
                    continue;
                }
                addItemView(view, item);
                widgetViews.add(view);
                placedAny = true;
            }
        }

        // Example: saved ids 3 and 7 plus one 0: the 0 becomes 1, maxId is 7, so the next new id
        // is 8.
        nextItemId = Math.max(nextItemId, maxId);
        loadingLayout = false;
        // Pages were made again, so every page needs its long-press listener.
        refreshLongPressListeners();

        if (placedAny) {
            workspace.setAlpha(1f);
            // Saves the placed set, so items dropped during the restore leave the store.
            notifyLayoutChanged();
        } else {
            // With nothing placed an empty list is saved, and the false result makes loadWorkspace
            // build the default layout.
            workspace.clearPages();
            placedItems.clear();
            notifyLayoutChanged();
        }
        return placedAny;
    }

    /**
     * An id of 0 or less means none. Returns null when the provider is gone or creating the view
     * throws.
     */
    @Nullable
    private View createWidgetView(@Nullable WorkspaceItem item) {
        if (item == null || item.getAppWidgetId() <= 0) {
            return null;
        }
        try {
            AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(item.getAppWidgetId());
            if (info == null) {
                return null;
            }
            AppWidgetHostView hostView = widgetHost.createView(requireContext(), item.getAppWidgetId(), info);
            return wrapWidgetHost(hostView);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the view to workspace.bindItemView, tags it with its item and appends the item to
     * placedItems. It does not check for overlap; callers pick the cell.
     */
    private void addItemView(@Nullable View view, @Nullable WorkspaceItem item) {
        if (workspace == null || view == null || item == null) {
            return;
        }
        workspace.bindItemView(view, item);
        view.setTag(R.id.D3, item);
        placedItems.add(item);
        if (!loadingLayout) {
            notifyLayoutChanged();
        }
        refreshPageIndicators();
    }

    /**
     * The view is detached first, since addView throws when a child already has a parent. Tags B3
     * and C3 link the content and container both ways for removeWidgetView.
     */
    @Nullable
    private View wrapContentView(@Nullable View contentView) {
        if (contentView == null) {
            return null;
        }
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        FrameLayout container = new FrameLayout(requireContext());
        container.setClipToPadding(false);
        int pad = dpToPx(6f);
        container.setPadding(pad, pad, pad, pad);
        container.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        contentView.setTag(R.id.B3, container);
        container.setTag(R.id.C3, contentView);
        attachWidgetTouch(container, contentView);
        return container;
    }

    /**
     * Acts only after beginDrag. While a pending widget still shows, preview mode stays on for it.
     */
    private void endPreview() {
        if (!dragInProgress) {
            return;
        }
        dragInProgress = false;
        updateHomeSwipe();
        if (!pendingWidgetMode) {
            setWorkspaceMode(false);
            clearDragState();
            clearDropPreviews();
        }
    }

    /**
     * Converts a view-local touch to drag-layer coordinates: x 10 in a view at screen x 200, with
     * the layer at 0, gives 210.
     */
    private boolean toLocalPoint(@NonNull View sourceView, @NonNull MotionEvent event, float[] outPoint) {
        if (dragLayer == null || outPoint == null) {
            return false;
        }
        int[] location = new int[2];
        int[] dragLayerLocation = new int[2];
        sourceView.getLocationOnScreen(location);
        dragLayer.getLocationOnScreen(dragLayerLocation);
        outPoint[0] = event.getX() + location[0] - dragLayerLocation[0];
        outPoint[1] = event.getY() + location[1] - dragLayerLocation[1];
        return true;
    }

    /**
     * Example: a view at (100, 400) that is 200 by 100 has its center at (200, 450). Returns null
     * for a null view.
     */
    private float[] screenCenterOf(@Nullable View view) {
        if (view == null) {
            return null;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return new float[]{
                loc[0] + view.getWidth() / 2f,
                loc[1] + view.getHeight() / 2f
        };
    }

    /**
     * Each surface gets its own delegate, and every delegate drags root, so a long press on either
     * the container or the inner view moves the whole widget.
     */
    private void attachWidgetTouch(View root, View deeper) {
        if (root == null) {
            return;
        }
        root.setOnTouchListener(new WorkspaceTouchDelegate(root, root));
        root.setLongClickable(true);
        if (deeper != null && deeper != root) {
            deeper.setOnTouchListener(new WorkspaceTouchDelegate(root, deeper));
            deeper.setLongClickable(true);
        }
    }

    /**
     * Long-press detector for widget containers. On down it posts the long-press runnable,
     * suspends the activity and asks every ancestor not to intercept, so the pager cannot take the
     * press. Moving past slop cancels the runnable and gives both back, as do up and cancel.
     * Returns true only for the up after a long press fired.
     */
    private class WorkspaceTouchDelegate implements View.OnTouchListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final View dragSource;
        private final View touchSurface;

        private final String tag;

        private final int touchSlop;
        private final Runnable longPressRunnable = this::triggerLongPress;
        private float downX;
        private float downY;
        private boolean longPressFired;
        private boolean disallowing;

        WorkspaceTouchDelegate(@NonNull View dragSource, @NonNull View touchSurface) {
            this.dragSource = dragSource;
            this.touchSurface = touchSurface;
            // Identifies the surface by class name and hex identity hash.
            this.tag = touchSurface.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(touchSurface));
            this.touchSlop = ViewConfiguration.get(touchSurface.getContext()).getScaledTouchSlop();
        }

        private void triggerLongPress() {
            longPressFired = true;
            startWidgetDrag(dragSource);
        }

        private void requestDisallow(boolean disallow) {
            // Skips the ancestor walk when the state has not changed.
            if (disallowing == disallow) {
                return;
            }
            disallowing = disallow;
            ViewParent parent = touchSurface.getParent();
            // Every ancestor is told, not only the direct parent.
            while (parent != null) {
                parent.requestDisallowInterceptTouchEvent(disallow);
                parent = parent.getParent();
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    longPressFired = false;
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    setSuspended(true);
                    requestDisallow(true);
                    return longPressFired;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                        handler.removeCallbacks(longPressRunnable);
                        setSuspended(false);
                        requestDisallow(false);
                    }
                    return longPressFired;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressRunnable);
                    setSuspended(false);
                    requestDisallow(false);
                    if (longPressFired) {
                        longPressFired = false;
                        return true;
                    }
                    return longPressFired;
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressRunnable);
                    longPressFired = false;
                    setSuspended(false);
                    requestDisallow(false);
                    return longPressFired;
                default:
                    return longPressFired;
            }
        }
    }

    /**
     * Has effect only when the host is a NexLauncherActivity.
     */
    private void setSuspended(boolean enabled) {
        Activity activity = getActivity();
        if (activity instanceof NexLauncherActivity) {
            ((NexLauncherActivity) activity).setSuspended(enabled);
        }
    }

    /**
     * Alternative picker path: loads providers that pass isSupportedWidget on a new thread, fills
     * a dialog list on the UI thread, and binds the chosen one.
     */
    private void loadWidgetProviders(LinearLayout container, TextView searchText, TextView emptyView, AlertDialog dialog) {
        new Thread(() -> loadWidgetsAsync(searchText, emptyView, container, dialog)).start();
    }

    private void loadWidgetsAsync(TextView searchText, TextView emptyView, LinearLayout container, AlertDialog dialog) {
        List<WidgetChoice> supportedWidgets = new ArrayList<>();
        try {
            List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();
            providers.size();
            PackageManager pm = requireContext().getPackageManager();

            for (AppWidgetProviderInfo provider : providers) {
                try {
                    if (isSupportedWidget(provider)) {
                        String label = provider.loadLabel(pm);
                        String packageName = provider.provider.getPackageName();
                        Drawable icon = provider.loadIcon(requireContext(), 0);
                        supportedWidgets.add(new WidgetChoice(label, packageName, icon, provider));
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Log.e("WidgetPicker", "Error getting providers", e);
        }

        requireActivity().runOnUiThread(() -> populateWidgetPicker(searchText, supportedWidgets, emptyView, container, dialog));
    }

    /**
     * Hides the search text; the empty view shows when no provider passed the filter.
     */
    private void populateWidgetPicker(TextView searchText, List<WidgetChoice> supportedWidgets, TextView emptyView, LinearLayout container, AlertDialog dialog) {
        searchText.setVisibility(View.GONE);

        if (supportedWidgets.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            for (WidgetChoice choice : supportedWidgets) {
                View itemView = LayoutInflater.from(requireContext()).inflate(R.layout.u, container, false);
                ImageView icon = itemView.findViewById(R.id.q1);
                TextView name = itemView.findViewById(R.id.r1);
                TextView packageName = itemView.findViewById(R.id.s1);

                if (choice.getIcon() != null) {
                    icon.setImageDrawable(choice.getIcon());
                }
                name.setText(choice.getLabel());
                packageName.setText(choice.getPackageName());

                itemView.setOnClickListener(v -> onWidgetPicked(choice, dialog, v));
                container.addView(itemView);
            }
        }
    }

    /**
     * Binds with whatever pending span fields are set at this moment.
     */
    private void onWidgetPicked(WidgetChoice choice, AlertDialog dialog, View v) {
        bindWidgetToHome(choice.getProviderInfo());
        dialog.dismiss();
    }

    /**
     * Last step of every add path: creates the host view, resolves spans, picks a cell, sends size
     * options, then wraps and places the view. On failure the widget id is deleted; resetDropState
     * runs in finally on every path.
     */
    private void addWidgetToHome(int widgetId, AppWidgetProviderInfo info, int spanX, int spanY, @Nullable CellPosition preferred) {
        try {
            AppWidgetHostView hostView = widgetHost.createView(requireContext(), widgetId, info);
            hostView.setId(View.generateViewId());

            // Spans come from the argument, then pendingSpanX/Y, then the provider's min size,
            // then 2. Example: no spans and minWidth 180 dp give ceil(180 / 74) = 3 columns.
            int resolvedSpanX = spanX > 0 ? spanX : pendingSpanX;
            if (resolvedSpanX <= 0) {
                int widthDp = widgetMinWidth(info);
                resolvedSpanX = spanForDp(widthDp, CELL_WIDTH_DP);
            }
            int resolvedSpanY = spanY > 0 ? spanY : pendingSpanY;
            if (resolvedSpanY <= 0) {
                int heightDp = widgetMinHeight(info);
                resolvedSpanY = spanForDp(heightDp, CELL_HEIGHT_DP);
            }
            if (resolvedSpanX <= 0) {
                resolvedSpanX = 2;
            }
            if (resolvedSpanY <= 0) {
                resolvedSpanY = 2;
            }
            // Pages are added first so the preferred index exists; a taken preferred cell falls
            // back to the free-cell search.
            CellPosition target = preferred;
            if (preferred != null) {
                ensurePageCount(preferred.screenId + 1);
                if (!canPlaceAt(preferred.screenId, preferred.cellX, preferred.cellY, resolvedSpanX, resolvedSpanY, null)) {
                    target = null;
                }
            }
            if (target == null) {
                target = findFreeCellAnyPage(resolvedSpanX, resolvedSpanY, 1);
            }
            // findFreeCellAnyPage returns null only without a workspace.
            if (target == null) {
                Toast.makeText(requireContext(), R.string.O, Toast.LENGTH_SHORT).show();
                widgetHost.deleteAppWidgetId(widgetId);
                return;
            }

            // Minimum and maximum are the same value, dpToPx(74) × spanX: 2 columns at density 3
            // give 222 × 2 = 444.
            Bundle options = new Bundle();
            int widthPx = dpToPx(CELL_WIDTH_DP) * resolvedSpanX;
            int heightPx = dpToPx(CELL_HEIGHT_DP) * resolvedSpanY;
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthPx);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, widthPx);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, heightPx);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightPx);
            options.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, WIDGET_CATEGORY);
            // The chosen span and its label go along under extra option keys.
            if (pendingSpan != null) {
                options.putInt("nowawa_span_x", pendingSpan.spanX);
                options.putInt("nowawa_span_y", pendingSpan.spanY);
                options.putInt("nowawa_size_label", pendingSpan.labelResId);
            }
            widgetManager.updateAppWidgetOptions(widgetId, options);

            View wrapped = wrapWidgetHost(hostView);
            if (wrapped != null) {
                WorkspaceItem item = new WorkspaceItem()
                        .setId(nextItemId())
                        .setItemType(WorkspaceItem.ItemType.WIDGET)
                        .setScreenId(target.screenId)
                        .setCellX(target.cellX)
                        .setCellY(target.cellY)
                        .setSpanX(resolvedSpanX)
                        .setSpanY(resolvedSpanY)
                        .setAppWidgetId(widgetId)
                        .setProviderPackage(info.provider.getPackageName())
                        .setProviderClass(info.provider.getClassName());
                addItemView(wrapped, item);
                widgetViews.add(wrapped);
                Toast.makeText(requireContext(), R.string.M, Toast.LENGTH_SHORT).show();
                pendingTarget = null;
                return;
            }
            // Reached only when wrapWidgetHost returned null, so the id is released.
            widgetHost.deleteAppWidgetId(widgetId);

        } catch (Exception e) {
            if (widgetHost != null) {
                widgetHost.deleteAppWidgetId(widgetId);
            }
            Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
            pendingTarget = null;
        } finally {
            // Runs on every path, including the early returns above.
            resetDropState();
        }
    }

    /**
     * Leaves pendingAppWidgetId and pendingProviderInfo alone; onActivityResult and
     * onDragBindResult clear those.
     */
    private void resetDropState() {
        pendingSpanX = 0;
        pendingSpanY = 0;
        pendingTarget = null;
        pendingSpan = null;
    }

    /**
     * Pre-increments, so the first id is 1 and 0 can mean "no id", as restoreSavedItems assumes.
     */
    private long nextItemId() {
        nextItemId += 1L;
        return nextItemId;
    }

    /**
     * Rounds up and gives at least 1: 180 dp over a 74 dp cell is 2.43, which becomes 3; a
     * non-positive size or cell gives 1.
     */
    private int spanForDp(int sizeDp, int cellSizeDp) {
        if (cellSizeDp <= 0) {
            return 1;
        }
        if (sizeDp <= 0) {
            return 1;
        }
        return Math.max(1, (int) Math.ceil(sizeDp / (float) cellSizeDp));
    }

    /**
     * Width falls back from the workspace to the widget container to the screen, minus 32 dp, but
     * never under 148 dp. Example: 1080 px at density 2.75: 1080 - 88 = 992.
     */
    private int contentWidth() {
        int width = 0;
        if (workspace != null) {
            width = workspace.getWidth();
            if (width <= 0) {
                width = workspace.getMeasuredWidth();
            }
        } else if (widgetContainer != null) {
            width = widgetContainer.getWidth();
            if (width <= 0) {
                width = widgetContainer.getMeasuredWidth();
            }
        }
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int padded = width - dpToPx(32f);
        return Math.max(padded, dpToPx(148f));
    }

    /**
     * Prefers minResizeWidth over minWidth; 296 dp when neither is set or info is null.
     */
    private int widgetMinWidth(AppWidgetProviderInfo info) {
        if (info == null) {
            return 296;
        }
        if (info.minResizeWidth > 0) {
            return info.minResizeWidth;
        }
        if (info.minWidth > 0) {
            return info.minWidth;
        }
        return 296;
    }

    /**
     * With no height set, uses 60% of the width: 296 gives 177.
     */
    private int widgetMinHeight(AppWidgetProviderInfo info) {
        if (info == null) {
            return 172;
        }
        if (info.minResizeHeight > 0) {
            return info.minResizeHeight;
        }
        if (info.minHeight > 0) {
            return info.minHeight;
        }
        int width = widgetMinWidth(info);
        return (int) (width * MIN_HEIGHT_RATIO);
    }

    /**
     * Finds the drag views and wires the controller: the bar's callbacks route to
     * finishDropRemove, finishDropUninstall and finishDropCancel, and the workspace listener
     * routes to onDragOver, finishDropItem and clearDragState. Ends with resetWorkspace.
     */
    private void setupDragLayer(View root) {
        widgetContainer = root.findViewById(R.id.Q2);
        dragLayer = root.findViewById(R.id.y2);
        workspace = root.findViewById(R.id.E3);
        dropTargetBar = root.findViewById(R.id.P2);
        pageIndicator = root.findViewById(R.id.D2);
        touchOverlay = root.findViewById(R.id.K2);
        cancelBar = root.findViewById(R.id.O2);
        statusText = root.findViewById(R.id.N2);

        if (dragLayer != null) {
            // The controller exists only with a drag layer; without it app drags use
            // makeViewDraggable's platform fallback.
            dragController = new AppDropController(requireContext(), dragLayer);
            dragController.setWorkspace(workspace);
            dragController.setDropTargetBar(dropTargetBar);
            dragLayer.setDragController(dragController);
            dragController.addDragListener(dragListener);
            if (dropTargetBar != null) {
                dropTargetBar.setDragLayer(dragLayer);
                dropTargetBar.setCallbacks(new NexAppDropTargetBar.DropTargetCallbacks() {
                    @Override
                    public void onRemoveDrop(DragObject dragObject) {
                        finishDropRemove(dragObject);
                    }

                    @Override
                    public void onUninstallDrop(DragObject dragObject) {
                        finishDropUninstall(dragObject);
                    }

                    @Override
                    public void onCancelDrop(DragObject dragObject) {
                        finishDropCancel(dragObject);
                    }
                });
                dragController.addDropTarget(dropTargetBar);
            }
            if (workspace != null) {
                workspace.setDropListener(new NexAppWorkspace.DropListener() {
                    @Override
                    public void onDragEnter(@NonNull DragObject dragObject) {
                        onDragOver(dragObject);
                    }

                    @Override
                    public void onDrop(@NonNull DragObject dragObject) {
                        finishDropItem(dragObject);
                    }

                    @Override
                    public void onDragOver(@NonNull DragObject dragObject) {
                        LauncherHomeFragment.this.onDragOver(dragObject);
                    }

                    @Override
                    public void onDragExit(@NonNull DragObject dragObject) {
                        clearDragState();
                    }
                });
                dragController.addDropTarget(workspace);
            }
            dragLayer.setLongClickable(true);
            dragLayer.setOnLongClickListener(this::onLongPressDragLayer);
        }

        if (workspace != null) {
            configureWorkspace();
            // refreshLongPressListeners later swaps this for longPressListener, which also opens
            // the add menu.
            workspace.setOnLongClickListener(this::onLongPressWorkspace);
            workspace.setLongClickable(true);
        }
        resetWorkspace();
    }

    /**
     * Allocates an id and stores it as pending before binding. When allowed, the widget goes to
     * its configure activity or straight to addWidgetToHome with the pending span and target.
     * Otherwise the user is asked, with awaitingBind left as it is, so the result follows the
     * normal bind path.
     */
    private void bindWidgetToHome(@NonNull AppWidgetProviderInfo providerInfo) {
        int widgetId = widgetHost.allocateAppWidgetId();
        pendingAppWidgetId = widgetId;
        pendingProviderInfo = providerInfo;
        if (widgetManager.bindAppWidgetIdIfAllowed(widgetId, providerInfo.provider)) {
            if (providerInfo.configure != null) {
                try {
                    Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                    configureIntent.setComponent(providerInfo.configure);
                    configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    startActivityForResult(configureIntent, REQUEST_CONFIGURE_WIDGET);
                } catch (Exception e) {
                    addWidgetToHome(widgetId, providerInfo, pendingSpanX, pendingSpanY, pendingTarget);
                }
            } else {
                addWidgetToHome(widgetId, providerInfo, pendingSpanX, pendingSpanY, pendingTarget);
            }
        } else {
            Intent bindIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            bindIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, providerInfo.provider);
            startActivityForResult(bindIntent, REQUEST_BIND_WIDGET);
        }
    }

    /**
     * Releases the allocated id whatever the result, then shows string U on success or S
     * otherwise, so a granted permission needs a new long press to add the widget.
     */
    private void onDragBindResult(int resultCode) {
        if (pendingAppWidgetId != -1 && widgetHost != null) {
            widgetHost.deleteAppWidgetId(pendingAppWidgetId);
        }
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(requireContext(), R.string.U, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
        }
        awaitingBind = false;
        pendingAppWidgetId = -1;
        pendingProviderInfo = null;
        resetDropState();
    }

    /**
     * Maps the position to a 1x1 cell on the current page, subtracting the grid's top offset and
     * clamping to the page's counts, and records it as the drop cell.
     */
    private boolean tryDropAtCursor(@Nullable DragObject dragObject, @Nullable WorkspaceItem dragging, @Nullable float[] outCell) {
        if (dragObject == null || dragLayer == null || workspace == null) {
            return false;
        }
        dragLayer.getLocationOnScreen(dragLayerLocation);
        workspace.getLocationOnScreen(screenLocation);

        int offsetX = screenLocation[0] - dragLayerLocation[0];
        int offsetY = screenLocation[1] - dragLayerLocation[1];

        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        if (page == null || page.getWidth() == 0 || page.getHeight() == 0) {
            return false;
        }

        int[] pageLoc = new int[2];
        page.getLocationOnScreen(pageLoc);
        float localX = dragObject.positionX - pageLoc[0];
        float localY = dragObject.positionY - pageLoc[1];

        float cellW = page.getWidth() / (float) Math.max(1, page.getCountX());
        float cellH = page.getRowStepPx();
        float topOffset = page.getGridTopOffsetPx();
        float inner = localY - topOffset;

        int cellX = Math.max(0, Math.min(page.getCountX() - 1, (int) (localX / cellW)));
        int cellY = Math.max(0, Math.min(page.getCountY() - 1, (int) (inner / cellH)));

        if (outCell != null) {
            outCell[0] = cellX;
            outCell[1] = cellY;
        }
        dropCellX = cellX;
        dropCellY = cellY;
        dropScreenId = workspace.getCurrentItem();
        dropPage = page;
        return true;
    }

    /**
     * Moves an existing item: updates its position, makes sure its page exists and rebinds it.
     * placedItems already holds it, so nothing is appended.
     */
    private void addItemToPage(@NonNull View view, @NonNull WorkspaceItem item, int screenId, int cellX, int cellY) {
        if (workspace == null) {
            return;
        }
        item.setScreenId(screenId).setCellX(cellX).setCellY(cellY);
        ensurePageCount(screenId + 1);
        workspace.bindItemView(view, item);
        refreshLongPressListeners();
        if (!loadingLayout) {
            notifyLayoutChanged();
        }
        trimPages();
        refreshPageIndicators();
    }

    /**
     * Views without a parent are only hidden. The item tag is removed from placedItems, the layout
     * is saved and trailing pages are trimmed.
     */
    private void removeViewFromHome(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        } else {
            view.setVisibility(View.GONE);
        }
        Object tag = view.getTag(R.id.D3);
        if (tag instanceof WorkspaceItem) {
            placedItems.remove(tag);
        }
        if (!loadingLayout) {
            notifyLayoutChanged();
        }
        trimPages();
        refreshPageIndicators();
    }

    /**
     * Keeps pages 0 through the highest screenId in placedItems, at least one. Example: items on
     * screens 0 and 2 keep 3 pages even if page 1 is empty, and a current page past the end jumps
     * to the last one without animation.
     */
    private void trimPages() {
        if (workspace == null) {
            return;
        }
        int maxScreen = -1;
        for (WorkspaceItem item : placedItems) {
            if (item == null) {
                continue;
            }
            maxScreen = Math.max(maxScreen, item.getScreenId());
        }
        int pageCount = Math.max(1, maxScreen + 1);
        if (workspace.getPages().size() > pageCount) {
            workspace.trimPagesTo(pageCount);
            if (workspace.getCurrentItem() >= pageCount) {
                workspace.setCurrentItem(pageCount - 1, false);
            }
            refreshLongPressListeners();
            refreshPageIndicators();
        }
    }

    /**
     * Collects the matching APP items first, then the views tagged with them on every page, then
     * removes them, so no page's children change while they are walked by index. Widgets are not
     * touched.
     */
    private void removePackageItems(@Nullable String packageName) {
        if (packageName == null || workspace == null) {
            return;
        }
        List<WorkspaceItem> itemsToRemove = new ArrayList<>();
        List<View> viewsToRemove = new ArrayList<>();
        for (WorkspaceItem item : placedItems) {
            if (item == null || item.getItemType() != WorkspaceItem.ItemType.APP) {
                continue;
            }
            ComponentName component = item.getComponentName();
            if (component != null && packageName.equals(component.getPackageName())) {
                itemsToRemove.add(item);
            }
        }
        for (WorkspacePage page : workspace.getPages()) {
            if (page == null) {
                continue;
            }
            for (int i = 0; i < page.getChildCount(); i++) {
                View child = page.getChildAt(i);
                Object tag = child.getTag(R.id.D3);
                if (tag instanceof WorkspaceItem && itemsToRemove.contains(tag)) {
                    viewsToRemove.add(child);
                }
            }
        }
        for (View view : viewsToRemove) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        placedItems.removeAll(itemsToRemove);
        if (!loadingLayout) {
            notifyLayoutChanged();
        }
        trimPages();
        refreshPageIndicators();
    }

    /**
     * Walks backwards so each removal cannot shift an index not yet visited.
     */
    private void removePackageApps(@Nullable String packageName) {
        if (packageName == null || allApps == null) {
            return;
        }
        synchronized (allApps) {
            for (int i = allApps.size() - 1; i >= 0; i--) {
                AppInfo info = allApps.get(i);
                if (info != null && packageName.equals(info.getPackageName())) {
                    allApps.remove(i);
                }
            }
        }
    }

    /**
     * Widgets go through removeWidgetView, which shows its own message; other views are removed
     * here with string N.
     */
    private void removeDroppedItem(DragSource state) {
        if (state == null || state.sourceView == null) {
            return;
        }
        if (state.isWidget()) {
            removeWidgetView(state.sourceView);
        } else {
            removeViewFromHome(state.sourceView);
            Toast.makeText(requireContext(), R.string.N, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * New pages need long-press listeners and a dot each, so both are refreshed.
     */
    private void ensurePageCount(int count) {
        if (workspace == null) {
            return;
        }
        workspace.ensurePages(count);
        refreshLongPressListeners();
        refreshPageIndicators();
    }

    /**
     * Accepts either the container or the inner view and finds both through tags B3, C3, A3 and
     * z3. A placed item removes its container, forgets the view and releases its widget id. An
     * untracked view is handled only if widgetViews holds it, releasing the id from an Integer tag
     * or the host view.
     */
    private void removeWidgetView(View view) {
        if (view == null) {
            return;
        }
        View container;
        View hostView;
        Object tag = view.getTag(R.id.B3);
        if (tag instanceof View) {
            container = (View) tag;
            hostView = view;
        } else if (view.getTag(R.id.C3) instanceof View) {
            hostView = (View) view.getTag(R.id.C3);
            container = view;
        } else {
            container = view;
            hostView = null;
        }
        if (view.getTag(R.id.A3) instanceof AppWidgetHostView) {
            container = view;
        } else if (view.getTag(R.id.z3) instanceof View) {
            container = (View) view.getTag(R.id.z3);
        }
        Object itemTag = container.getTag(R.id.D3);
        WorkspaceItem item = itemTag instanceof WorkspaceItem ? (WorkspaceItem) itemTag : null;
        if (item != null) {
            removeViewFromHome(container);
            if (hostView != null) {
                widgetViews.remove(hostView);
            } else {
                widgetViews.remove(container);
            }
            if (item.getItemType() == WorkspaceItem.ItemType.WIDGET && item.getAppWidgetId() > 0 && widgetHost != null) {
                widgetHost.deleteAppWidgetId(item.getAppWidgetId());
            }
        } else if (hostView != null) {
            removeViewFromHome(container);
            widgetViews.remove(hostView);
        } else {
            if (!widgetViews.contains(view)) {
                return;
            }
            Object widgetIdTag = view.getTag();
            if (widgetIdTag instanceof Integer) {
                int widgetId = (Integer) widgetIdTag;
                if (widgetId > 0 && widgetHost != null) {
                    widgetHost.deleteAppWidgetId(widgetId);
                }
            } else if (view instanceof AppWidgetHostView) {
                int widgetId = ((AppWidgetHostView) view).getAppWidgetId();
                if (widgetId > 0 && widgetHost != null) {
                    widgetHost.deleteAppWidgetId(widgetId);
                }
            }
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            widgetViews.remove(view);
        }
        Toast.makeText(requireContext(), R.string.N, Toast.LENGTH_SHORT).show();
        if (dragController != null) {
            dragController.hideDropTarget();
        }
    }

    /**
     * Every outcome (confirm, cancel or dismiss) hides the drop target bar.
     */
    private void showUninstallDialog(DragSource state) {
        if (state == null || state.appInfo == null || state.appInfo.getPackageName() == null) {
            return;
        }
        AppInfo appInfo = state.appInfo;
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.o)
                .setMessage(getString(R.string.p, appInfo.getLabel()))
                .setPositiveButton(R.string.i, (dialog, which) -> confirmUninstall(appInfo, state, dialog, which))
                .setNegativeButton(R.string.F0, (dialog, which) -> onUninstallCancel(dialog, which))
                .setOnCancelListener(dialog -> onUninstallDismiss(dialog))
                .show();
    }

    private void confirmUninstall(AppInfo appInfo, DragSource state, DialogInterface dialog, int which) {
        if (dropTargetBar != null) {
            dropTargetBar.hide();
        }
        uninstallApp(appInfo, state.sourceView);
    }

    private void onUninstallCancel(DialogInterface dialog, int which) {
        if (dropTargetBar != null) {
            dropTargetBar.hide();
        }
    }

    private void onUninstallDismiss(DialogInterface dialog) {
        if (dropTargetBar != null) {
            dropTargetBar.hide();
        }
    }

    /**
     * Resets the overlay's look and handlers for next time, hides it and empties both provider
     * lists, so opening it again reloads them. force also clears the pending span and target.
     */
    private void hideDrawer(boolean force) {
        if (drawerOverlay == null) {
            return;
        }
        drawerOverlay.setAlpha(1f);
        drawerOverlay.setOnTouchListener(null);
        drawerOverlay.setOnClickListener(this::onDrawerAddTap);
        drawerOverlay.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.W));
        if (drawerHeader != null) {
            drawerHeader.setAlpha(1f);
            drawerHeader.setClickable(true);
            drawerHeader.setFocusable(true);
            drawerHeader.setVisibility(View.VISIBLE);
        }

        drawerOverlay.setVisibility(View.GONE);
        widgetItems.clear();
        filteredWidgets.clear();
        if (widgetAdapter != null) {
            widgetAdapter.notifyDataSetChanged();
        }
        if (force) {
            resetDropState();
        }
    }

    /**
     * A widget held in DragInfoHolder returns to pending mode after a resume, unless pending mode
     * is already on.
     */
    private void resumePendingWidget() {
        PendingWidgetInfo info = DragInfoHolder.getInstance().getDragInfo();
        if (info != null && !pendingWidgetMode) {
            showPending(info);
        }
    }

    /**
     * The page listener is removed before it is added, so repeated calls never register it twice.
     */
    private void configureWorkspace() {
        if (workspace == null) {
            return;
        }
        workspace.setClipToPadding(false);
        int pad = dpToPx(24f);
        workspace.setPadding(pad, 0, pad, 0);
        workspace.setPageMargin(dpToPx(12f));
        workspace.setOverScrollMode(View.OVER_SCROLL_NEVER);
        workspace.removeOnPageChangeListener(pageChangeListener);
        workspace.addOnPageChangeListener(pageChangeListener);
        workspace.setPageTransformer(false, (page, position) -> transformPage(page, position));
    }

    /**
     * Pages can be made by ensurePageCount or a restore at any time, so every page gets the
     * listener on each call.
     */
    private void refreshLongPressListeners() {
        if (workspace == null) {
            return;
        }
        workspace.setLongClickable(true);
        workspace.setOnLongClickListener(longPressListener);
        List<WorkspacePage> pages = workspace.getPages();
        if (pages != null && !pages.isEmpty()) {
            for (WorkspacePage page : pages) {
                if (page != null) {
                    page.setLongClickable(true);
                    page.setOnLongClickListener(longPressListener);
                }
            }
        }
    }

    /**
     * The first tick runs at once and then every 60 s. Handler() with no argument binds to the
     * calling thread's looper, here the main thread.
     */
    private void startClock() {
        clockHandler = new Handler();
        clockTicker = new Runnable() {
            @Override
            public void run() {
                updateClock();
                if (clockHandler != null) {
                    clockHandler.postDelayed(this, 60000L);
                }
            }
        };
        clockHandler.post(clockTicker);
    }

    /**
     * Time uses 24-hour "HH:mm" and the date "MM/dd/yyyy", both in the default locale.
     */
    private void updateClock() {
        if (clockText != null && dateText != null) {
            Date now = new Date();
            DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            clockText.setText(timeFormat.format(now));
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            dateText.setText(dateFormat.format(now));
        }
    }

    /**
     * Left empty; see dragListener for drag-end handling.
     */
    @Override
    public void onDragComplete(DragObject dragObject, boolean isFlingToDelete, boolean success) {
    }

    /**
     * Bind requests from beginWidgetBind (awaitingBind) go to onDragBindResult. For other bind
     * requests, success continues to configuration or the add, and failure deletes the allocated
     * id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_WIDGET) {
            if (awaitingBind) {
                onDragBindResult(resultCode);
                return;
            }
            if (resultCode == Activity.RESULT_OK && pendingAppWidgetId != -1 && pendingProviderInfo != null) {
                if (pendingProviderInfo.configure != null) {
                    try {
                        Intent configureIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                        configureIntent.setComponent(pendingProviderInfo.configure);
                        configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
                        startActivityForResult(configureIntent, REQUEST_CONFIGURE_WIDGET);
                        // Returns before the fields are cleared, so the configure result can still
                        // read pendingAppWidgetId.
                        return;
                    } catch (Exception e) {
                        addWidgetToHome(pendingAppWidgetId, pendingProviderInfo, pendingSpanX, pendingSpanY, pendingTarget);
                    }
                } else {
                    addWidgetToHome(pendingAppWidgetId, pendingProviderInfo, pendingSpanX, pendingSpanY, pendingTarget);
                }
            } else {
                if (pendingAppWidgetId != -1) {
                    widgetHost.deleteAppWidgetId(pendingAppWidgetId);
                }
                Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
            }
            // Cleared after a direct add or a failure, since no further result will need them.
            pendingAppWidgetId = -1;
            pendingProviderInfo = null;
            pendingTarget = null;
        } else if (requestCode == REQUEST_CONFIGURE_WIDGET) {
            // pendingProviderInfo may be null here, so the provider is asked of the manager by id.
            if (resultCode == Activity.RESULT_OK && pendingAppWidgetId != -1) {
                AppWidgetProviderInfo info = pendingProviderInfo == null
                        ? widgetManager.getAppWidgetInfo(pendingAppWidgetId)
                        : pendingProviderInfo;
                if (info != null) {
                    addWidgetToHome(pendingAppWidgetId, info, pendingSpanX, pendingSpanY, pendingTarget);
                } else {
                    widgetHost.deleteAppWidgetId(pendingAppWidgetId);
                    Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (pendingAppWidgetId != -1) {
                    widgetHost.deleteAppWidgetId(pendingAppWidgetId);
                }
                Toast.makeText(requireContext(), R.string.S, Toast.LENGTH_SHORT).show();
            }
            pendingAppWidgetId = -1;
            pendingProviderInfo = null;
            pendingTarget = null;
            resetDropState();
        } else if (requestCode == REQUEST_UNINSTALL_APP) {
            String packageName = pendingUninstallPackage;
            if (packageName != null) {
                pendingUninstallPackage = null;
                uninstallSource = null;
                // Both fields are cleared now; the installed-check runs 500 ms later on the main
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> onUninstallResult(packageName), 500L);
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.K, container, false);
    }

    /**
     * Stops the clock, unregisters the receivers while ignoring errors, detaches the drag listener
     * and drops the controller, cancels the page timer and dismisses the guide.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clockHandler != null && clockTicker != null) {
            clockHandler.removeCallbacks(clockTicker);
            clockHandler = null;
            clockTicker = null;
        }
        if (packageReceiver != null) {
            try {
                requireContext().unregisterReceiver(packageReceiver);
            } catch (Exception ignored) {
            }
            packageReceiver = null;
        }
        if (appReceiver != null) {
            try {
                requireContext().unregisterReceiver(appReceiver);
            } catch (Exception ignored) {
            }
            appReceiver = null;
        }
        if (dragController != null) {
            dragController.removeDragListener(dragListener);
            dragController = null;
        }
        if (workspace != null) {
            workspace.removeOnPageChangeListener(pageChangeListener);
        }
        pageIndicator = null;
        dragInProgress = false;
        cancelPageTimer();
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }
        guideDialog = null;
    }

    /**
     * Each instance has its own pool; its idle threads end with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    /**
     * Leaving the screen abandons a pending widget and releases its id, and closes the drawer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (clockHandler != null && clockTicker != null) {
            clockHandler.removeCallbacks(clockTicker);
        }
        if (widgetHost != null) {
            widgetHost.stopHostListening();
        }
        if (pendingWidgetMode) {
            cancelPending(true);
        }
        if (isDrawerVisible()) {
            exitEditMode();
        }
    }

    /**
     * resumePendingWidget resumes a widget drag still held in DragInfoHolder. The clock ticker
     * that onPause took off starts again.
     */
    @Override
    public void onResume() {
        super.onResume();
        maybeShowGuide();
        updateClock();
        if (clockHandler != null && clockTicker != null) {
            // The ticker is removed first so a copy posted earlier does not run twice.
            clockHandler.removeCallbacks(clockTicker);
            clockHandler.postDelayed(clockTicker, 60000L);
        }
        resumePendingWidget();
        if (widgetHost != null) {
            try {
                // Incompatible widgets are removed before listening starts again; errors from
                // either step are ignored.
                removeIncompatibleWidgets();
                widgetHost.startHostListening();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Apps load on the executor; the saved layout is restored when they arrive (applyMainApps).
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Services come first so widgetManager and itemStore exist before any view callback or the
        // async app load uses them.
        initServices();
        setupViews(view);
        setupBackHandler();
        reloadApps();
        registerPackageReceiver();
        updateClock();
        startClock();
    }

    /**
     * Follows apps installed, changed or removed while the home page is up; a removal that is not
     * a replacement takes the package's items and apps off first, as onUninstallResult does.
     */
    private void registerPackageReceiver() {
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                        && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    // The broadcast's data is a "package:" URI, so its scheme-specific part is the
                    // package name.
                    String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
                    removePackageItems(packageName);
                    removePackageApps(packageName);
                }
                // Every event, including replacements and changes, reloads the app list.
                reloadApps();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        ContextCompat.registerReceiver(requireContext(), packageReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
