/*
 * Robolectric tests of the launcher home screen: clock and date, dock, workspace pages and their
 * shortcuts, dragging and dropping, the drop target bar, package removal, the add sheet, the guide
 * dialog and back handling. The setup installs four apps with intent filters (dial, SENDTO smsto,
 * VIEW http, image capture) and three plain apps. start() launches the home activity, keeps its
 * workspace in a field and waits until some shortcut exists. Helpers find shortcut views by the
 * WorkspaceItem tagged under R.id.D3. They also turn cell coordinates into window points from the
 * page's position, grid offset, row step and the workspace scale. Drags begin with Phone.pickUp
 * and end with Phone.dropAt, either at a cell or on a bar target.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.role.RoleManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherWallpaperActivity;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppDropTargetBar;
import com.lanleria.cleaner.forandroidre.ui.workspace.NexAppWorkspace;
import com.lanleria.cleaner.forandroidre.ui.workspace.WorkspacePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import launcher.workspace.WorkspaceItem;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Both fields are set again on each start(), so a test that restarts the activity reads the
     * new instances.
     */
    private NexLauncherActivity home;
    private NexAppWorkspace workspace;

    @Before
    public void installApps() throws Exception {
        Phone.installSystemLauncher();
        // The dial-capable app is the one the R.id.G2 dock entry is later expected to launch.
        Phone.installApp("com.example.dialer", "Phone", new IntentFilter(Intent.ACTION_DIAL));
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        Phone.installApp("com.example.messages", "Messages", sms);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        Phone.installApp("com.example.browser", "Browser", web);
        Phone.installApp("com.example.camera", "Camera", new IntentFilter("android.media.action.IMAGE_CAPTURE"));
        Phone.installApp("com.example.mail", "Mail");
        Phone.installApp("com.example.maps", "Maps");
        Phone.installApp("com.example.notes", "Notes");
    }

    private void start() throws Exception {
        home = (NexLauncherActivity) Phone.start(new Intent(Phone.app(), NexLauncherActivity.class));
        workspace = home.findViewById(R.id.E3);
        // Waits until the workspace has placed at least one shortcut, then waits a second more for
        // layout.
        Phone.waitUntil(() -> !shortcuts().isEmpty());
        Phone.wait(Duration.ofSeconds(1));
    }

    /** The shortcut views on every page, with the item each stands for. */
    private List<View> shortcuts() {
        // Children without a WorkspaceItem tag are skipped, so only shortcuts are returned.
        List<View> views = new ArrayList<>();
        for (WorkspacePage page : workspace.getPages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                if (page.getChildAt(i).getTag(R.id.D3) instanceof WorkspaceItem) {
                    views.add(page.getChildAt(i));
                }
            }
        }
        return views;
    }

    /**
     * Returns the first shortcut with this label on any page, or null once it has been removed.
     */
    private View shortcut(String label) {
        for (View view : shortcuts()) {
            if (label.equals(((WorkspaceItem) view.getTag(R.id.D3)).getLabel())) {
                return view;
            }
        }
        return null;
    }

    private static WorkspaceItem item(View view) {
        // Reads the same tag that shortcuts() filters on. It reflects position changes made by a
        // drop.
        return (WorkspaceItem) view.getTag(R.id.D3);
    }

    /** The middle of a cell of the current page, in window coordinates. */
    private float[] cell(int cellX, int cellY) {
        // Adds half a cell to reach the centre: cell(3, 2) becomes the point (3.5, 2.5).
        return cell(cellX + 0.5f, cellY + 0.5f);
    }

    /** A point in cell units on the current page (2.1 is a tenth into column 2), in window coordinates. */
    private float[] cell(float cellX, float cellY) {
        // Drawing frames move a page scroll along; the test draws none, so it steps it here.
        workspace.computeScroll();
        WorkspacePage page = workspace.getPageAt(workspace.getCurrentItem());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float scale = workspace.getScaleX();
        // x is the page's left edge plus cellX column widths, and y adds the grid top offset plus
        // cellY row steps, both scaled. With width 800, 4 columns and scale 0.92, cellX 3.5 gives
        // 3.5 * 200 * 0.92 = 644 px.
        return new float[] {at[0] + cellX * page.getWidth() / page.getCountX() * scale,
                at[1] + (page.getGridTopOffsetPx() + cellY * page.getRowStepPx()) * scale};
    }

    private void dropOn(View target) {
        // Drops at the centre of the given view, such as a bar target.
        float[] at = Phone.center(target);
        Phone.dropAt(home, at[0], at[1]);
    }

    private View barTarget(int label) {
        // Treats every child of the bar as a TextView. Returns the one whose text matches the
        // string resource, or null.
        NexAppDropTargetBar bar = home.findViewById(R.id.P2);
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView target = (TextView) bar.getChildAt(i);
            if (target.getText().toString().equals(home.getString(label))) {
                return target;
            }
        }
        return null;
    }

    @Test
    public void homeShowsClockDockPagesAndTurnsPageOnSwipe() throws Exception {
        start();
        // Only the length is compared with an HH:mm format, so the test holds even if the minute
        // changes between the two reads.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()).length(),
                ((TextView) home.findViewById(R.id.C2)).getText().length());
        assertFalse(((TextView) home.findViewById(R.id.B2)).getText().toString().isEmpty());
        // The four dock icons, R.id.a to R.id.d, must be visible and hold a drawable.
        for (int id : new int[] {R.id.a, R.id.b, R.id.c, R.id.d}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            assertNotNull(((ImageView) home.findViewById(id)).getDrawable());
        }
        assertEquals(2, workspace.getPages().size());
        assertEquals(2, ((android.view.ViewGroup) home.findViewById(R.id.D2)).getChildCount());
        assertNotNull(shortcut("Mail"));

        // A leftward swipe at mid-height, from 90% of the width down to 10% in tenths, turns the
        // workspace to page 1.
        float y = workspace.getHeight() / 2f;
        Phone.touch(workspace, MotionEvent.ACTION_DOWN, workspace.getWidth() * 0.9f, y);
        for (float f = 0.8f; f > 0.1f; f -= 0.1f) {
            Phone.touch(workspace, MotionEvent.ACTION_MOVE, workspace.getWidth() * f, y);
        }
        Phone.touch(workspace, MotionEvent.ACTION_UP, workspace.getWidth() * 0.1f, y);
        Phone.wait(Duration.ofSeconds(1));
        assertEquals(1, workspace.getCurrentItem());
    }

    @Test
    public void tappingShortcutOrDockAppLaunchesIt() throws Exception {
        start();
        shortcut("Mail").performClick();
        // Tapping a shortcut launches its app's component.
        assertEquals("com.example.mail", shadowOf(Phone.app()).getNextStartedActivity().getComponent().getPackageName());
        // The R.id.G2 dock entry launches the app that answers ACTION_DIAL.
        home.findViewById(R.id.G2).performClick();
        assertEquals("com.example.dialer", shadowOf(Phone.app()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void dragMovesShortcutToFreeCellAndKeepsItAfterRestart() throws Exception {
        start();
        workspace.setCurrentItem(1, false);
        View mail = shortcut("Mail");
        Phone.pickUp(home, mail);
        // Picking up a shortcut shrinks the workspace to 0.92 scale. cell() applies that scale
        // when it computes drop points.
        assertEquals(0.92f, workspace.getScaleX(), 0.001f);
        float[] at = cell(3, 2);
        Phone.dropAt(home, at[0], at[1]);
        assertEquals(3, item(mail).getCellX());
        assertEquals(2, item(mail).getCellY());
        // The dragged view is visible again after the drop.
        assertEquals(View.VISIBLE, mail.getVisibility());

        // The saved layout comes back on the next start, and is not cut down on the way.
        home.finish();
        // A new activity reads the saved layout back. Notes must still be there, so the restore
        // keeps more than the moved item.
        start();
        WorkspaceItem restored = item(shortcut("Mail"));
        assertEquals(1, restored.getScreenId());
        assertEquals(3, restored.getCellX());
        assertEquals(2, restored.getCellY());
        assertNotNull(shortcut("Notes"));
    }

    @Test
    public void dragToTheEdgeTurnsThePageAndDropsThere() throws Exception {
        start();
        // Looked up before switching pages, since shortcuts() searches every page.
        View notes = shortcut("Notes");
        workspace.setCurrentItem(1, false);
        Phone.pickUp(home, notes);
        int[] at = new int[2];
        workspace.getLocationInWindow(at);
        // Holds the drag 4 px inside the workspace's left edge. After a second there, the
        // workspace turns back to page 0.
        Phone.dragEvent(home, DragEvent.ACTION_DRAG_LOCATION, at[0] + 4, Phone.center(workspace)[1], false);
        Phone.wait(Duration.ofSeconds(1));
        assertEquals(0, workspace.getCurrentItem());
        float[] target = cell(3, 2);
        Phone.dropAt(home, target[0], target[1]);
        assertEquals(0, item(notes).getScreenId());
        assertEquals(3, item(notes).getCellX());
    }

    @Test
    public void dropOnRemoveTakesShortcutOff() throws Exception {
        start();
        View maps = shortcut("Maps");
        // Shows the page that holds Maps, so its view is on screen when it is picked up.
        workspace.setCurrentItem(item(maps).getScreenId(), false);
        Phone.pickUp(home, maps);
        dropOn(barTarget(R.string.drop_remove));
        assertNull(shortcut("Maps"));
    }

    @Test
    public void dropOnUninstallAsksThenUninstallsAndTheItemGoes() throws Exception {
        start();
        View maps = shortcut("Maps");
        workspace.setCurrentItem(item(maps).getScreenId(), false);
        Phone.pickUp(home, maps);
        // Dropping on the uninstall target opens a confirmation dialog first.
        dropOn(barTarget(R.string.drop_uninstall));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.wait(Duration.ofMillis(100));
        // Confirming starts ACTION_UNINSTALL_PACKAGE for a result. The shortcut stays until that
        // result comes back.
        Intent uninstall = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.maps", uninstall.getDataString());
        assertNotNull(shortcut("Maps"));

        // Removes the app from the shadow package manager, so it is really gone when the RESULT_OK
        // result is delivered.
        shadowOf(Phone.app().getPackageManager()).removeActivity(
                new android.content.ComponentName("com.example.maps", "com.example.maps.Main"));
        shadowOf(Phone.app().getPackageManager()).removePackage("com.example.maps");
        shadowOf(home).receiveResult(uninstall, android.app.Activity.RESULT_OK, null);
        Phone.wait(Duration.ofMillis(500));
        assertNull(shortcut("Maps"));
    }

    @Test
    public void removedPackageTakesItsShortcutOffUnlessItIsReplaced() throws Exception {
        start();
        // EXTRA_REPLACING true marks an update in progress, so the shortcut must stay.
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"))
                .putExtra(Intent.EXTRA_REPLACING, true);
        Phone.app().sendBroadcast(removed);
        Phone.wait(Duration.ofMillis(500));
        assertNotNull(shortcut("Maps"));

        shadowOf(Phone.app().getPackageManager()).removeActivity(
                new android.content.ComponentName("com.example.maps", "com.example.maps.Main"));
        shadowOf(Phone.app().getPackageManager()).removePackage("com.example.maps");
        // putExtra changes the same intent, so this is the same broadcast with the flag false.
        // Since the package is now gone, the shortcut is taken off.
        Phone.app().sendBroadcast(removed.putExtra(Intent.EXTRA_REPLACING, false));
        Phone.wait(Duration.ofMillis(500));
        assertNull(shortcut("Maps"));
    }

    @Test
    public void dropOnCancelPutsShortcutBack() throws Exception {
        start();
        View maps = shortcut("Maps");
        workspace.setCurrentItem(item(maps).getScreenId(), false);
        int cellX = item(maps).getCellX();
        Phone.pickUp(home, maps);
        dropOn(barTarget(R.string.drop_cancel));
        // Cancelling puts the view back in its old column and returns the workspace scale to 1.
        assertEquals(View.VISIBLE, maps.getVisibility());
        assertEquals(cellX, item(maps).getCellX());
        assertEquals(1f, workspace.getScaleX(), 0.001f);
    }

    @Test
    public void dropOutsideEveryTargetIsRefusedAndPutsShortcutBack() throws Exception {
        start();
        View maps = shortcut("Maps");
        workspace.setCurrentItem(item(maps).getScreenId(), false);
        int cellX = item(maps).getCellX();
        Phone.pickUp(home, maps);
        // the bottom corner, below the pages and right of them
        View layer = home.findViewById(R.id.y2);
        // Two pixels in from the bottom-right corner of R.id.y2, where no drop target lies.
        float x = layer.getWidth() - 2;
        float y = layer.getHeight() - 2;
        // the window's answer to the drop is what the system reports as the drag's result
        assertFalse(home.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder()
                .setAction(DragEvent.ACTION_DROP).setX(x).setY(y).build()));
        // The drag then ends with a false result, as the system would report it. The shortcut
        // returns to its old cell.
        Phone.dragEvent(home, DragEvent.ACTION_DRAG_ENDED, x, y, false);
        assertEquals(View.VISIBLE, maps.getVisibility());
        assertEquals(cellX, item(maps).getCellX());
    }

    @Test
    public void clockKeepsTickingAfterPauseAndResume() throws Exception {
        // Uses a controller rather than Phone.start, so the test can pause and resume the
        // activity.
        ActivityController<NexLauncherActivity> screen =
                Robolectric.buildActivity(NexLauncherActivity.class).setup();
        Phone.wait(Duration.ofSeconds(1));
        screen.pause().resume();
        TextView clock = screen.get().findViewById(R.id.C2);
        // Clears the clock so only a later tick can fill it again. 61 s is longer than a minute,
        // so at least one minute change falls inside the wait.
        clock.setText("");
        Phone.wait(Duration.ofSeconds(61));
        assertFalse(clock.getText().toString().isEmpty());
    }

    @Test
    public void previewModeDropLandsInTheCellUnderThePointer() throws Exception {
        start();
        View mail = shortcut("Mail");
        workspace.setCurrentItem(item(mail).getScreenId(), false);
        Phone.pickUp(home, mail);
        // A point 5% of a cell into cell (2, 2) from its top-left corner. The drop must land in
        // that cell.
        float[] at = cell(2.05f, 2.05f);
        Phone.dropAt(home, at[0], at[1]);
        assertEquals(2, item(mail).getCellX());
        assertEquals(2, item(mail).getCellY());
    }

    @Test
    public void dropOnOccupiedCellTakesNearestFreeCell() throws Exception {
        start();
        View mail = shortcut("Mail");
        View maps = shortcut("Maps");
        workspace.setCurrentItem(item(maps).getScreenId(), false);
        Phone.pickUp(home, mail);
        // Aims Mail at the centre of the cell Maps holds. The drop must move Mail to a different
        // cell.
        float[] at = cell(item(maps).getCellX(), item(maps).getCellY());
        Phone.dropAt(home, at[0], at[1]);
        assertFalse(item(mail).getCellX() == item(maps).getCellX() && item(mail).getCellY() == item(maps).getCellY());
    }

    @Test
    public void longPressOnEmptyHomeOpensAddSheet() throws Exception {
        start();
        // A long press on the empty home layer R.id.y2 opens a bottom sheet. Its R.id.V1 entry
        // starts the wallpaper activity.
        home.findViewById(R.id.y2).performLongClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.V1).performClick();
        assertEquals(NexLauncherWallpaperActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.y2).performLongClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.W1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.R2).getVisibility());
    }

    @Test
    public void guideShowsOnlyWhileHomeApp() throws Exception {
        start();
        // No dialog appears while this app does not hold the home role.
        assertNull(ShadowDialog.getLatestDialog());
        home.finish();
        // After the shadow RoleManager grants ROLE_HOME, a new start shows a dialog that contains
        // R.id.q3.
        shadowOf(Phone.app().getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.q3));
    }

    @Test
    public void backClosesWidgetDrawerEvenAfterAFallThrough() throws Exception {
        start();
        // A back press with nothing open goes through first. The later back press must still hide
        // R.id.R2.
        home.getOnBackPressedDispatcher().onBackPressed();
        home.findViewById(R.id.y2).performLongClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.W1).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.R2).getVisibility());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, home.findViewById(R.id.R2).getVisibility());
    }
}
