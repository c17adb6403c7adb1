/*
 * Scans device storage for junk in five named categories, lists each category's files under an
 * expandable header with checkboxes, and deletes the checked files. onCreate builds the scanner
 * and single-thread executor. It then runs the storage-permission flow: all-files access on
 * Android R and later, runtime permissions before that. Either path leads to
 * startScanInBackground. Scan progress callbacks fill the progress bar, load the category list
 * and, once the bar reaches its maximum, rebuild the category views on the main thread. Selection
 * state lives in each list's FileSelectAdapter and is read back by walking categoryContainer's
 * children; after a clean, the result toast is followed by a fresh scan.
 */
package com.lanleria.cleaner.forandroidre.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleria.cleaner.forandroidre.application.NexApplication;
import com.lanleria.cleaner.forandroidre.kuoxes.Yardstick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import sd.JunkCategory;

import app.cleaner.CacheScanner;
import app.cleaner.ExpandIconAnimator;
import app.cleaner.SizeFormatter;
import app.cleaner.StorageScanner;

import app.adapter.FileSelectAdapter;
import app.util.AppConstants;

public class NexStatisticsActivity extends NexAbstractEdgeToEdgeActivity {
    private LinearLayout categoryContainer;
    /**
     * Rebuilt by loadCategories on each scan. Its order sets the order of the category views and
     * of the per-category selections handed to deletion.
     */
    private List<JunkCategory> categories = new ArrayList<>();
    private LinearLayout cleanButton;
    private TextView cleanButtonText;
    private ConstraintLayout cleanPanel;
    private TextView totalSizeText;
    /**
     * Single thread, so a scan and a delete queued later by onCleanClick run one after the other,
     * never at once.
     */
    private ExecutorService executor;
    /**
     * Keyed by category name and never cleared, so a section that was open stays open when
     * refreshCategories rebuilds the views after a rescan. A missing key counts as collapsed.
     */
    private Map<String, Boolean> expandedStates = new HashMap<>();
    private StorageScanner scanner;

    private void createScanner() {
        executor = Executors.newSingleThreadExecutor();
        scanner = new CacheScanner(this);
    }

    private void findViews() {
        totalSizeText = findViewById(com.lanleria.cleaner.forandroidre.R.id.l0);
        cleanButton = findViewById(com.lanleria.cleaner.forandroidre.R.id.n0);
        cleanButtonText = findViewById(com.lanleria.cleaner.forandroidre.R.id.o0);
        categoryContainer = findViewById(com.lanleria.cleaner.forandroidre.R.id.m0);
        cleanPanel = findViewById(com.lanleria.cleaner.forandroidre.R.id.p0);
    }

    private void animateExpandIcon(ImageView expandIcon, boolean expand) {
        ExpandIconAnimator.animateExpandIcon(expandIcon, expand, AppConstants.ANIMATION_DURATION_MS);
    }

    private void setupClickListeners() {
        findViewById(com.lanleria.cleaner.forandroidre.R.id.k0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NexStatisticsActivity.this.onBackClick(v);
            }
        });
        cleanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NexStatisticsActivity.this.onCleanButtonClicked(v);
            }
        });
    }

    private void initViews() {
        findViews();
        setupClickListeners();
    }

    /**
     * Android R and later need all-files access, checked directly; older versions go through
     * runtime permissions. Either path reaches startScanInBackground only once access is held.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                requestAllFilesAccess();
            } else {
                startScanInBackground();
            }
        } else {
            requestLegacyStoragePermission();
        }
    }

    private void startScanInBackground() {
        // The panel is shown before the work is queued and is hidden again by refreshCategories
        // once the results are drawn.
        setPanelVisible(true);
        executor.execute(new Runnable() {
            public final void run() {
                NexStatisticsActivity.this.startScan();
            }
        });
    }

    private void startScan() {
        final ProgressBar progressBar = findViewById(com.lanleria.cleaner.forandroidre.R.id.r0);
        // Progress starts at 10 and each scanner step adds 5, so after three steps the bar reads
        // 25. The AtomicInteger lets the callback change a value captured by the anonymous class.
        final AtomicInteger progressRef = new AtomicInteger(10);
        progressBar.setProgress(progressRef.get());
        scanner.scan(new Consumer<String>() {
            @Override
            public final void accept(String step) {
                NexStatisticsActivity.this.onScanProgress(progressRef, progressBar, step);
            }
        });
    }

    private void onScanProgress(AtomicInteger progressRef, final ProgressBar progressBar, String status) {
        progressRef.set(progressRef.get() + 5);
        progressBar.setProgress(progressRef.get());
        // Only the step "a" loads the categories and starts a separate thread to finish the bar;
        // every other step just advances it.
        if (status == "a") {
            loadCategories();
            // The current value is copied into a one-element array so the animating thread can
            // keep counting up from it.
            final int[] currentProgress = {progressRef.get()};
            new Thread(new Runnable() {
                public final void run() {
                    NexStatisticsActivity.this.animateProgress(currentProgress, progressBar);
                }
            }).start();
        }
    }

    /**
     * Raises the bar by 1 every 5 ms until MAX_PROGRESS, so from 25 it takes about (MAX_PROGRESS −
     * 25) × 5 ms; an interrupt is printed and the loop goes on. Only after the bar is full is
     * refreshCategories posted to the main looper, so the category views appear after the
     * animation ends.
     */
    private void animateProgress(int[] currentProgress, final ProgressBar progressBar) {
        while (true) {
            if (currentProgress[0] < AppConstants.MAX_PROGRESS) {
                currentProgress[0] = currentProgress[0] + 1;
                progressBar.setProgress(currentProgress[0]);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public final void run() {
                        NexStatisticsActivity.this.refreshCategories();
                    }
                });
                return;
            }
        }
    }

    private void onCategoryChecked(JunkCategory category, FileSelectAdapter fileAdapter, CompoundButton buttonView, boolean isChecked) {
        // Only user taps get through. updateCheckState calls setChecked, which fires this listener
        // too, and without this guard its setChecked(false) for a partly selected category would
        // clear every file in it.
        if (buttonView.isPressed()) {
            category.setSelected(isChecked);
            fileAdapter.selectAll(isChecked);
            if (isChecked) {
                fileAdapter.syncSelectAll();
            }
            updateCleanButton();
        }
    }

    private void onItemSelectionChanged(CheckBox categoryCheck, JunkCategory category, int selected, int total) {
        updateCheckState(categoryCheck, category, selected, total);
        updateCleanButton();
    }

    /**
     * Maps the adapter's count onto the category box. With 5 files, 0 selected unchecks the box
     * and deselects the category, and 5 of 5 checks and selects it. 2 of 5 leaves the box
     * unchecked but the category still selected.
     */
    private void updateCheckState(CheckBox categoryCheck, JunkCategory category, int selected, int total) {
        if (selected == 0) {
            categoryCheck.setChecked(false);
            category.setSelected(false);
        } else if (selected == total) {
            categoryCheck.setChecked(true);
            category.setSelected(true);
        } else {
            categoryCheck.setChecked(false);
            category.setSelected(true);
        }
    }

    private void updateCleanButton() {
        long total = getTotalSelectedSize();
        // With nothing selected only the label is reset; the enabled state stays as it was, and
        // onCleanButtonClicked checks the size again.
        if (total > 0) {
            cleanButtonText.setText(String.format("CLEAN (%s)", SizeFormatter.formatCompact(total)));
            cleanButton.setEnabled(true);
            return;
        }
        cleanButtonText.setText("CLEAN");
    }

    /**
     * Sums File.length of every selected file across all category lists. Children whose list has
     * no adapter, such as categories with no files, add nothing.
     */
    private long getTotalSelectedSize() {
        long total = 0;
        for (int i = 0; i < categoryContainer.getChildCount(); i++) {
            RecyclerView categoryList = categoryContainer.getChildAt(i).findViewById(com.lanleria.cleaner.forandroidre.R.id.g0);
            if (!(categoryList == null || categoryList.getAdapter() == null)) {
                for (File file : ((FileSelectAdapter) categoryList.getAdapter()).getSelectedFiles()) {
                    total += file.length();
                }
            }
        }
        return total;
    }

    private void refreshCategories() {
        setPanelVisible(false);
        // Each rebuild starts from an empty container, so every category appears once.
        categoryContainer.removeAllViews();
        long totalSize = 0;
        for (JunkCategory category : categories) {
            View child = inflateCategoryView(category);
            totalSize += category.getSize();
            categoryContainer.addView(child);
        }
        totalSizeText.setText(SizeFormatter.formatCompact(totalSize));
        updateCleanButton();
    }

    private View inflateCategoryView(JunkCategory category) {
        View view = getLayoutInflater().inflate(com.lanleria.cleaner.forandroidre.R.layout.j, categoryContainer, false);
        bindCategoryView(view, category);
        return view;
    }

    private void bindCategoryView(View view, JunkCategory category) {
        ImageView icon = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.b0);
        TextView text = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.c0);
        TextView sub = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.d0);
        CheckBox checkBox = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.f0);
        ImageView expandIcon = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.e0);
        RecyclerView fileList = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.g0);
        View categoryHeader = view.findViewById(com.lanleria.cleaner.forandroidre.R.id.a0);
        bindCategoryHeader(icon, text, sub, category);
        setupCategoryList(fileList, category, checkBox, expandIcon, categoryHeader);
    }

    private void setupCategoryList(RecyclerView fileList, JunkCategory category, CheckBox checkBox, ImageView expandIcon, View categoryHeader) {
        fileList.setLayoutManager(new LinearLayoutManager(this));
        List<File> files = getCategoryFiles(category);
        // A category with no files gets no adapter: its expand icon is hidden and its checkbox
        // disabled, so getTotalSelectedSize and getSelectedFiles skip it.
        if (files == null || files.isEmpty()) {
            expandIcon.setVisibility(View.GONE);
            checkBox.setEnabled(false);
            return;
        }
        setupFileList(fileList, category, checkBox, expandIcon, categoryHeader, files);
    }

    /**
     * Names must match those used in loadCategories exactly. Any other name gives null, which
     * setupCategoryList treats like an empty list.
     */
    private List<File> getCategoryFiles(JunkCategory category) {
        String name = category.getName();
        switch (name) {
            case "Log Files":
                return scanner.listLogFiles();
            case "Empty Folders":
                return scanner.listEmptyFolders();
            case "APK Files":
                return scanner.listApkFiles();
            case "APP Cache":
                return scanner.listAppCacheFiles();
            case "Ad Cache":
                return scanner.listAdCacheFiles();
            default:
                return null;
        }
    }

    private void setupFileList(RecyclerView fileList, JunkCategory category, CheckBox checkBox, ImageView expandIcon, View categoryHeader, List<File> files) {
        // The tag is the category name, which getSelectedFiles matches to find this category's
        // list.
        fileList.setTag(category.getName());
        FileSelectAdapter fileAdapter = createAdapter(files, category, checkBox);
        fileList.setAdapter(fileAdapter);
        // The saved state is applied without a tap, so a rebuilt section opens or stays closed as
        // before.
        boolean isExpanded = expandedStates.getOrDefault(category.getName(), false);
        fileList.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        animateExpandIcon(expandIcon, isExpanded);
        bindHeaderClick(categoryHeader, category, fileList, expandIcon);
        bindCheckBox(checkBox, category, fileAdapter);
    }

    /**
     * The listener runs whenever the adapter's selected count changes and keeps the category
     * checkbox and clean button in step with it.
     */
    private FileSelectAdapter createAdapter(List<File> files, JunkCategory category, CheckBox checkBox) {
        return new FileSelectAdapter(files, scanner, new FileSelectAdapter.SelectionListener() {
            @Override
            public final void onSelectionCountChanged(int selected, int total) {
                NexStatisticsActivity.this.onItemSelectionChanged(checkBox, category, selected, total);
            }
        });
    }

    private void bindCategoryHeader(ImageView icon, TextView name, TextView size, JunkCategory category) {
        icon.setImageResource(category.getIconRes());
        name.setText(category.getName());
        // Empty Folders holds a count rather than bytes, so a size of 3 shows as "3 items"; every
        // other category goes through formatCompact.
        size.setText(category.getName().equals("Empty Folders") ? String.format("%d items", category.getSize()) : SizeFormatter.formatCompact(category.getSize()));
    }

    private void bindHeaderClick(View categoryHeader, JunkCategory category, RecyclerView fileList, ImageView expandIcon) {
        categoryHeader.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                NexStatisticsActivity.this.toggleExpand(category, fileList, expandIcon, view);
            }
        });
    }

    private void bindCheckBox(CheckBox checkBox, JunkCategory category, FileSelectAdapter fileAdapter) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NexStatisticsActivity.this.onCategoryChecked(category, fileAdapter, compoundButton, isChecked);
            }
        });
    }

    private void toggleExpand(JunkCategory category, RecyclerView fileList, ImageView expandIcon, View categoryHeader) {
        // The default of false means the first tap on a section expands it.
        boolean isExpanded = !expandedStates.getOrDefault(category.getName(), false);
        expandedStates.put(category.getName(), isExpanded);
        fileList.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        animateExpandIcon(expandIcon, isExpanded);
    }

    /**
     * REQUEST_CODE_ACCESS is shared with the all-files-access request. The result handler checks
     * only the first grant result.
     */
    private void requestLegacyStoragePermission() {
        // Only the write permission is checked; when it is already granted the scan starts without
        // a prompt.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, AppConstants.REQUEST_CODE_ACCESS);
        } else {
            startScanInBackground();
        }
    }

    private void requestAllFilesAccess() {
        try {
            startActivityForResult(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"), AppConstants.REQUEST_CODE_ACCESS);
            // The toast shows only when the settings screen started; the fallback in the catch
            // block starts its screen without one.
            Toast.makeText(this, "Please grant all files access permission", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Without the list screen, this app's own all-files-access screen is asked for.
            Intent intent = new Intent();
            intent.setAction("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, AppConstants.REQUEST_CODE_ACCESS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; checkAllFilesAccessResult reads the current access state
        // itself.
        if (requestCode == AppConstants.REQUEST_CODE_ACCESS) {
            checkAllFilesAccessResult();
        }
    }

    private void checkAllFilesAccessResult() {
        // Below Android R nothing happens here; those versions are handled in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                startScanInBackground();
                return;
            }
            Toast.makeText(this, "File access permission is required to scan junk files", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AppConstants.REQUEST_CODE_ACCESS) {
            // An empty grantResults counts as a denial and closes the screen, the same as a denied
            // first permission.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage permission is required to scan files", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            startScanInBackground();
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCleanButtonClicked(View v) {
        // The first runnable continues to cleaning. The second shows a toast and cleans too, so a
        // failed ad does not block the clean.
        if (getTotalSelectedSize() > 0) {
            Yardstick.getImpl().showAd(this, new Runnable() {
                public final void run() {
                    NexStatisticsActivity.this.onAdConfirmed();
                }
            }, new Runnable() {
                public final void run() {
                    NexStatisticsActivity.this.onAdFailed();
                }
            });
        } else {
            showNoFilesToast();
        }
    }

    private void onAdConfirmed() {
        onCleanClick();
    }

    private void onAdFailed() {
        showToast("Ad display failed");
        onCleanClick();
    }

    private void onCleanClick() {
        // The selection is checked again because it can change while the ad is on screen. It is
        // read here, on the main thread that changes it, and the delete is queued behind any scan
        // already on the executor.
        if (getTotalSelectedSize() > 0) {
            // One list per category, in the order of categories, each copied from its adapter on
            // this thread before the delete moves off it.
            final List<List<File>> selections = new ArrayList<>();
            for (JunkCategory category : categories) {
                selections.add(getSelectedFiles(category));
            }
            executor.execute(new Runnable() {
                public final void run() {
                    NexStatisticsActivity.this.deleteSelectedFiles(selections);
                }
            });
        } else {
            showNoFilesToast();
        }
    }

    /**
     * Runs on the executor thread, on each category's selection as taken on the main thread.
     * One-element arrays let deleteFiles add to the running totals across categories.
     */
    private void deleteSelectedFiles(List<List<File>> selections) {
        int deletedCount = 0;
        long freedSize = 0;
        for (List<File> selectedFiles : selections) {
            int[] deletedHolder = {deletedCount};
            long[] freedHolder = {freedSize};
            deleteFiles(selectedFiles, deletedHolder, freedHolder);
            deletedCount = deletedHolder[0];
            freedSize = freedHolder[0];
        }
        // The result is posted once, after every category is processed, with the totals for all of
        // them.
        postCleanResult(deletedCount, freedSize);
    }

    @NonNull
    private List<File> getSelectedFiles(@NonNull JunkCategory category) {
        List<File> files = new ArrayList<>();
        // A category without files gets an empty list. Otherwise the first list whose tag equals
        // the name supplies the selection, and the search stops there; with no match the list
        // stays empty.
        if (category.hasFiles()) {
            for (int i = 0; i < categoryContainer.getChildCount(); i++) {
                RecyclerView categoryList = categoryContainer.getChildAt(i).findViewById(com.lanleria.cleaner.forandroidre.R.id.g0);
                if (categoryList != null && category.getName().equals(categoryList.getTag())) {
                    FileSelectAdapter adapter = (FileSelectAdapter) categoryList.getAdapter();
                    if (adapter != null) {
                        files.addAll(adapter.getSelectedFiles());
                    }
                    return files;
                }
            }
        }
        return files;
    }

    private void deleteFiles(@NonNull List<File> files, @NonNull int[] deletedCount, @NonNull long[] freedSize) {
        // Counts only files that existed and were removed. Of three files with one missing and one
        // failing to delete, the count rises by 1 and the freed size by that one file's length.
        for (File file : files) {
            if (file.exists()) {
                // The length is read before delete, since it cannot be read from the file once it
                // is gone.
                long size = file.length();
                if (file.delete()) {
                    deletedCount[0] = deletedCount[0] + 1;
                    freedSize[0] = freedSize[0] + size;
                }
            }
        }
    }

    private void postCleanResult(final int deletedCount, final long freedSize) {
        // Called on the executor thread, so the toast and the rescan are posted to the main
        // looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public final void run() {
                NexStatisticsActivity.this.showCleanResult(deletedCount, freedSize);
            }
        });
    }

    private void showCleanResult(int deletedCount, long freedSize) {
        Toast.makeText(this, String.format("Cleaned %d files, freed %s space", deletedCount, SizeFormatter.formatCompact(freedSize)), Toast.LENGTH_LONG).show();
        // Rescanning reloads the categories and rebuilds the views, so deleted files drop out of
        // the lists.
        startScanInBackground();
    }

    private void showNoFilesToast() {
        // Uses the application context rather than this activity.
        Toast.makeText(NexApplication.appContext, "No files selected for cleaning.", Toast.LENGTH_SHORT).show();
    }

    private void loadCategories() {
        categories.clear();
        // Each size is the total of the category's listed files, except Empty Folders, which gets
        // the number of folders; bindCategoryHeader shows that one as a count.
        categories.add(new JunkCategory("APP Cache", scanner.totalSizeOf(scanner.listAppCacheFiles()), com.lanleria.cleaner.forandroidre.R.drawable.I));
        categories.add(new JunkCategory("Ad Cache", scanner.totalSizeOf(scanner.listAdCacheFiles()), com.lanleria.cleaner.forandroidre.R.drawable.D));
        categories.add(new JunkCategory("APK Files", scanner.totalSizeOf(scanner.listApkFiles()), com.lanleria.cleaner.forandroidre.R.drawable.H));
        categories.add(new JunkCategory("Log Files", scanner.totalSizeOf(scanner.listLogFiles()), com.lanleria.cleaner.forandroidre.R.drawable.s0));
        categories.add(new JunkCategory("Empty Folders", scanner.listEmptyFolders().size(), com.lanleria.cleaner.forandroidre.R.drawable.b0));
    }

    private static Context getAppContext() {
        return NexApplication.appContext;
    }

    private void showToast(String message) {
        Context context = getAppContext();
        // With a null application context no toast is shown.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEdgeToEdge();
        setContentView(com.lanleria.cleaner.forandroidre.R.layout.m);
        applyWindowInsets(com.lanleria.cleaner.forandroidre.R.id.y3);
        // The scanner and executor must exist before checkStoragePermission, which can start a
        // scan at once. initViews also comes first, since startScanInBackground shows cleanPanel.
        createScanner();
        initViews();
        checkStoragePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shutdownExecutor();
    }

    /**
     * Stops taking work and waits up to 800 ms for a running scan or delete, then interrupts it.
     * An interrupt during the wait interrupts it at once.
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
        }
    }

    /**
     * Shows cleanPanel while a scan runs; refreshCategories hides it once the results are drawn.
     */
    public void setPanelVisible(boolean visible) {
        cleanPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
