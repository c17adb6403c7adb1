/*
 * Central holder of fixed values used across the app. It covers request codes, byte and time
 * conversions, format patterns, labels, option lists, resource ids and path sets. Nested classes
 * group related values. FileTypes reads ExtensionLists and FileTypeIcons, so the case of those
 * list entries and the distinctness of the icon ids affect its results.
 */
package app.util;

import com.lanleria.cleaner.forandroidre.R;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AppConstants {
    private AppConstants() {} // Prevent instantiation

    // Storage & Permissions
    public static final int REQUEST_CODE_STORAGE = 1002;
    /**
     * The L suffix makes the product long before it grows past int range: 5 * 1024 * 1024 * 1024 =
     * 5,368,709,120.
     */
    public static final long FIVE_GIGABYTES = 5 * 1024L * 1024L * 1024L; // 5GB in bytes
    public static final int REQUEST_CODE_ACCESS = 1001;

    // Date/Time Format
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final int MILLIS_PER_SECOND = 1000;

    // Size Units
    public static final String GIGABYTE_FORMAT = "%.1f GB";
    public static final String MEGABYTE_FORMAT = "%.1f MB";
    /**
     * KB and B patterns use %d and need an integer argument, while the GB and MB patterns use %.1f
     * and need a float or double; a mismatch throws at format time.
     */
    public static final String KILOBYTE_FORMAT = "%d KB";
    public static final String BYTE_FORMAT = "%d B";

    // Time Units
    public static final int SECONDS_PER_MINUTE = 60;
    public static final String HOURS_MINUTES_FORMAT = "%dh %dm";
    public static final String MINUTES_FORMAT = "%dm";
    public static final String SECONDS_FORMAT = "%ds";

    // Retry & Delay Config
    public static final int MAX_RETRIES = 2;
    public static final long DEBOUNCE_MS = 500L;

    // UI Constants
    public static final String ACTION_OPEN = "OPEN";
    public static final String ACTION_CLOSE = "CLOSE";

    public static final String USED_SIZE_FORMAT = "Used Size: %s";
    public static final String INSTALL_DATE_FORMAT = "Install date: %s";

    // Numeric Constants
    public static final int NONE = 0;

    /**
     * Ids come from the generated R class of the imported package and are fixed when the app is
     * built.
     */
    public static final int BUTTON_ID = R.id.y3,
        CLEAN_CONTAINER_ID = R.id.g3,
        STORAGE_TAB_ICON_ID = R.id.l3,
        OVERLAY_TAB_ICON_ID = R.id.j3,
        APP_USAGE_ROW_LAYOUT = R.layout.k;

    public static final int ICON_OVERLAY_TAB_SELECTED = R.drawable.t1,
        ICON_OVERLAY_TAB = R.drawable.v1,
        ICON_STORAGE_TAB_SELECTED = R.drawable.w1,
        ICON_STORAGE_TAB = R.drawable.u1;

    public static final int DEFAULT_INDEX = 1;

    // String Constants
    public static final String NOT_AVAILABLE = "N/A";
    /**
     * All four tags hold the same string, and PREFS_NAME further down reuses LOG_TAG, so
     * preferences and logs share one name.
     */
    public static final String MAIN_TAG = "HelixCleaner", SETTINGS_TAG = "HelixCleaner",
        LOG_TAG = "HelixCleaner",
        NOTIFICATION_TAG = "HelixCleaner";

    // Package-related
    public static final String PACKAGE_SCHEME = "package:";
    public static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * BYTES_PER_MB is an int; multiplying it by a large int count can overflow unless one side is
     * widened to long first.
     */
    public static final int BYTES_PER_MB = 1024 * 1024,
        BYTES_PER_KB = 1024;

    public static final String LETTER_E = "e";

    public static final int PERCENT_MAX = 100;

    /**
     * GIGABYTE_FLOAT is 2^30 and is exactly representable as a float, so dividing a byte count by
     * it gives gigabytes without rounding in the divisor.
     */
    public static final float MIN_PROGRESS = 0.0f,
        GIGABYTE_FLOAT = 1024.0f * 1024.0f * 1024.0f,
        ZERO_FLOAT = 0f,
        ONE_FLOAT = 1f;

    /**
     * KB_FORMAT here uses %.1f, unlike KILOBYTE_FORMAT's %d, so the two expect different argument
     * types.
     */
    public static final class SizeFormats {
        public static final String KB_FORMAT = "%.1f KB",
            MB_FORMAT = "%.1f MB",
            GB_FORMAT = "%.1f GB",
            BYTES_FORMAT = "%d B";
    }

public static final class ExtensionLists {
    /**
     * Arrays.asList gives fixed-size lists, and contains is case-sensitive, so callers must pass
     * lowercase extensions, as FileTypes.getExtension does.
     */
    public static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif"), VIDEO_EXTENSIONS = Arrays.asList("mp4", "avi", "mkv", "mov"), AUDIO_EXTENSIONS = Arrays.asList("mp3", "wav", "ogg", "m4a"), DOCUMENT_EXTENSIONS = Arrays.asList("pdf", "doc", "docx", "txt"), ARCHIVE_EXTENSIONS = Arrays.asList("zip", "rar", "7z", "tar");
}

public static final class FileTypeIcons {
    /**
     * FileTypes returns these ids as type codes and compares against ICON_OTHER, so each id here
     * must stay distinct from ICON_OTHER.
     */
    public static final int
        ICON_FOLDER = R.drawable.b0,
        ICON_IMAGE = R.drawable.g0,
        ICON_VIDEO = R.drawable.C0,
        ICON_AUDIO = R.drawable.J,
        ICON_DOCUMENT = R.drawable.W,
        ICON_ARCHIVE = R.drawable.H0,
        ICON_OTHER = R.drawable.U;
}

public static final class ByteUnits {
    /**
     * BYTES_GB is declared long, so arithmetic starting from it stays in long.
     */
    public static final int BYTES_KB = 1024, BYTES_MB = 1024 * 1024;
    public static final long BYTES_GB = 1024L * 1024L * 1024L;

}

public static final class BatteryFormats {

    public static final String PERCENT_FORMAT = "%.0f%%", VOLTAGE_FORMAT = "%.1f V", TEMPERATURE_FORMAT = "%.1f\u00B0C", MAH_SUFFIX = " mAh", VOLT_SUFFIX = " V", CELSIUS_SUFFIX = "\u00B0C";

}

public static final class ErrorMessages {
    public static final String LAUNCH_FAILED_MSG = "Failed to launch activity",
        AD_DISPLAY_FAILED_MSG = "Ad display failed",
        TRANSITION_FAILED_MSG = "Activity transition failed";
}

/**
 * Worked values: RETRY_DELAY_MS is 501, TWO_MINUTES_MS is 120,000 and THIRTY_SECONDS_MS is 30,000.
 * THIRTY_DAYS_MS is 2,592,000,000, which is past int range, so its leading 30L keeps the product
 * long.
 */
public static final long FIVE_SECONDS_MS = TimeUnit.SECONDS.toMillis(5),

    ONE_SECOND_MS = 1000L, SHORT_DELAY_2_MS = 300L, SHORT_DELAY_MS = 500L, RETRY_DELAY_MS = SHORT_DELAY_MS + 1L,
    TWO_MINUTES_MS = 2 * 60 * ONE_SECOND_MS,

    THIRTY_DAYS_MS = 30L * 24 * 60 * 60 * 1000, THIRTY_SECONDS_MS = 30 * ONE_SECOND_MS
;

/**
 * HALF_MAX is evaluated at compile time to 50; ONE_MINUTE_MS is an int, unlike the long
 * millisecond constants above.
 */
public static final int ONE_MINUTE_MS = 60000, ANIMATION_DURATION_MS = 300, HALF_MAX = 100 / 2, MAX_PROGRESS = 100, YEAR_LIMIT = 2038, EIGHT = 8, FIVE = 5;

public static final String APP_CACHE_LABEL = "APP Cache", AD_CACHE_LABEL = "Ad Cache", EMPTY_FOLDERS_LABEL = "Empty Folders", LOG_FILES_LABEL = "Log Files", APK_FILES_LABEL = "APK Files", LAUNCHES_LABEL = "Launches", UNKNOWN_LABEL = "Unknown";

/**
 * Declarators such as SORT_OPTIONS[] make those names String arrays while the rest stay plain
 * Strings. SIZE_UNITS steps by one unit per factor of 1024, so index 2 is "MB".
 */
public static final String HOME_PAGE_URL = "https://policy.example/home", KEY_FILE_TYPE = "file_type", PREFS_NAME = LOG_TAG, PERCENT_FORMAT = "%.0f%%", SORT_OPTIONS[] = {LAUNCHES_LABEL, "Foreground", "Background"},

    SIZE_UNITS[] = {"B", "KB", "MB", "GB", "TB"}, SECOND_SUFFIX = "s",
    TIME_RANGE_OPTIONS[] = {"Last 60 Mins", "Today", "Last 2 Days", "Last 7 days"},
    RETENTION_OPTIONS[] = {"30 Days", "24 Hours"},
    NETWORK_OPTIONS[] = {"Both types", "Mobile only", "Wi-Fi only"},
    CATEGORY_NAMES[] = {"image", "video", "audio", "docs", "downloads", "zips"}

;

/**
 * Ids from the generated R class, kept in display order.
 */
public static final int[] TAB_IDS = {R.id.H, R.id.I, R.id.J, R.id.K, R.id.L, R.id.M};

/**
 * THIRTY_SECONDS_MS * 2880 is 86,400,000, or 24 hours, so this array lines up index by index with
 * RETENTION_OPTIONS {"30 Days", "24 Hours"}.
 */
public static final long[] LONG_DURATIONS_MS = {THIRTY_DAYS_MS, THIRTY_SECONDS_MS * 2880L};
/**
 * CACHE_KEYWORDS passes exactly eight values and EXCLUDED_PATHS exactly nine, the two forms of
 * ObjectSets.setOf. Both sets come back from raw Set factories, so adding a non-String is not
 * caught at compile time.
 */
public static final Set<String> CACHE_KEYWORDS = ObjectSets.setOf("cache", "/data/data/", "temp", "backup", "android/data", "files/cache", "app_cache", "cache_dir"), EXCLUDED_PATHS = ObjectSets.setOf("/Android/data", "/Android/media", "/Android/obb", "/DCIM/.thumbnails", "/Pictures/.thumbnails", "/Download/cache", "/cache", "/data/data", "/data/local/tmp");
}
