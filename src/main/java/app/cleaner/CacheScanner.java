/*
 * Walks external storage and a set of known directories, sorts files into CleanCategory buckets
 * and records each file's length. scan clears the previous results, then runs five passes in a
 * fixed order. Every pass goes through scanDirectory, which recurses via scanEntry and
 * classifyDirectory and skips any directory it has already listed, so overlapping passes count
 * each file once. Files are bucketed by path rules first, then by name rules. Empty directories go
 * to their own bucket and are not descended into. The list and size methods read the buckets and
 * size map left by the last scan, so they hold nothing until scan has run.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import app.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Escáner de archivos basura organizado por CleanCategory.
 */
public final class CacheScanner implements StorageScanner {

    private static final String TAG = "x";
    /**
     * The look-arounds test only lowercase letters, which works because the pattern is run against
     * the lowercased name. So "log2.txt" matches, since a digit is not a letter, while "logs.txt"
     * and "backlog.txt" do not.
     */
    private static final Pattern LOG_WORD = Pattern.compile("(?<![a-z])log(?![a-z])");

    private final Context context;
    /**
     * Holds one list per category constant from construction on. clearResults empties the lists
     * but keeps the keys, so bucket never returns null.
     */
    private final Map<CleanCategory, List<File>> filesByType;
    /**
     * Length of every regular file seen, whether or not it landed in a bucket, so sizeOfFile can
     * answer for any scanned file.
     */
    private final Map<File, Long> sizeByFile;
    /**
     * Directories listed in this scan, by normalized absolute path. The later stages rescan parts
     * of the external root, so a directory seen before is skipped and each file counts once.
     */
    private final Set<String> scannedDirs = new HashSet<>();

    public CacheScanner(Context context) {
        // A null context fails here, at construction, rather than part way through a later scan.
        this.context = Objects.requireNonNull(context, "Context cannot be null");
        this.filesByType = new EnumMap<>(CleanCategory.class);
        this.sizeByFile = new HashMap<>();
        initBuckets();
    }

    private void initBucket(CleanCategory type) {
        filesByType.put(type, new ArrayList<>());
    }

    /**
     * Reinicia los resultados y escanea los directorios conocidos,
     * informando el progreso por cada etapa.
     */
    @Override
    public void scan(Consumer<String> progressCallback) {
        // Results from the previous scan are cleared first. Anything gathered before an exception
        // is kept, because the catch only logs.
        clearResults();
        try {
            scanAll(progressCallback);
        } catch (Exception e) {
            Log.e(TAG, "Error during file scanning", e);
        }
    }

    private void scanCacheDir(File cacheDir) {
        scanDirectory(cacheDir);
    }

    private static File externalFile(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    private void scanKnownDir(File dir) {
        scanDirectory(dir);
    }

    private void report(Consumer<String> progressCallback, String message) {
        progressCallback.accept(message);
    }

    /**
     * An empty or unreadable directory is recorded as a folder and not descended into; any other
     * directory is recursed into.
     */
    private void classifyDirectory(File directory) {
        if (isEmptyDirectory(directory)) {
            bucket(CleanCategory.EMPTY_FOLDER).add(directory);
        } else {
            scanDirectory(directory);
        }
    }

    private void recordFileSize(File file) {
        try {
            long size = file.length();
            // The size is stored before classification, so a failure inside classifyFile still
            // leaves the length recorded.
            sizeByFile.put(file, size);
            classifyFile(file);
        } catch (Exception e) {
            Log.e(TAG, "Error processing file: " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Five stages, each followed by one progress report passed through unchanged. A null callback
     * throws at the first report; scan catches and logs it, ending the scan.
     */
    private void scanAll(Consumer<String> progressCallback) {
        // Raíz externa primero
        scanExternalRoot();
        report(progressCallback, "");

        // Cache directories under the external root were already listed by the first pass, so
        // scanDirectory skips them here. Only those outside it, such as the internal cache
        // directory, add new files.
        scanCacheDirs();
        report(progressCallback, "");

        scanAndroidData();
        report(progressCallback, "");

        // Google Play Services en Android/data/com.google.android.gms
        scanPlayServices();
        report(progressCallback, "");

        // Directorios conocidos de AppConstants.EXCLUDED_PATHS
        scanKnownDirs();
        report(progressCallback, "a");
    }

    private void scanCacheDirs() {
        Stream.concat(
                Arrays.stream(context.getExternalCacheDirs()),
                Stream.of(context.getCacheDir())
        )
        .filter(Objects::nonNull)
        .forEach(this::scanCacheDir);
    }

    private void scanAndroidData() {
        File androidData = new File(Environment.getExternalStorageDirectory(),
                "Android/data");
        if (androidData.exists()) {
            scanDirectory(androidData);
        }
    }

    // Paths de AppConstants.EXCLUDED_PATHS resueltos contra el directorio de
    // almacenamiento externo.
    private void scanKnownDirs() {
        AppConstants.EXCLUDED_PATHS.stream()
                .map(CacheScanner::externalFile)
                .filter(File::exists)
                .forEach(this::scanKnownDir);
    }

    private void scanExternalRoot() {
        scanDirectory(Environment.getExternalStorageDirectory());
    }

    private void scanPlayServices() {
        try {
            // Serves only as an installed-package check. A missing package throws
            // NameNotFoundException, which skips this pass silently; any other failure is logged
            // and ends the pass.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            for (File cacheDir : playServicesCacheDirs()) {
                if (cacheDir.exists()) {
                    scanDirectory(cacheDir);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No instalado, ignorar
        } catch (Exception e) {
            Log.e(TAG, "Error scanning Google Play Services cache", e);
        }
    }

    private void scanDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // The path is normalized before the set check, so "files/../cache" and "cache" under the
        // same parent count as one directory. The directory is marked before it is listed, so an
        // unreadable one is not tried twice either.
        if (!scannedDirs.add(dir.getAbsoluteFile().toPath().normalize().toString())) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null when the directory cannot be read; such a directory then
        // contributes nothing.
        if (children == null) {
            return;
        }
        Arrays.stream(children).forEach(this::scanEntry);
    }

    private void classifyByName(File file, String fileName) {
        if (isApkName(fileName)) {
            bucket(CleanCategory.APK).add(file);
        } else if (isLogName(fileName)) {
            bucket(CleanCategory.LOG).add(file);
        }
    }

    /**
     * Returns true once a path rule has bucketed the file, which stops classifyFile from also
     * applying the name rules.
     */
    private boolean classifyByPath(File file, String path) {
        if (isAppCachePath(path)) {
            bucket(CleanCategory.APP_CACHE).add(file);
            return true;
        }
        if (isAdPath(path)) {
            bucket(CleanCategory.AD_CACHE).add(file);
            return true;
        }
        return false;
    }

    private void scanEntry(File child) {
        if (child.isFile()) {
            recordFileSize(child);
        } else if (child.isDirectory()) {
            classifyDirectory(child);
        }
    }

    /**
     * The last two entries are resolved against this app's own external files directory. Once
     * normalized, the "../cache" form names the sibling cache directory of that files directory.
     */
    private List<File> playServicesCacheDirs() {
        return ListFactory.listOf(
            new File(Environment.getExternalStorageDirectory(), "Android/data/com.google.android.gms/cache"),
            new File(Environment.getExternalStorageDirectory(), "Android/data/com.google.android.gms/files/cache"),
            new File(context.getExternalFilesDir(null), "../cache"),
            new File(context.getExternalFilesDir(null), "cache")
        );
    }

    private void classifyFile(File file) {
        // Both strings are lowercased so every keyword and suffix match ignores case, e.g.
        // "Crash.LOG" still ends with ".log".
        String fileName = file.getName().toLowerCase();
        String path = file.getPath().toLowerCase();

        // Path rules win: ".../AdsCache/promo.apk" goes to AD_CACHE, not APK, unless a cache
        // keyword matched first. A file that no rule matches stays out of every bucket but keeps
        // its recorded size.
        if (classifyByPath(file, path)) return;

        classifyByName(file, fileName);
    }

    private void clearResults() {
        // Clearing in place means the read-only views returned by the list methods, which wrap
        // these same lists, also empty and later refill.
        filesByType.values().forEach(List::clear);
        sizeByFile.clear();
        scannedDirs.clear();
    }

    @Override
    public List<File> listAppCacheFiles() {
        return Collections.unmodifiableList(bucket(CleanCategory.APP_CACHE));
    }

    private long sizeOf(File file) {
        try {
            // Falls back to the file's current length when the last scan did not record it; any
            // exception during the lookup yields 0.
            return sizeByFile.getOrDefault(file, file.length());
        } catch (Exception e) {
            Log.e(TAG, "Error getting file size: " + file.getAbsolutePath(), e);
            return 0L;
        }
    }

    @Override
    public List<File> listAdCacheFiles() {
        return Collections.unmodifiableList(bucket(CleanCategory.AD_CACHE));
    }

    private List<File> bucket(CleanCategory type) {
        return filesByType.get(type);
    }

    private void initBuckets() {
        Arrays.stream(CleanCategory.values()).forEach(this::initBucket);
    }

    @Override
    public List<File> listApkFiles() {
        return Collections.unmodifiableList(bucket(CleanCategory.APK));
    }

    @Override
    public List<File> listLogFiles() {
        return Collections.unmodifiableList(bucket(CleanCategory.LOG));
    }

    /**
     * Devuelve las carpetas vacías encontradas en el último escaneo.
     */
    @Override
    public List<File> listEmptyFolders() {
        return Collections.unmodifiableList(bucket(CleanCategory.EMPTY_FOLDER));
    }

    private static boolean isAdPath(String path) {
        return path.contains("advertisement") || path.contains("adscache");
    }

    private static boolean isApkName(String fileName) {
        return fileName.endsWith(".apk");
    }

    private static boolean isAppCachePath(String path) {
        return AppConstants.CACHE_KEYWORDS.stream().anyMatch(path::contains);
    }

    private static boolean isEmptyDirectory(File dir) {
        if (!dir.isDirectory()) {
            return false;
        }
        File[] children = dir.listFiles();
        // A null listing, as for an unreadable directory, counts as empty, so such a directory is
        // reported as an empty folder.
        return children == null || children.length == 0;
    }

    /**
     * Besides the suffix, "log" counts as a word of its own in the name (crash-log.txt, log_1.txt),
     * not as letters inside a word (catalog.pdf, blog.html).
     */
    private static boolean isLogName(String fileName) {
        return fileName.endsWith(".log") || LOG_WORD.matcher(fileName).find();
    }

    @Override
    public long sizeOfFile(File file) {
        return sizeOf(file);
    }

    @Override
    public long sizeOfCategory(CleanCategory type) {
        return totalSizeOf(bucket(type));
    }

    @Override
    public long totalSizeOf(List<File> files) {
        // Sums each entry through sizeOf; a file that appears twice in the list is counted twice,
        // and an empty list gives 0.
        return files.stream().mapToLong(this::sizeOf).sum();
    }
}
