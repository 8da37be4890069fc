/*
 * Gathers device and app facts for display: the OS release, the brand and model (cached in static
 * fields), the app's version name and code from the PackageManager, and memory figures parsed from
 * /proc/meminfo. The version methods, getContext and getPackageName read the Context stored by
 * init. Before that, the version methods return "0", and getPackageName dereferences it without a
 * check. Memory values are kilobyte counts, and formatMemorySize turns them into text.
 */
package com.didi.nb_camera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class SystemUtils {

    /**
     * The lambda cannot assign a local variable, so the formatter writes into a one-element array.
     * If nothing was written, the result is an empty string.
     */
    public static String formatMemorySize(long nSize) {
        final String[] result = new String[1];
        SafeUtils.runSafely(() -> SystemUtils.formatMemoryInto(nSize, result));

        if (result[0] == null) {
            result[0] = "";
        }

        return result[0];
    }

    public static void formatMemoryInto(long nSize, String[] result) throws Exception {
        // The input is taken as kilobytes, so 512 gives "512 KB".
        if (nSize < 1024) {
            result[0] = nSize + " KB";
            return;
        }
        // For example, 2048 gives 2.00 MB, and 3145728 gives 3072 MB, which is shown as 3.00 GB.
        // Locale.US keeps a dot as the decimal separator.
        float sizeMb = nSize / 1024.0f;

        if (sizeMb < 1024) {
            result[0] = String.format(Locale.US, "%.2f MB", sizeMb);
        } else {
            result[0] = String.format(Locale.US, "%.2f GB", sizeMb / 1024.0f);
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersionCodeLabel() {
        return "versionCode" + ":" + getVersionCode();
    }

    public static String getVersionName() {
        // The result is "0" when init has not run or the package lookup returned null.
        if (appContext == null) {
            return "0";
        }

        PackageInfo packageInfo = getPackageInfo(appContext);
        if (packageInfo == null) {
            return "0";
        }

        return packageInfo.versionName;
    }

    public static String getVersionCode() {
        if (appContext == null) {
            return "0";
        }

        PackageInfo packageInfo = getPackageInfo(appContext);
        if (packageInfo == null) {
            return "0";
        }

        return String.valueOf(packageInfo.versionCode);
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getBrand() {
        // Build.BRAND is read once and cached in the static field. A null or empty value is
        // returned as "".
        if (deviceBrand == null) {
            deviceBrand = android.os.Build.BRAND;
        }

        if (android.text.TextUtils.isEmpty(deviceBrand)) {
            return "";
        }

        return deviceBrand;
    }

    public static String getModel() {
        if (deviceModel == null) {
            deviceModel = android.os.Build.MODEL;
        }

        if (android.text.TextUtils.isEmpty(deviceModel)) {
            return "";
        }

        return deviceModel;
    }

    @Nullable
    public static PackageInfo getPackageInfo(Context context) {
        // Get the package info
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;

        try {
            // Flags 0 asks for no extra package data. On NameNotFoundException the trace is
            // printed and null is returned.
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    public static class SystemMemoryInfo {
        /**
         * These defaults remain when a line is missing or reading fails. Formatted, they show as
         * 2048.00 GB.
         */
        public long totalMemory = Integer.MAX_VALUE;
        public long freeMemory = Integer.MAX_VALUE;
        public long availableMemory = Integer.MAX_VALUE;

        public SystemMemoryInfo() {

        }

        public String getAvailableMemoryText() {
            return SystemUtils.formatMemorySize(availableMemory);
        }

        public String getFreeMemoryText() {
            return SystemUtils.formatMemorySize(freeMemory);
        }

        public String getTotalMemoryText() {
            return SystemUtils.formatMemorySize(totalMemory);
        }
    }

    public static SystemMemoryInfo getMemoryInfo() {
        SystemMemoryInfo memoryInfo = new SystemMemoryInfo();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader);
            // 读取 /proc/meminfo 文件的行
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // Splitting "MemTotal:   3882740 kB" on whitespace leaves the kilobyte count
                    // at index 1. Only IOException is caught, so a non-numeric field propagates as
                    // NumberFormatException.
                    memoryInfo.totalMemory = Long.parseLong(line.split("\\s+")[1]);
                }

                if (line.startsWith("MemFree:")) {
                    memoryInfo.freeMemory = Long.parseLong(line.split("\\s+")[1]);
                }

                if (line.startsWith("MemAvailable:")) {
                    memoryInfo.availableMemory = Long.parseLong(line.split("\\s+")[1]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return memoryInfo;
    }

    /**
     * getBrand and getModel fill these lazily.
     */
    public static String deviceBrand, deviceModel;

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static void init(Context context) {
        // Only the first context passed in is kept; later calls change nothing.
        if (appContext == null) {
            appContext = context;
        }
    }
}
