/*
 * Formats memory figures as text for error reports: the process heap from Runtime, and device
 * memory and the running process count from ActivityManager. The device figures need init() with a
 * context first; until then they give an empty string or 0.
 */
package com.didi.nb_camera.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures added to camera error reports.
 */
public class NBMemoryCollector {

    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context, so the static field holds no activity; passing null
        // clears it.
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Heap of this process: used / max.
     */
    public static String getMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is the allocated heap minus its free part; e.g. 64 MB allocated with 24 MB
        // free gives 40 MB used.
        long used = runtime.totalMemory() - runtime.freeMemory();
        return SystemUtils.formatMemorySize(used) + "/" + SystemUtils.formatMemorySize(runtime.maxMemory());
    }

    /**
     * Device memory: available / total, or "" before init.
     */
    public static String getSystemMemory() {
        if (appContext == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return SystemUtils.formatMemorySize(info.availMem) + "/" + SystemUtils.formatMemorySize(info.totalMem)
                + (info.lowMemory ? " low" : "");
    }

    public static int getMaxProcessCount() {
        if (appContext == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return 0;
        }
        return am.getRunningAppProcesses().size();
    }
}
