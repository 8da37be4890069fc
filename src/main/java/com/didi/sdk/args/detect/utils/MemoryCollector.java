package com.didi.sdk.args.detect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * Memory figures of the device, the app process and its Java heap.
 */
public class MemoryCollector {

    private static ActivityManager sActivityManager;

    public static void init(Context context) {
        sActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * This process's memory in kilobytes (PSS, private dirty, per heap), or null before init.
     */
    public static Debug.MemoryInfo getAppMemUseInfo() {
        if (sActivityManager == null) {
            return null;
        }
        Debug.MemoryInfo[] infos = sActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        return infos != null && infos.length > 0 ? infos[0] : null;
    }

    /**
     * The device's total and available memory in bytes, or null before init.
     */
    public static ActivityManager.MemoryInfo getDeviceMemUseInfo() {
        if (sActivityManager == null) {
            return null;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        sActivityManager.getMemoryInfo(info);
        return info;
    }

    /**
     * Bytes the Java heap holds now.
     */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /**
     * Bytes free within the Java heap held now.
     */
    public static long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    /**
     * Bytes the Java heap may grow to.
     */
    public static long getVMHeapSizeLimit() {
        return Runtime.getRuntime().maxMemory();
    }
}
