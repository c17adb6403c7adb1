/*
 * Static helpers that combine file lists while dropping any file whose absolute path is already
 * present, keeping files in the order they were first seen.
 */
package app.adapter;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FileLists {

    private FileLists() {
    }

    @NonNull
    public static List<File> merge(@NonNull List<File> base, @NonNull List<File> candidates) {
        List<File> merged = new ArrayList<>(base);
        Set<String> uniquePaths = toPathSet(base);
        addUnique(merged, uniquePaths, candidates);
        return merged;
    }

    @NonNull
    public static List<File> deduplicate(@NonNull List<File> input) {
        // Merging into an empty base keeps the first file for each absolute path; [a, b, a]
        // becomes [a, b].
        return merge(new ArrayList<>(), input);
    }

    @NonNull
    private static Set<String> toPathSet(@NonNull List<File> files) {
        Set<String> uniquePaths = new HashSet<>();
        for (File file : files) {
            uniquePaths.add(file.getAbsolutePath());
        }
        return uniquePaths;
    }

    private static void addUnique(@NonNull List<File> out,
                                  @NonNull Set<String> uniquePaths,
                                  @NonNull List<File> candidates) {
        for (File file : candidates) {
            String path = file.getAbsolutePath();
            // Set.add returns false for a path already seen, so the one set both tracks seen paths
            // and decides inclusion. Duplicates inside the candidates list itself are dropped too.
            if (uniquePaths.add(path)) {
                out.add(file);
            }
        }
    }
}
