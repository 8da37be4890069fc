/* Stand-in for the app-quality (MAS) SDK's memory collector: the Java heap's use, in bytes. */
package com.didichuxing.mas.sdk.quality.report.collector;

public final class MemoryCollector {

    private MemoryCollector() {
    }

    /** Bytes of the Java heap in use now. */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /** Bytes free within the Java heap held now. */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }
}
