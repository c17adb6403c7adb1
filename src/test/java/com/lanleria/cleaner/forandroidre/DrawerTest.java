/*
 * Robolectric tests of the app drawer that an upward fling on the launcher home opens. The setup
 * installs five apps and marks one of them persistent. Each test calls openDrawer first, because
 * that sets the `home` field that list(), app(), labels(), hold() and swipeUp() all read. Those
 * helpers reach the drawer through its fragment tag and read the text of each RecyclerView child.
 * Launches are read back from the shadow application's queue of started activities.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherWallpaperActivity;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppWorkspace;
import com.lanleria.cleaner.forandroidre.ui.workspace.WorkspacePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.drawer.AppDrawerFragment;
import launcher.workspace.WorkspaceItem;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Set by openDrawer; null until a test calls it.
     */
    private NexLauncherActivity home;

    @Before
    public void installApps() throws Exception {
        Phone.installSystemLauncher();
        Phone.installApp("com.example.notes", "Notes");
        Phone.installApp("com.example.camera", "Camera");
        Phone.installApp("com.example.mail", "Mail");
        Phone.installApp("com.example.unlocker", "Unlocker");
        Phone.installApp("com.example.radio", "Radio");
        // Sets FLAG_PERSISTENT on Radio's installed package info, so the first test can check that
        // a persistent app stays out of the drawer.
        shadowOf(Phone.app().getPackageManager()).getInternalMutablePackageInfo("com.example.radio")
                .applicationInfo.flags |= ApplicationInfo.FLAG_PERSISTENT;
    }

    /** The home page, then a swipe up on it, until the drawer lists its apps. */
    private RecyclerView openDrawer() throws Exception {
        home = (NexLauncherActivity) Phone.start(new Intent(Phone.app(), NexLauncherActivity.class));
        // Gives the home activity a second to settle before the fling is sent to it.
        Phone.wait(Duration.ofSeconds(1));
        return swipeUp();
    }

    private RecyclerView swipeUp() throws Exception {
        View page = home.findViewById(R.id.home_container);
        // An upward stroke at mid-width from 80% to 30% of the page height: on a 1000 px tall
        // page, from y 800 to y 300.
        fling(page.getWidth() / 2f, page.getHeight() * 0.8f, page.getHeight() * 0.3f);
        // list() is evaluated again on each check, because the fragment and its view may appear
        // some time after the fling.
        Phone.waitUntil(() -> list() != null && list().getChildCount() > 0);
        // Extra time after the first rows appear, so the list is fully laid out before tests read
        // it.
        Phone.wait(Duration.ofSeconds(1));
        return list();
    }

    private AppDrawerFragment drawer() {
        // Returns null when no fragment has the tag "AppDrawer", which is what the closing tests
        // assert.
        return (AppDrawerFragment) home.getSupportFragmentManager().findFragmentByTag("AppDrawer");
    }

    private RecyclerView list() {
        // Returns null, rather than throwing, while the fragment is absent or its view is not yet
        // created, so swipeUp can poll it.
        return drawer() == null || drawer().getView() == null ? null : drawer().getView().findViewById(R.id.x2);
    }

    /** A quick vertical stroke through the activity, as a finger makes it, in window coordinates. */
    private void fling(float x, float fromY, float toY) {
        // All six events share one down time so the dispatcher treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            // Event 0 is the down, event 5 is the up, and events 1 to 4 are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 10 ms apart and y moves linearly. From 800 to 300, event 2 sits at 800 +
            // (-500) * 2 / 5 = 600. The float difference keeps the division fractional.
            MotionEvent event = MotionEvent.obtain(down, down + i * 10, action, x, fromY + (toY - fromY) * i / 5, 0);
            home.dispatchTouchEvent(event);
            // The event goes back to the MotionEvent pool once the activity has handled it.
            event.recycle();
        }
        Phone.wait(Duration.ofMillis(500));
    }

    private List<String> labels() {
        // A short wait lets the list rebind after a search change, before its children are read.
        Phone.wait(Duration.ofMillis(100));
        List<String> labels = new ArrayList<>();
        // Only attached children are read, in layout order, so the result is what is on screen
        // rather than the adapter's full data.
        for (int i = 0; i < list().getChildCount(); i++) {
            labels.add(((TextView) list().getChildAt(i).findViewById(R.id.u1)).getText().toString());
        }
        return labels;
    }

    /**
     * Returns the first child whose R.id.u1 text equals the label, or null if none matches.
     */
    private View app(String label) {
        for (int i = 0; i < list().getChildCount(); i++) {
            View item = list().getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.u1)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    private String startedPackage() {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next launch.
        Intent started = shadowOf(Phone.app()).getNextStartedActivity();
        // An intent with an explicit component gives its package name; otherwise its data string
        // is returned instead.
        return started.getComponent() != null ? started.getComponent().getPackageName() : started.getDataString();
    }

    /** Holds a finger on the drawer app past the popup's 700 ms, and lifts it. */
    private PopupWindow hold(String label) {
        // 750 ms between down and up passes the 700 ms threshold that the popup needs.
        View item = app(label);
        Phone.touch(item, MotionEvent.ACTION_DOWN, 10, 10);
        Phone.wait(Duration.ofMillis(750));
        Phone.touch(item, MotionEvent.ACTION_UP, 10, 10);
        // The shadow application records the most recent popup, which is the one this hold opened.
        return shadowOf(Phone.app()).getLatestPopupWindow();
    }

    @Test
    public void swipeUpOpensDrawerWithLauncherAppsInFourColumnsByLabel() throws Exception {
        RecyclerView list = openDrawer();
        // The drawer grid lays apps out in four spans.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Not this app, not the persistent Radio, not Unlocker, which AppFilters leaves out.
        assertEquals(List.of("Camera", "Mail", "Notes"), labels());
    }

    @Test
    public void searchFiltersByLabelOrPackageAndClearingShowsAll() throws Exception {
        openDrawer();
        EditText search = drawer().getView().findViewById(R.id.v2);
        // An upper-case query still matches "Notes", so label matching ignores case.
        search.setText("NOT");
        assertEquals(List.of("Notes"), labels());
        // This query matches no label, only the package com.example.camera, so the filter also
        // checks package names.
        search.setText("example.cam");
        assertEquals(List.of("Camera"), labels());
        // An empty query brings back the full list in label order.
        search.setText("");
        assertEquals(List.of("Camera", "Mail", "Notes"), labels());
    }

    @Test
    public void tappingAppLaunchesIt() throws Exception {
        openDrawer();
        View mail = app("Mail");
        // A down and an up with no wait between them count as a tap, not a hold.
        Phone.touch(mail, MotionEvent.ACTION_DOWN, 10, 10);
        Phone.touch(mail, MotionEvent.ACTION_UP, 10, 10);
        assertEquals("com.example.mail", startedPackage());
    }

    @Test
    public void heldAppOpensPopupToOpenItOrItsAppInfo() throws Exception {
        openDrawer();
        PopupWindow popup = hold("Notes");
        assertTrue(popup.isShowing());
        // The popup's R.id.F1 entry must show R.string.g. Clicking it launches the app and
        // dismisses the popup.
        TextView open = popup.getContentView().findViewById(R.id.F1);
        assertEquals(home.getString(R.string.g), open.getText().toString());
        open.performClick();
        assertEquals("com.example.notes", startedPackage());
        assertFalse(popup.isShowing());

        // A second hold opens a new popup. Its R.id.G1 entry opens the system app-details screen
        // with a package: URI.
        hold("Notes").getContentView().findViewById(R.id.G1).performClick();
        Intent settings = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getDataString());
    }

    @Test
    public void longPressAndMoveDragsAppOntoHomePageAndClosesDrawer() throws Exception {
        openDrawer();
        NexAppWorkspace workspace = home.findViewById(R.id.E3);
        // Counted before the drag so the assertion holds whatever the default layout already
        // holds.
        int before = shortcuts(workspace, "Camera");
        View camera = app("Camera");
        Phone.touch(camera, MotionEvent.ACTION_DOWN, 10, 10);
        // 550 ms of holding followed by a 70 px move starts a drag. The drawer fragment is then
        // removed.
        Phone.wait(Duration.ofMillis(550));
        Phone.touch(camera, MotionEvent.ACTION_MOVE, 80, 80);
        Phone.wait(Duration.ofSeconds(1));
        assertNull(drawer());

        float[] at = Phone.center(camera);
        Phone.dragEvent(home, DragEvent.ACTION_DRAG_STARTED, at[0], at[1], false);
        // Steps any pending page scroll by hand, so the page position read below is current.
        workspace.computeScroll();
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        int[] corner = new int[2];
        page.getLocationInWindow(corner);
        float scale = workspace.getScaleX();
        // Drops at the middle of cell (2, 2) on the current page. On a 1000 px wide page with 4
        // columns, x is corner + 1000 * 2.5 / 4 = 625 px before scaling.
        Phone.dropAt(home, corner[0] + page.getWidth() * 2.5f / page.getCountX() * scale,
                corner[1] + (page.getGridTopOffsetPx() + 2.5f * page.getRowStepPx()) * scale);
        assertEquals(before + 1, shortcuts(workspace, "Camera"));
    }

    /**
     * Counts, across every page, the children tagged under R.id.D3 with a WorkspaceItem of this
     * label.
     */
    private static int shortcuts(NexAppWorkspace workspace, String label) {
        int count = 0;
        for (WorkspacePage page : workspace.getPages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                Object item = page.getChildAt(i).getTag(R.id.D3);
                if (item instanceof WorkspaceItem && label.equals(((WorkspaceItem) item).getLabel())) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void outsideTapOrDownFlingAtTopClosesDrawerAndHomeShowsFirstPage() throws Exception {
        openDrawer();
        NexAppWorkspace workspace = home.findViewById(R.id.E3);
        // The workspace is put on page 1, so closing the drawer can be shown to return it to page
        // 0.
        workspace.setCurrentItem(1, false);
        // A click on R.id.w2 outside the list closes the drawer.
        drawer().getView().findViewById(R.id.w2).performClick();
        Phone.wait(Duration.ofSeconds(1));
        assertNull(drawer());
        assertEquals(0, workspace.getCurrentItem());

        // a closed drawer leaves none of its loader threads behind
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        swipeUp();
        View page = home.findViewById(R.id.home_container);
        // A downward stroke from 40% to 90% of the height, made while the list is at its top, also
        // closes the drawer.
        fling(page.getWidth() / 2f, page.getHeight() * 0.4f, page.getHeight() * 0.9f);
        assertNull(drawer());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads started after the snapshot and named with the "pool-" prefix used by
            // Executors' default thread factory are checked. Each gets up to 2 s to end.
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void chosenWallpaperIsTheDrawersBackground() throws Exception {
        Activity picker = Phone.start(new Intent(Phone.app(), NexLauncherWallpaperActivity.class));
        ((LinearLayout) picker.findViewById(R.id.wallpaper_list)).getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        openDrawer();
        BitmapDrawable background = (BitmapDrawable) drawer().getView().getBackground();
        // The drawer background bitmap must hold the fully opaque ARGB value 0xFF4A148C at (18,
        // 32).
        assertEquals(0xFF4A148C, background.getBitmap().getPixel(18, 32));
    }
}
