/*
 * Robolectric tests of the clean page reached from the launcher's home screen, driven through view
 * clicks, synthetic touches and Robolectric shadow state. Before each test a system launcher is
 * installed, NexLauncherActivity is started and the test waits. Helpers then open the page, press
 * back, read the tab shown, read an ImageView's source drawable, collect overlay windows and start
 * the file display screen. The tests cover tab switching, the floating bubble toggle with and
 * without overlay permission, the tool menu, storage figures, listing files by type with viewing
 * and deleting, and the back handling of the privacy web page.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.ui.activity.NexConsumptionActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexDisplayActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexDosageActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexInfoActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexLauncherActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexPopActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexPrivacyActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexSettingGuideActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexStatisticsActivity;
import com.lanleria.cleaner.forandroidre.ui.activity.NexUsageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.cleaner.RunningState;
import app.drawer.OverlayPermissionFragment;
import app.drawer.StorageFragment;
import app.util.AppConstants;

/** The clean page that the home page's settings control opens, and each of its jobs. */
@RunWith(RobolectricTestRunner.class)
public class CleanPageTest {

    private NexLauncherActivity home;

    @Before
    public void openHome() throws Exception {
        Phone.installSystemLauncher();
        home = (NexLauncherActivity) Phone.start(new Intent(Phone.app(), NexLauncherActivity.class));
        // The 500 ms wait lets the home screen finish starting up before each test touches it.
        Phone.wait(Duration.ofMillis(500));
    }

    private void openCleanPage() {
        // A2 is the home page's settings control, and the short wait lets the page's fragments
        // attach.
        home.findViewById(R.id.A2).performClick();
        Phone.wait(Duration.ofMillis(100));
    }

    private void back() {
        home.getOnBackPressedDispatcher().onBackPressed();
        Phone.wait(Duration.ofMillis(100));
    }

    private Fragment shownTab() {
        // The fragment in container g3 is the current tab; null means the clean page is closed.
        return home.getSupportFragmentManager().findFragmentById(R.id.g3);
    }

    private int icon(int id) {
        // Returns the drawable resource an ImageView was created from, which is how the tests
        // compare tab and toggle states.
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The overlay windows the app has added. */
    private static Set<View> bubbles() {
        WindowManager windows = Phone.app().getSystemService(WindowManager.class);
        Set<View> found = new HashSet<>();
        // Every window the window manager's shadow holds is checked, and only those of type
        // TYPE_APPLICATION_OVERLAY count as bubbles.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                found.add(view);
            }
        }
        return found;
    }

    private static String nextStarted(Activity from) {
        // Consumes the next started activity recorded on the shadow, so each call reads a newer
        // start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tap(View view, float x, float y) {
        Phone.touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The up event lands 1 px from the down event, a small enough move to count as a tap and
        // not a drag.
        Phone.touch(view, MotionEvent.ACTION_UP, x + 1, y + 1);
    }

    private static Activity display(String type) throws Exception {
        // The file type travels under AppConstants.KEY_FILE_TYPE, which the storage test reads
        // back as "file_type".
        Activity screen = Phone.start(new Intent(Phone.app(), NexDisplayActivity.class)
                .putExtra(AppConstants.KEY_FILE_TYPE, type));
        RecyclerView list = screen.findViewById(R.id.display_files);
        // The rows arrive after the screen starts, so the test waits until the list has at least
        // one row and then lets it settle for 100 ms.
        Phone.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        Phone.wait(Duration.ofMillis(100));
        return screen;
    }

    /** The names of all the rows, bound as the list binds them (the screen shows only a few). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Set<String> listed(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.display_files);
        RecyclerView.Adapter rows = list.getAdapter();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            // Each position gets a fresh holder of view type 0, so rows off screen are bound as
            // well.
            RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
            rows.bindViewHolder(row, i);
            names.add(((TextView) row.itemView.findViewById(R.id.X)).getText().toString());
        }
        // Equal counts prove that no two rows share a name.
        assertEquals(rows.getItemCount(), names.size());
        return names;
    }

    private static File file(String path) throws Exception {
        // The path is relative to the shadow's external storage directory, and createNewFile must
        // succeed, so a file left over from before fails the test.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    @Test
    public void settingsControlOpensOverlayTabTabsSwitchAndBackReturnsHome() {
        openCleanPage();
        // The overlay tab is shown first, with icons t1 and u1 on the two tab buttons; switching
        // to storage through k3 swaps them to v1 and w1.
        assertTrue(shownTab() instanceof OverlayPermissionFragment);
        assertEquals(R.drawable.t1, icon(R.id.j3));
        assertEquals(R.drawable.u1, icon(R.id.l3));

        home.findViewById(R.id.k3).performClick();
        Phone.wait(Duration.ofMillis(100));
        assertTrue(shownTab() instanceof StorageFragment);
        assertEquals(R.drawable.v1, icon(R.id.j3));
        assertEquals(R.drawable.w1, icon(R.id.l3));

        home.findViewById(R.id.i3).performClick();
        Phone.wait(Duration.ofMillis(100));
        assertTrue(shownTab() instanceof OverlayPermissionFragment);
        assertEquals(R.drawable.t1, icon(R.id.j3));

        // Back closes the whole clean page, not only the tab: both containers empty and E3 shows
        // again.
        back();
        assertNull(shownTab());
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.clean_tabs));
        assertTrue(home.findViewById(R.id.E3).isShown());
    }

    @Test
    public void toggleShowsDraggableBubbleThatOpensGuideOrJunkScanAndStaysOnAcrossVisits() {
        // With overlay permission granted up front, the toggle shows the bubble at once, with the
        // on icon f.
        ShadowSettings.setCanDrawOverlays(true);
        openCleanPage();
        home.findViewById(R.id.o).performClick();
        assertEquals(1, bubbles().size());
        assertEquals(R.drawable.f, icon(R.id.p));
        View bubble = bubbles().iterator().next();

        // A drag from (10,10) to (60,90) must move the window to x 50 and y 180, and the drag must
        // start no activity.
        Phone.touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        Phone.touch(bubble, MotionEvent.ACTION_MOVE, 60, 90);
        Phone.touch(bubble, MotionEvent.ACTION_UP, 60, 90);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) bubble.getLayoutParams();
        assertEquals(50, at.x);
        assertEquals(180, at.y);
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());

        // A tap opens the setting guide while this app does not hold the home role; once
        // RoleManager reports ROLE_HOME as held, the same tap opens the statistics screen.
        tap(bubble, 5, 5);
        assertEquals(NexSettingGuideActivity.class.getName(), nextStarted(home));
        shadowOf(Phone.app().getSystemService(RoleManager.class)).addHeldRole(RoleManager.ROLE_HOME);
        tap(bubble, 5, 5);
        assertEquals(NexStatisticsActivity.class.getName(), nextStarted(home));

        // Leaving and reopening the page keeps the same bubble window and the on icon.
        back();
        openCleanPage();
        assertEquals(R.drawable.f, icon(R.id.p));
        assertEquals(Set.of(bubble), bubbles());

        // A second toggle removes the bubble, shows the off icon e and leaves RunningState off.
        home.findViewById(R.id.o).performClick();
        assertTrue(bubbles().isEmpty());
        assertEquals(R.drawable.e, icon(R.id.p));
        assertFalse(RunningState.isRunning());
    }

    @Test
    public void withoutPermissionPanelOpensOverlaySettingsThenHintAndGrantShowsBubble() throws Exception {
        openCleanPage();
        // Without overlay permission, the toggle makes panel w visible instead of showing a
        // bubble.
        home.findViewById(R.id.o).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.w).getVisibility());

        home.findViewById(R.id.x).performClick();
        // Button x starts this package's overlay permission page for a result.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + Phone.app().getPackageName(), settings.getDataString());
        // Robolectric records a for-result start in both lists, so the same intent is next in the
        // plain list; consuming it here leaves the hint next.
        assertEquals(settings, shadowOf(home).getNextStartedActivity());
        // After 500 ms, the NexPopActivity hint follows the settings page.
        Phone.wait(Duration.ofMillis(500));
        Intent hint = shadowOf(home).getNextStartedActivity();
        assertEquals(NexPopActivity.class.getName(), hint.getComponent().getClassName());

        Activity pop = Phone.start(hint);
        // The hint's first content child is a TextView with the pop_hint text, and a click on it
        // finishes the activity.
        TextView words = (TextView) ((ViewGroup) pop.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(pop.getString(R.string.pop_hint), words.getText().toString());
        words.performClick();
        assertTrue(pop.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // Once permission is granted and the settings request returns RESULT_OK, the bubble shows,
        // panel w hides and the icon turns on.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Phone.wait(Duration.ofMillis(100));
        assertEquals(1, bubbles().size());
        assertEquals(View.GONE, home.findViewById(R.id.w).getVisibility());
        assertEquals(R.drawable.f, icon(R.id.p));
    }

    @Test
    public void toggleWithoutPermissionLeavesBubbleOffAlsoAfterSettingsReturnUngranted() {
        openCleanPage();
        home.findViewById(R.id.o).performClick();
        home.findViewById(R.id.x).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled result while permission is still denied leaves the bubble, the icon and
        // RunningState off, even 600 ms later.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Phone.wait(Duration.ofMillis(600));
        assertTrue(bubbles().isEmpty());
        assertEquals(R.drawable.e, icon(R.id.p));
        assertFalse(RunningState.isRunning());
    }

    @Test
    public void toolMenuOpensEachScreen() {
        openCleanPage();
        // Items pair with screens by index, and both n and m open NexStatisticsActivity.
        int[] items = {R.id.s, R.id.r, R.id.n, R.id.m, R.id.t, R.id.u};
        Class<?>[] screens = {NexInfoActivity.class, NexDosageActivity.class, NexStatisticsActivity.class,
                NexStatisticsActivity.class, NexConsumptionActivity.class, NexUsageActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(home));
        }
    }

    @Test
    public void storageTabShowsSpaceAndOpensEachFileType() {
        // the shadow's default volume: 8 GB, 4 GB free
        shadowOf(Phone.app().getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "internal", new File("/storage/emulated/0"), "Internal", UserHandle.of(0), "mounted")
                .setFsUuid(null).build());
        // With this volume, half of the 8 GB is used, so used and free both read 4.0 GB, and the
        // percent text and the seek bar both show 50.
        openCleanPage();
        home.findViewById(R.id.k3).performClick();
        Phone.wait(Duration.ofMillis(100));
        assertEquals("4.0 GB", ((TextView) home.findViewById(R.id.D)).getText().toString());
        assertEquals("4.0 GB", ((TextView) home.findViewById(R.id.F)).getText().toString());
        assertEquals("50%", ((TextView) home.findViewById(R.id.z)).getText().toString());
        assertEquals(50, ((SeekBar) home.findViewById(R.id.A)).getProgress());

        // Buttons pair with type strings by index, from G for all through M for zips, and each
        // click starts NexDisplayActivity with its type.
        int[] buttons = {R.id.G, R.id.H, R.id.I, R.id.J, R.id.K, R.id.L, R.id.M};
        String[] types = {"all", "image", "video", "audio", "docs", "downloads", "zips"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent open = shadowOf(home).getNextStartedActivity();
            assertEquals(NexDisplayActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(types[i], open.getStringExtra("file_type"));
        }
    }

    @Test
    public void displayListsExactlyTheFilesOfEachTypeAndDeletes() throws Exception {
        // One file for each type, plus notes.xyz, which matches no type and appears only under
        // all.
        File photo = file("DCIM/photo.jpg");
        file("Movies/clip.mp4");
        file("Music/song.mp3");
        file("Documents/report.pdf");
        file("backup.zip");
        file("Download/setup.apk");
        file("notes.xyz");
        assertEquals(Set.of("photo.jpg"), listed(display("image")));
        assertEquals(Set.of("clip.mp4"), listed(display("video")));
        assertEquals(Set.of("song.mp3"), listed(display("audio")));
        assertEquals(Set.of("report.pdf"), listed(display("docs")));
        assertEquals(Set.of("backup.zip"), listed(display("zips")));
        assertEquals(Set.of("setup.apk"), listed(display("downloads")));
        assertEquals(Set.of("photo.jpg", "clip.mp4", "song.mp3", "report.pdf", "backup.zip", "setup.apk",
                "notes.xyz"), listed(display("all")));

        Activity images = display("image");
        RecyclerView list = images.findViewById(R.id.display_files);
        // Tapping a row sends ACTION_VIEW with a content URI rather than a file path.
        list.getChildAt(0).performClick();
        Intent view = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // Button Q on the row deletes the file from disk and drops it from the list, which leaves
        // zero rows.
        list.getChildAt(0).findViewById(R.id.Q).performClick();
        Phone.wait(Duration.ofMillis(100));
        assertFalse(photo.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void fileTypeFollowsTheExtensionWhateverItsCaseAndOnlyTheLastOne() throws Exception {
        // Photo.JPG matches despite its upper case; .jpg is left out; shot.png.txt counts as a
        // document by its last extension; and inner.gif matches although it sits inside a folder
        // named album.gif.
        file("DCIM/Photo.JPG");
        file("DCIM/.jpg");
        file("DCIM/shot.png.txt");
        file("DCIM/album.gif/inner.gif");
        Activity images = display("image");
        assertEquals(Set.of("Photo.JPG", "inner.gif"), listed(images));
        View row = ((RecyclerView) images.findViewById(R.id.display_files)).getChildAt(0);
        // A matched image row shows icon g0.
        assertEquals(R.drawable.g0, shadowOf(((ImageView) row.findViewById(R.id.W)).getDrawable())
                .getCreatedFromResId());
        assertEquals(Set.of("shot.png.txt"), listed(display("docs")));
    }

    @Test
    public void privacyPageStaysOpenAndBackStepsThroughItsHistory() throws Exception {
        openCleanPage();
        // Button f3 starts NexPrivacyActivity, which loads the policy page and does not finish on
        // its own.
        home.findViewById(R.id.f3).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(NexPrivacyActivity.class.getName(), open.getComponent().getClassName());
        Activity privacy = Phone.start(open);
        assertFalse(privacy.isFinishing());
        WebView page = privacy.findViewById(R.id.u0);
        String policy = page.getUrl();
        assertEquals("https://privacy-policy.example/home", policy);

        // the policy page, then a link followed from it
        shadowOf(page).pushEntryToHistory(policy);
        // With two history entries, the first back returns to the policy page and keeps the
        // activity open; with no history left, the second back finishes it.
        shadowOf(page).pushEntryToHistory("https://privacy-policy.example/terms");
        privacy.onBackPressed();
        assertEquals(policy, page.getUrl());
        assertFalse(privacy.isFinishing());
        privacy.onBackPressed();
        assertTrue(privacy.isFinishing());
    }
}
