/*
 * MemoryInfo reads the kernel's /proc/meminfo text file and converts its kB fields to bytes. One
 * method returns the MemTotal line's value. The other reads the whole file and returns MemTotal
 * minus MemAvailable. Both print the stack trace of any read or parse error and return 0.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public final class MemoryInfo {
    private MemoryInfo() {}

    public static long getTotalMemory() {
        try {
            File file = new File("/proc/meminfo");
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line like "MemTotal:   3891234 kB" splits to ["MemTotal:", "3891234",
                    // "kB"], so tokens[1] * 1024 gives 3,984,623,616 bytes.
                    String[] tokens = line.split("\\s+");
                    reader.close();
                    return Long.parseLong(tokens[1]) * 1024; // Convert kB to bytes
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 0 means the file could not be read or parsed, or had no MemTotal line.
        return 0;
    }

    public static long getUsedMemory() {
        try {
            File file = new File("/proc/meminfo");
            BufferedReader reader = new BufferedReader(new FileReader(file));

            long total = 0;
            long available = 0;

            String line;
            // The loop reads to the end of the file; a later line with the same prefix overwrites
            // the earlier value.
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    total = Long.parseLong(line.split("\\s+")[1]) * 1024; // Convert kB to bytes
                } else if (line.startsWith("MemAvailable:")) {
                    available = Long.parseLong(line.split("\\s+")[1]) * 1024; // Convert kB to bytes
                }
            }
            reader.close();

            // If no MemAvailable line is found, available stays 0 and the result equals total.
            return total - available; // This is the used memory

        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
