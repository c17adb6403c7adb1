/*
 * Reads total and used byte counts from StorageSizes using the system StorageManager and
 * StorageStatsManager. It converts them once into an immutable snapshot of used and free GB and a
 * percentage.
 */
package app.cleaner;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;

import app.util.AppConstants;

/**
 * The storage summary of StorageFragment, in GB, from StorageSizes.
 */
public final class StorageUtils {
    private StorageUtils() {}

    public static final class StorageInfo {
        public final float usedGb;
        public final float freeGb;
        public final float percent;

        StorageInfo(long totalBytes, long usedBytes) {
            usedGb = usedBytes / AppConstants.GIGABYTE_FLOAT;
            freeGb = (totalBytes - usedBytes) / AppConstants.GIGABYTE_FLOAT;
            // Float division never throws here: a zero total gives NaN or infinity, and 32 GB used
            // of 128 GB gives 25.
            percent = usedBytes * 100f / totalBytes;
        }
    }

    @NonNull
    public static StorageInfo getInfo(@NonNull Context context) {
        StorageManager sm = context.getSystemService(StorageManager.class);
        StorageStatsManager ssm = context.getSystemService(StorageStatsManager.class);
        // Total is read first because usedStorageBytes takes it as an input.
        long total = StorageSizes.totalStorageBytes(sm, ssm);
        return new StorageInfo(total, StorageSizes.usedStorageBytes(sm, ssm, total));
    }
}
