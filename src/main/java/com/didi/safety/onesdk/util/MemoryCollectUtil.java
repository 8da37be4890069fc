/*
 * Builds one comma-separated text of heap figures from Runtime and, given a context, system memory
 * figures from ActivityManager, all in whole megabytes. collect stores this text in a static field
 * that getMemoryInfo returns; the field is empty until the first collect.
 */
package com.didi.safety.onesdk.util;

import android.app.ActivityManager;
import android.content.Context;

/** Memory of the device and the app, for the detection reports. */
public final class MemoryCollectUtil {

    private static String memoryInfo = "";

    private MemoryCollectUtil() {
    }

    /** Reads the memory now; getMemoryInfo() gives it. */
    public static void collect(Context context) {
        Runtime runtime = Runtime.getRuntime();
        StringBuilder sb = new StringBuilder();
        // Shifting right by 20 divides by 1,048,576 and drops the remainder, e.g. 268,435,456
        // bytes gives 256M.
        sb.append("maxMemory=").append(runtime.maxMemory() >> 20).append("M")
                .append(",totalMemory=").append(runtime.totalMemory() >> 20).append("M")
                .append(",freeMemory=").append(runtime.freeMemory() >> 20).append("M");
        // A null context leaves out the three system values; the call does not fail.
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            sb.append(",availMem=").append(info.availMem >> 20).append("M")
                    .append(",totalMem=").append(info.totalMem >> 20).append("M")
                    .append(",lowMemory=").append(info.lowMemory);
        }
        memoryInfo = sb.toString();
    }

    public static String getMemoryInfo() {
        return memoryInfo;
    }
}
