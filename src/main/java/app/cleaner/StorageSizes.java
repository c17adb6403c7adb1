/*
 * Computes device storage totals in bytes. It prefers StorageStatsManager figures summed over
 * every volume from StorageManager. It falls back to StatFs on the data directory plus the primary
 * external storage directory, and both fallbacks add a fixed 4 GiB. A volume query that throws
 * counts as zero, and a zero overall total also switches to the fallback. usedStorageBytes takes
 * the total only to decide whether to fall back.
 */
package app.cleaner;

import android.app.usage.StorageStatsManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.UUID;

public final class StorageSizes {

    /**
     * Added only to the two StatFs fallbacks, never to StorageStatsManager sums.
     */
    private static final long RESERVED_BYTES = 4294967296L;

    /**
     * Reads one figure for one volume, so sumVolumes can share its loop between totals and used
     * space.
     */
    private interface VolumeSizeReader {
        long readBytes(StorageVolume volume);
    }

    private StorageSizes() {}

    private static long fallbackTotalBytes() {
        StatFs internalStat = new StatFs(Environment.getDataDirectory().getPath());
        // Capacity is block count times block size. For example, 1,000,000 blocks of 4,096 bytes
        // gives 4,096,000,000 bytes.
        long internalTotal = internalStat.getBlockCountLong() * internalStat.getBlockSizeLong();

        StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long externalTotal = externalStat.getBlockCountLong() * externalStat.getBlockSizeLong();

        return internalTotal + externalTotal + RESERVED_BYTES;
    }

    private static long fallbackUsedBytes() {
        StatFs internalStat = new StatFs(Environment.getDataDirectory().getPath());
        // Available blocks exclude space reserved for the system, so reserved blocks count as used
        // here.
        long internalUsed = (internalStat.getBlockCountLong() * internalStat.getBlockSizeLong())
                - (internalStat.getAvailableBlocksLong() * internalStat.getBlockSizeLong());

        StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long externalUsed = (externalStat.getBlockCountLong() * externalStat.getBlockSizeLong())
                - (externalStat.getAvailableBlocksLong() * externalStat.getBlockSizeLong());

        return internalUsed + externalUsed + RESERVED_BYTES;
    }

    public static long totalStorageBytes(@Nullable StorageManager sm,
                                         @Nullable StorageStatsManager ssm) {
        // If either manager is missing, the StatFs estimate is used.
        if (sm == null || ssm == null) return fallbackTotalBytes();

        long total = sumVolumes(sm, volume -> totalVolumeBytes(ssm, volume));
        // A zero sum, for example from no volumes or every query failing, falls back to StatFs.
        return total == 0L ? fallbackTotalBytes() : total;
    }

    private static long totalVolumeBytes(StorageStatsManager ssm, StorageVolume volume) {
        return queryTotalBytes(volume, ssm);
    }

    public static long usedStorageBytes(@Nullable StorageManager sm,
                                        @Nullable StorageStatsManager ssm,
                                        long totalStorageBytes) {
        // Passing zero forces the StatFs path. Unlike totalStorageBytes, a zero sum from the
        // volumes is returned as is.
        if (totalStorageBytes == 0L) return fallbackUsedBytes();
        if (sm == null || ssm == null) return fallbackUsedBytes();
        return sumVolumes(sm, volume -> usedVolumeBytes(ssm, volume));
    }

    private static long usedVolumeBytes(StorageStatsManager ssm, StorageVolume volume) {
        return queryUsedBytes(volume, ssm);
    }

    private static UUID volumeUuid(StorageVolume volume) {
        // A volume with no UUID string maps to StorageManager.UUID_DEFAULT. A string
        // UUID.fromString cannot parse throws, and the query methods count that as zero.
        return volume.getUuid() != null
                ? UUID.fromString(volume.getUuid())
                : StorageManager.UUID_DEFAULT;
    }

    private static long queryTotalBytes(StorageVolume volume, StorageStatsManager ssm) {
        try {
            return ssm.getTotalBytes(volumeUuid(volume));
        } catch (Exception exception) {
            exception.printStackTrace();
            // A failure is printed and counts as zero, so one unreadable volume does not stop the
            // sum.
            return 0;
        }
    }

    private static long queryUsedBytes(StorageVolume volume, StorageStatsManager ssm) {
        try {
            UUID uuid = volumeUuid(volume);
            // For example, 128,000,000,000 total and 40,000,000,000 free give 88,000,000,000 used.
            return ssm.getTotalBytes(uuid) - ssm.getFreeBytes(uuid);
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    private static long sumVolumes(@NonNull StorageManager sm,
                                   @NonNull VolumeSizeReader reader) {
        List<StorageVolume> volumes = sm.getStorageVolumes();
        long total = 0L;
        // Each volume is added separately, so two volumes mapping to the same UUID add that UUID's
        // figure twice.
        for (StorageVolume volume : volumes) {
            total += reader.readBytes(volume);
        }
        return total;
    }
}
