/*
 * Formats elapsed milliseconds as short text: whole seconds below one minute, otherwise minutes,
 * with hours in front once there is at least one.
 */
package app.cleaner;

import java.util.concurrent.TimeUnit;

public final class DurationFormatter {

    private DurationFormatter() {}

    private static String formatSeconds(long millis) {
        return String.format("%ds", millis / 1000);
    }

    private static String formatHoursMinutes(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // For example, 3,725,000 ms gives 1 hour and 62 total minutes, and 62 mod 60 is 2, so the
        // result is "1h 2m". Leftover seconds are dropped.
        long minute = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        if (hours > 0) return String.format("%dh %dm", hours, minute);
        return String.format("%dm", minute);
    }

    public static String formatDuration(long millis) {
        // Anything under one second, including negative values, shows as "0s".
        if (millis < 1000L) return "0s";
        if (millis < 60000L) return formatSeconds(millis);
        return formatHoursMinutes(millis);
    }
}
