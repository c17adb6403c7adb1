/*
 * Tests of the junk scan screen and of CacheScanner, on a temporary external storage directory.
 * The setup writes zero-filled files of known sizes: a 3000 byte app cache file, a 700 byte ad
 * file, a 5000 byte APK, a 200 byte log and a 9000 byte song that is not junk, plus one empty
 * folder. Tests set the all-files-access app op and open NexStatisticsActivity. They then pump the
 * main looper until R.id.p0 is gone and R.id.m0 has five rows, and check totals, rows, selection,
 * cleaning and the rescan. The last test calls CacheScanner directly.
 */
package com.lanleria.cleaner.forandroidre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.ui.activity.NexStatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

import app.cleaner.CacheScanner;

/** The junk scan and clean, on a storage filled by the test. */
@RunWith(RobolectricTestRunner.class)
public class JunkScanTest {
    /**
     * Kept in fields so tests can check afterwards which files a clean deleted.
     */
    private File sdcard;
    private File appCache;
    private File adFile;
    private File apk;
    private File log;
    private File emptyDir;

    @Before
    public void fillStorage() throws Exception {
        // A new directory per test, set as external storage, so files never leak between tests.
        sdcard = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        // Environment.isExternalStorageManager asks the app op for the first external dir
        ShadowEnvironment.addExternalDir("sdcard");
        // Junk totals 3000 + 700 + 5000 + 200 = 8900 bytes, shown as 8900 / 1024 = 8.7 KB. The
        // song is not counted.
        appCache = write("Android/data/com.example.game/cache/tiles.bin", 3000);
        adFile = write("advertisement/banner.dat", 700);
        apk = write("Download/old.apk", 5000);
        log = write("crash.log", 200);
        write("Music/song.mp3", 9000);
        emptyDir = new File(sdcard, "Empty");
        emptyDir.mkdirs();
    }

    private File write(String path, int size) throws Exception {
        // Creates the parent folders, then writes `size` zero bytes.
        File file = new File(sdcard, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void setStorageAccess(int mode) {
        AppOpsManager appOps = Phone.app().getSystemService(AppOpsManager.class);
        // Sets the MANAGE_EXTERNAL_STORAGE op for this app's own uid and package.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Phone.app().getApplicationInfo().uid, Phone.app().getPackageName(), mode);
    }

    private static Activity open() throws Exception {
        return Phone.start(new Intent(Phone.app(), NexStatisticsActivity.class));
    }

    /** Runs the main looper until the background scan has rebuilt the five category rows. */
    private static ViewGroup awaitScan(Activity screen) throws Exception {
        ViewGroup rows = screen.findViewById(R.id.m0);
        // Up to 500 rounds of 20 ms, about 10 s. Each round idles the main looper so results
        // posted by the background scan get applied.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (screen.findViewById(R.id.p0).getVisibility() == View.GONE && rows.getChildCount() == 5) {
                return rows;
            }
            Thread.sleep(20);
        }
        // Fails the test if the scan never finished in time.
        throw new AssertionError("scan did not finish");
    }

    private static Activity scanned() throws Exception {
        setStorageAccess(AppOpsManager.MODE_ALLOWED);
        Activity screen = open();
        awaitScan(screen);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(CheckBox box) {
        // The box counts as pressed for the length of the click, as during a real touch.
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    public void asksForAllFilesAccessAndScansOnceGranted() throws Exception {
        // With the op refused, opening the screen starts the all-files-access settings screen for
        // a result. R.id.p0 stays hidden.
        setStorageAccess(AppOpsManager.MODE_ERRORED);
        Activity screen = open();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION", asked.getAction());
        assertEquals(View.GONE, screen.findViewById(R.id.p0).getVisibility());

        setStorageAccess(AppOpsManager.MODE_ALLOWED);
        // Once access is granted and the result delivered, R.id.p0 shows and the scan runs to five
        // rows.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.p0).getVisibility());
        assertEquals(5, awaitScan(screen).getChildCount());
    }

    @Test
    public void closesWhenAccessIsStillMissing() throws Exception {
        setStorageAccess(AppOpsManager.MODE_ERRORED);
        Activity screen = open();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled result while access is still missing finishes the screen.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void showsTotalAndFiveCategories() throws Exception {
        Activity screen = scanned();
        ViewGroup rows = screen.findViewById(R.id.m0);
        assertEquals("8.7 KB", text(screen.getWindow().getDecorView(), R.id.l0));
        String[] names = {"APP Cache", "Ad Cache", "APK Files", "Log Files", "Empty Folders"};
        // Sizes divide by 1024 with one decimal (3000 bytes is 2.9 KB, 5000 is 4.9 KB). Bytes
        // under 1024 stay in B, and empty folders show a count.
        String[] sizes = {"2.9 KB", "700 B", "4.9 KB", "200 B", "1 items"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], text(rows.getChildAt(i), R.id.c0));
            assertEquals(sizes[i], text(rows.getChildAt(i), R.id.d0));
        }
        // the rows expand to their file lists
        View apkRow = rows.getChildAt(2);
        RecyclerView files = apkRow.findViewById(R.id.g0);
        assertEquals(View.GONE, files.getVisibility());
        // Clicking the row's R.id.a0 reveals its file list, which was GONE until now.
        apkRow.findViewById(R.id.a0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("old.apk", text(files.getChildAt(0), R.id.X));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void openedCategoryListsAllItsFilesBelowTheScreen() throws Exception {
        for (int i = 0; i < 10; i++) {
            write("Download/more" + i + ".apk", 10);
        }
        View apkRow = awaitScan(scanned()).getChildAt(2);
        apkRow.findViewById(R.id.a0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView files = apkRow.findViewById(R.id.g0);
        assertEquals(11, files.getChildCount());
    }

    @Test
    public void emptyCategoryShowsEmpty() throws Exception {
        // With the log deleted, that row shows 0 B, its check box is disabled and R.id.e0 is
        // hidden.
        log.delete();
        View logRow = awaitScan(scanned()).getChildAt(3);
        assertEquals("0 B", text(logRow, R.id.d0));
        assertFalse(logRow.findViewById(R.id.f0).isEnabled());
        assertEquals(View.GONE, logRow.findViewById(R.id.e0).getVisibility());
    }

    @Test
    public void categoryBoxSelectsAllAndFileBoxUpdatesIt() throws Exception {
        File second = write("Download/new.apk", 1024);
        Activity screen = scanned();
        View apkRow = ((ViewGroup) screen.findViewById(R.id.m0)).getChildAt(2);
        CheckBox categoryBox = apkRow.findViewById(R.id.f0);
        tap(categoryBox);
        // The category box selects both APKs: 5000 + 1024 = 6024 bytes, or 6024 / 1024 = 5.9 KB.
        assertEquals("CLEAN (5.9 KB)", text(screen.getWindow().getDecorView(), R.id.o0));

        apkRow.findViewById(R.id.a0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView files = apkRow.findViewById(R.id.g0);
        for (int i = 0; i < files.getChildCount(); i++) {
            View row = files.getChildAt(i);
            if (text(row, R.id.X).equals(second.getName())) {
                CheckBox fileBox = row.findViewById(R.id.e);
                assertTrue(fileBox.isChecked());
                // Unchecking new.apk unchecks the category box and leaves 5000 bytes selected,
                // shown as 4.9 KB.
                fileBox.performClick();
            }
        }
        assertFalse(categoryBox.isChecked());
        assertEquals("CLEAN (4.9 KB)", text(screen.getWindow().getDecorView(), R.id.o0));
    }

    @Test
    public void cleanDeletesTheSelectedFilesAndScansAgain() throws Exception {
        Activity screen = scanned();
        ViewGroup rows = screen.findViewById(R.id.m0);
        tap(rows.getChildAt(2).findViewById(R.id.f0));
        tap(rows.getChildAt(3).findViewById(R.id.f0));
        // Selects APKs and logs: 2 files and 5000 + 200 = 5200 bytes, shown as 5.1 KB. The clean
        // runs off the main thread, so the loop waits for its toast.
        screen.findViewById(R.id.n0).performClick();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Cleaned 2 files, freed 5.1 KB space", ShadowToast.getTextOfLatestToast());
        assertFalse(apk.exists());
        assertFalse(log.exists());
        assertTrue(appCache.exists() && adFile.exists() && emptyDir.exists());
        // the rescan no longer lists them
        assertEquals("0 B", text(awaitScan(screen).getChildAt(2), R.id.d0));
    }

    @Test
    public void cleanWithNothingSelectedDeletesNothing() throws Exception {
        Activity screen = scanned();
        screen.findViewById(R.id.n0).performClick();
        // With nothing selected, a toast appears at once and no file is deleted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No files selected for cleaning.", ShadowToast.getTextOfLatestToast());
        assertTrue(apk.exists() && log.exists() && appCache.exists());
    }

    @Test
    public void backCloses() throws Exception {
        Activity screen = scanned();
        // The R.id.k0 button finishes the screen.
        screen.findViewById(R.id.k0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scannerSortsEachFileIntoOneCategoryOnce() throws Exception {
        // Android/data is scanned with the whole root, again on its own and again as a known dir
        File gmsCache = write("Android/data/com.google.android.gms/cache/x.bin", 100);
        // "log" inside a word does not make a log file
        write("Documents/catalog.pdf", 10);
        CacheScanner scanner = new CacheScanner(Phone.app());
        // Each scan step is ignored. Only the lists filled afterwards are checked.
        scanner.scan(step -> { });
        // Both app cache files are found exactly once, 3000 + 100 = 3100 bytes, even though their
        // folder is reached more than once. catalog.pdf and the song appear in no list.
        assertEquals(new HashSet<>(Arrays.asList(appCache, gmsCache)), new HashSet<>(scanner.listAppCacheFiles()));
        assertEquals(2, scanner.listAppCacheFiles().size());
        assertEquals(3100, scanner.totalSizeOf(scanner.listAppCacheFiles()));
        assertEquals(Arrays.asList(adFile), scanner.listAdCacheFiles());
        assertEquals(Arrays.asList(apk), scanner.listApkFiles());
        assertEquals(Arrays.asList(log), scanner.listLogFiles());
        assertEquals(Arrays.asList(emptyDir), scanner.listEmptyFolders());
    }
}
