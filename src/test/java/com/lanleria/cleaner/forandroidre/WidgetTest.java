/*
 * Robolectric tests of the launcher's widget flow: how the drawer lists and filters providers, how
 * a size is chosen, how bind and configure results are handled, dragging from the drawer,
 * restoring after a restart, removal, and when allocated ids are given back. Before each test, two
 * providers are registered on the shadow AppWidgetManager. AppWidgetHost's static sService is
 * swapped for a proxy that records every deleted id in freed, and the next id is preset to 7.
 * After each test, sService is cleared. Each test calls start() and then drives the UI through
 * openDrawer, cell, add, placed and at.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.appwidget.IAppWidgetService;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.ChipGroup;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppWorkspace;
import com.lanleria.cleaner.forandroidre.ui.workspace.WorkspacePage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import launcher.workspace.SharedPrefsItemStore;
import launcher.workspace.WorkspaceItem;
import widgethost.WidgetHost;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * The controller is kept so a test can pause and resume the same activity. home and workspace
     * are replaced by each call to start().
     */
    private ActivityController<NexLauncherActivity> controller;
    private NexLauncherActivity home;
    private NexAppWorkspace workspace;
    /**
     * Tests call setAllowedToBindAppWidgets on this shadow. It decides whether adding a widget
     * first starts an ACTION_APPWIDGET_BIND activity for result.
     */
    private ShadowAppWidgetManager widgets;
    /** The ids that the host gave back to the system's widget service. */
    private final List<Integer> freed = new ArrayList<>();

    /**
     * Runs before every test, so each test starts with both providers listed and id 7 waiting to
     * be allocated.
     */
    @Before
    public void installWidgets() throws Exception {
        Phone.installSystemLauncher();
        Phone.installApp("com.example.notes", "Notes");
        widgets = shadowOf(AppWidgetManager.getInstance(Phone.app()));
        // 4x1, resizable: sizes 4x1, 1x1 and 4x2
        widgets.addInstalledProvider(provider("com.example.weather", "Weather", "Rain and sun", 250, 40, false));
        // 2x2, with a configure activity
        widgets.addInstalledProvider(provider("com.example.clock", "Clock", "World clock", 110, 110, true));
        // The system's widget service, as far as the host reaches it once it is running.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {IAppWidgetService.class}, (proxy, method, args) -> {
                    // Only deleteAppWidgetId is recorded, and the id is read from its second
                    // argument.
                    if (method.getName().equals("deleteAppWidgetId")) {
                        freed.add((Integer) args[1]);
                    }
                    // Every other call through the proxy is ignored and answers null.
                    return null;
                }));
        // The first widget added in a test receives id 7, which is what the assertions expect.
        // Tests that add a second widget call allocate(8) before it.
        allocate(7);
    }

    @After
    public void stopWidgetService() {
        // Without this, the static proxy, still holding this instance's freed list, would carry
        // over into the next test.
        ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", null);
    }

    /**
     * Registers a receiver named pkg + ".Widget" with a label and a description string resource,
     * then builds the provider info the manager lists. minWidth and minHeight set the default
     * span, for example 250x40 gives 4x1 and 110x110 gives 2x2, per the notes in installWidgets.
     */
    private static AppWidgetProviderInfo provider(String pkg, String label, String description,
            int minWidth, int minHeight, boolean configure) {
        // The receiver's name is reused for info.provider below, so the provider component matches
        // the receiver that was registered.
        ActivityInfo receiver = shadowOf(Phone.app().getPackageManager())
                .addReceiverIfNotPresent(new ComponentName(pkg, pkg + ".Widget"));
        receiver.nonLocalizedLabel = label;
        receiver.descriptionRes = 0x7f010001;
        // The description exists only as a string resource of the provider's package. The drawer
        // must load it from there to show "Rain and sun" or "World clock".
        shadowOf(Phone.app().getPackageManager()).addStringResource(pkg, receiver.descriptionRes, description);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(pkg, receiver.name);
        info.providerInfo = receiver;
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        // Together with RESIZE_BOTH, these minimums let the weather provider offer sizes below its
        // default, such as the 1x1 in the note above.
        info.minResizeWidth = 40;
        info.minResizeHeight = 40;
        info.resizeMode = AppWidgetProviderInfo.RESIZE_BOTH;
        // Only the clock gets a configure component. So only adding the clock starts a configure
        // activity after binding.
        info.configure = configure ? new ComponentName(pkg, pkg + ".Setup") : null;
        return info;
    }

    private void allocate(int id) {
        // The shadow host hands out this id on its next allocation.
        shadowOf(WidgetHost.getInstance(Phone.app())).setAppWidgetIdToAllocate(id);
    }

    private void start() throws Exception {
        // setup() creates, starts and resumes a new activity. A second call, as in the restart
        // test, gets a fresh workspace that can only be filled from what was saved.
        controller = Robolectric.buildActivity(NexLauncherActivity.class).setup();
        home = controller.get();
        workspace = home.findViewById(R.id.E3);
        // Waits until R.id.a is visible, then lets one more second pass before the test touches
        // the workspace.
        Phone.waitUntil(() -> home.findViewById(R.id.a).getVisibility() == View.VISIBLE);
        Phone.wait(Duration.ofSeconds(1));
    }

    /** Opens the widget drawer from the add sheet and waits for its list. */
    private RecyclerView openDrawer() throws Exception {
        // A long click on y2 opens the add sheet, and W1 in that sheet opens the drawer.
        home.findViewById(R.id.y2).performLongClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.W1).performClick();
        RecyclerView list = home.findViewById(R.id.W2);
        // Waits until both providers are in the adapter. The 100 ms after gives the list time to
        // lay out children, because cell() searches only attached children.
        Phone.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        Phone.wait(Duration.ofMillis(100));
        return list;
    }

    /** The drawer cell that shows the text. */
    private View cell(RecyclerView list, String text) {
        // Returns null when no attached child matches. A caller that then clicks the result fails
        // with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth-first search using contains, so part of a text is enough for a match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the widget in the drawer, picks the size chip (none: the default) and adds it. */
    private void add(String description, int chip) throws Exception {
        // chip indexes the size ChipGroup, and 0 keeps the preselected size. For weather, with
        // sizes 4x1, 1x1 and 4x2, index 2 picks 4x2.
        cell(openDrawer(), description).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        if (chip > 0) {
            ChipGroup sizes = sheet.findViewById(R.id.e2);
            sizes.getChildAt(chip).performClick();
            // Checks that the click left exactly that one chip checked.
            assertEquals(List.of(sizes.getChildAt(chip).getId()), sizes.getCheckedChipIds());
        }
        // f2 confirms the add. If binding is not allowed or the provider has a configure activity,
        // the widget is placed only after those results come back.
        sheet.findViewById(R.id.f2).performClick();
        Phone.wait(Duration.ofMillis(100));
    }

    /** The widget views on every page. */
    private List<View> placed() {
        // Scans only direct children of each page, in page order. get(0) is therefore the first
        // widget on the lowest page.
        List<View> views = new ArrayList<>();
        for (WorkspacePage page : workspace.getPages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                Object item = page.getChildAt(i).getTag(R.id.D3);
                if (item instanceof WorkspaceItem && ((WorkspaceItem) item).getItemType() == WorkspaceItem.ItemType.WIDGET) {
                    views.add(page.getChildAt(i));
                }
            }
        }
        return views;
    }

    /** The middle of a cell of the current page, in window coordinates. */
    private float[] at(int cellX, int cellY) {
        // x is the page's left edge plus (cellX + 0.5) cell widths. For example, a 1000 px page
        // with 4 columns puts cellX 0 at 125 px. y is the grid top offset plus (cellY + 0.5) row
        // steps. Both lengths are multiplied by the workspace's scaleX.
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float scale = workspace.getScaleX();
        return new float[] {at[0] + (cellX + 0.5f) * page.getWidth() / page.getCountX() * scale,
                at[1] + (page.getGridTopOffsetPx() + (cellY + 0.5f) * page.getRowStepPx()) * scale};
    }

    private static WorkspaceItem item(View view) {
        // Throws ClassCastException for a view tagged with anything else, which is why callers use
        // it only on views from placed().
        return (WorkspaceItem) view.getTag(R.id.D3);
    }

    @Test
    public void drawerListsProvidersWithDescriptionsAndSearchFilters() throws Exception {
        start();
        RecyclerView list = openDrawer();
        // Both providers are shown with their descriptions before any filtering.
        assertEquals(2, list.getChildCount());
        assertNotNull(cell(list, "Rain and sun"));
        assertNotNull(cell(list, "World clock"));
        ((EditText) home.findViewById(R.id.V2)).setText("clo");
        // After typing "clo", only the clock's cell is left.
        Phone.wait(Duration.ofMillis(100));
        assertEquals(1, list.getChildCount());
        assertNotNull(cell(list, "World clock"));

        // the description reads on the drawer's dark overlay, and on the white size sheet
        int overlay = ColorUtils.compositeColors(home.getColor(R.color.W), Color.WHITE);
        assertTrue(ColorUtils.calculateContrast(descriptionColor(cell(list, "World clock")), overlay) >= 3);
        cell(list, "World clock").performClick();
        // In the size sheet, the preview cell is the first child of Z1.
        View sheetCell = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.Z1)).getChildAt(0);
        assertTrue(ColorUtils.calculateContrast(descriptionColor(sheetCell), Color.WHITE) >= 3);
    }

    /** The text colour of a WidgetPreviewCell's description, its second line. */
    private static int descriptionColor(View cell) {
        // Assumes the cell is a ViewGroup whose child 1 is a TextView.
        return ((TextView) ((ViewGroup) cell).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void chosenSizeAsksToBindConfiguresThenPlacesAndSaves() throws Exception {
        start();
        add("World clock", 0);
        // Binding is not allowed here, so confirming the add must first ask for permission to
        // bind.
        ShadowActivity.IntentForResult bind = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.intent.getAction());
        shadowOf(home).receiveResult(bind.intent, Activity.RESULT_OK, null);
        // After binding succeeds, the clock's configure activity is started with the allocated id
        // 7.
        Intent configure = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.example.clock.Setup", configure.getComponent().getClassName());
        assertEquals(7, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // Only an OK result from configure places the widget, at the clock's default 2x2 span.
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK, null);
        WorkspaceItem widget = item(placed().get(0));
        assertEquals(7, widget.getAppWidgetId());
        assertEquals(2, widget.getSpanX());
        assertEquals(2, widget.getSpanY());
        // Reloading the store proves the widget was saved exactly once, not just shown.
        assertEquals(1, new SharedPrefsItemStore(home).loadItems().stream()
                .filter(saved -> saved.getAppWidgetId() == 7).count());
    }

    @Test
    public void longPressInDrawerDragsWidgetToWhereItIsDropped() throws Exception {
        start();
        // With binding allowed, dropping places the widget without any activity for result.
        widgets.setAllowedToBindAppWidgets(true);
        Phone.pickUp(home, cell(openDrawer(), "Rain and sun"));
        assertEquals(View.GONE, home.findViewById(R.id.R2).getVisibility());
        float[] at = at(0, 0);
        Phone.dropAt(home, at[0], at[1]);
        WorkspaceItem widget = item(placed().get(0));
        assertEquals(7, widget.getAppWidgetId());
        // Dropped on cell (0, 0), the weather widget lands in row 0 at its default 4-column width.
        // freed stays empty because the id is kept.
        assertEquals(0, widget.getCellY());
        assertEquals(4, widget.getSpanX());
        assertTrue(freed.isEmpty());
    }

    @Test
    public void cancellingADrawerDragFreesItsId() throws Exception {
        start();
        widgets.setAllowedToBindAppWidgets(true);
        Phone.pickUp(home, cell(openDrawer(), "Rain and sun"));
        // A widget from the drawer has only the cancel target on the bar.
        View bar = home.findViewById(R.id.P2);
        // The bar's centre must fall on its only target, cancel. Dropping there places nothing and
        // gives back id 7.
        float[] at = Phone.center(bar);
        Phone.dropAt(home, at[0], at[1]);
        assertTrue(placed().isEmpty());
        assertEquals(List.of(7), freed);
    }

    @Test
    public void widgetComesBackOnNextStartAndDropOnRemoveDeletesIt() throws Exception {
        // Binding is allowed before start(), so the add places the widget straight away.
        widgets.setAllowedToBindAppWidgets(true);
        start();
        add("Rain and sun", 0);
        home.finish();
        start();
        View widget = placed().get(0);
        assertEquals(7, item(widget).getAppWidgetId());
        // Switches to the widget's own page so it can be picked up there.
        workspace.setCurrentItem(item(widget).getScreenId(), false);
        Phone.pickUp(home, widget);
        // For a workspace widget, child 0 of the P2 bar is the remove target. Dropping on it
        // deletes the item and frees 7.
        View remove = ((ViewGroup) home.findViewById(R.id.P2)).getChildAt(0);
        float[] at = Phone.center(remove);
        Phone.dropAt(home, at[0], at[1]);
        assertTrue(placed().isEmpty());
        assertEquals(List.of(7), freed);
    }

    @Test
    public void dragStillHeldOnResumeStartsAgainFromItsPreview() throws Exception {
        start();
        widgets.setAllowedToBindAppWidgets(true);
        Phone.pickUp(home, cell(openDrawer(), "Rain and sun"));
        // The home screen is left mid-drag and comes back: the widget still held is picked up again.
        controller.pause().resume();
        Phone.wait(Duration.ofMillis(300));
        // After the resume, the test sends ACTION_DRAG_STARTED again. The drop then has to place
        // the widget that is still held, with its original id 7.
        Phone.dragEvent(home, DragEvent.ACTION_DRAG_STARTED, 0, 0, false);
        float[] at = at(0, 0);
        Phone.dropAt(home, at[0], at[1]);
        assertEquals(7, item(placed().get(0)).getAppWidgetId());
    }

    @Test
    public void sizeThatFitsNoFreeCellsGoesToANewPageInsideItsGrid() throws Exception {
        widgets.setAllowedToBindAppWidgets(true);
        start();
        // The page count before adding is the screen id the new page is expected to get.
        int pages = workspace.getPages().size();
        add("Rain and sun", 2);
        assertEquals(0, item(placed().get(0)).getScreenId());
        // New items start at row 1: rows 1 and 2 of page 0 are now taken, and 2x3 fits no page.
        allocate(8);
        add("World clock", 3);
        // Binding is allowed, so the only pending result is the clock's configure activity.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        WorkspaceItem tall = item(placed().get(1));
        assertEquals(8, tall.getAppWidgetId());
        // Chip 3 is the clock's 2x3. Three rows fit no free space, so the widget goes on a new
        // page, starting at row 0 with all three rows inside the grid.
        assertEquals(pages, tall.getScreenId());
        assertEquals(0, tall.getCellY());
        assertEquals(3, tall.getSpanY());
    }

    @Test
    public void cancelledBindOrConfigureFreesTheId() throws Exception {
        start();
        add("World clock", 0);
        // First add: binding is not allowed and the bind is cancelled, so 7 must be freed.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        widgets.setAllowedToBindAppWidgets(true);
        allocate(8);
        add("World clock", 0);
        // Second add: binding is now allowed, so the pending result is configure, and cancelling
        // it must free 8.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(placed().isEmpty());
        // The order 7 then 8 shows that each id was freed when its own flow was cancelled.
        assertEquals(List.of(7, 8), freed);
    }
}
