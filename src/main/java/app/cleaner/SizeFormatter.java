/*
 * Turns byte counts into short text using 1024-based units. formatWithUnit picks the unit from a
 * logarithm and the AppConstants.SIZE_UNITS table. formatCompact and formatAuto use the same fixed
 * bands, B, KB, MB and GB, with one decimal above bytes.
 */
package app.cleaner;

import app.util.AppConstants;

public final class SizeFormatter {

    private SizeFormatter() {}

    public static String formatWithUnit(long bytes) {
        // Zero or negative sizes give "0 B", which also keeps the logarithm in unitIndex defined.
        if (bytes <= 0) return "0 B";
        double val = bytes / Math.pow(1024, unitIndex(bytes));
        return String.format("%.1f %s", val, AppConstants.SIZE_UNITS[unitIndex(bytes)]);
    }

    private static String formatBytes(long bytes) {
        return String.format("%d B", bytes);
    }

    private static String formatKilobytes(long bytes) {
        double value = bytes / 1024.0;
        return String.format("%.1f KB", value);
    }

    private static String formatMegabytes(long bytes) {
        double value = bytes / (1024.0 * 1024.0);
        return String.format("%.1f MB", value);
    }

    private static String formatGigabytes(long bytes) {
        double value = bytes / (1024.0 * 1024.0 * 1024.0);
        return String.format("%.1f GB", value);
    }

    public static String formatCompact(long bytes) {
        if (bytes < 1024L) {
            // For example, 1,536 bytes falls in the second band and gives "1.5 KB".
            return bytes + " B";
        } else if (bytes < 1048576L) {
            return String.format("%.1f KB", bytes / 1024.0);
        } else if (bytes < 1073741824L) {
            return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
        } else {
            // GB is the top band, so very large sizes show as thousands of GB.
            return String.format("%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0));
        }
    }

    public static String formatAuto(long bytes) {
        if (bytes < 1024L) {
            return formatBytes(bytes);
        } else if (bytes < 1048576L) {
            return formatKilobytes(bytes);
        } else if (bytes < 1073741824L) {
            return formatMegabytes(bytes);
        } else {
            return formatGigabytes(bytes);
        }
    }

    private static int unitIndex(long bytes) {
        // For example, with 1,572,864 bytes the log ratio is about 2.06 and truncates to 2. The
        // value divides down to 1.5 and takes unit index 2.
        int idx = (int)(Math.log10(bytes) / Math.log10(1024));
        int maxIndex = AppConstants.SIZE_UNITS.length - 1;
        // Clamping keeps the index inside SIZE_UNITS. Past the last unit the number simply grows
        // beyond 1024.
        if (idx < 0) return 0;
        if (idx > maxIndex) return maxIndex;
        return idx;
    }
}
