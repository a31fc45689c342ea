/*
 * Reads the device's total memory size through MemInfoReader on the first call and caches it in a
 * static field, so later calls skip the read.
 */
package com.mb.utils;

/**
 * Helper class to access memory information.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /**
     * Negative means not read yet.
     */
    private static long sTotalMemorySize = -1;

    public static long getTotalMemorySize() {
        if (sTotalMemorySize < 0) {
            MemInfoReader memInfoReader = new MemInfoReader();
            memInfoReader.readMemInfo();
            sTotalMemorySize = memInfoReader.getTotalSize();
        }

        return sTotalMemorySize;
    }
}
