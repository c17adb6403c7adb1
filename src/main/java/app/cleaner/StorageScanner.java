/*
 * Declares a storage scan that reports text progress, plus per-category file lists and byte sizes
 * for cleanup.
 */
package app.cleaner;

import java.io.File;
import java.util.List;
import java.util.function.Consumer;

public interface StorageScanner {
    /**
     * The five kinds of removable data the scanner lists and measures.
     */
    enum CleanCategory {APP_CACHE, AD_CACHE, APK, LOG, EMPTY_FOLDER }

    long sizeOfCategory(CleanCategory category);
    long sizeOfFile(File file);

    void scan(Consumer<String> progress);

    List<File> listAppCacheFiles();

    List<File> listAdCacheFiles();

    List<File> listApkFiles();

    List<File> listLogFiles();

    List<File> listEmptyFolders();

    long totalSizeOf(List<File> files);
}
