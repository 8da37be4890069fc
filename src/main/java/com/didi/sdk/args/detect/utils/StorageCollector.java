/*
 * Gathers storage figures for the running app and for the device data partition, then sends them
 * as one tracked event. reportAppDataSizeDetail builds a map of app, used, total and cache sizes.
 * On Android O and newer it reads them from StorageStatsManager, and on older releases it sums
 * directory sizes. It then adds the partition totals from getDataBlockUsage before calling
 * Omega.trackEvent. The two nested classes render a directory, or a named file, with its size as
 * small JSON-style strings.
 */
package com.didi.sdk.args.detect.utils;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.UserHandle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageCollector {

    /**
     * Extends DirInfo with a file name, so the JSON-like text from toString carries name, dir and
     * size.
     */
    public static class FileInfo extends DirInfo {
        String name;

        public FileInfo(String name, String dir, long size) {
            super(dir, size);
            this.name = name;
        }

        @NonNull
        @Override
        public String toString() {
            return "{\"name\": \"" + name + "\",\"dir\": \"" + dir + "\",\"size\": " + size + "}";
        }
    }

    /**
     * Holds a directory path with a byte size; toString quotes the path but writes the size as a
     * bare number, e.g. {"dir": "/data","size": 42}.
     */
    public static class DirInfo {
        String dir;
        long size;

        public DirInfo(String dir, long size) {
            this.dir = dir;
            this.size = size;
        }

        @NonNull
        @Override
        public String toString() {
            return "{\"dir\": \"" + dir + "\",\"size\": " + size + "}";
        }
    }

    /**
     * Returns the data partition's bytes as {total, available}; both stay 0 if StatFs or any later
     * step throws.
     */
    public static long[] getDataBlockUsage() {
        long[] usage = {0, 0};
        try {
            // 内存路径
            File file = Environment.getDataDirectory();

            StatFs sf = new StatFs(file.getPath());
            // 获取单个数据块的大小(Byte)
            long blockSize, blockCount, availCount;
            blockSize = sf.getBlockSizeLong();
            blockCount = sf.getBlockCountLong();
            availCount = sf.getAvailableBlocksLong();
            // Each size is block count times block size, e.g. 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes; available counts only blocks that apps may use.
            usage[0] = blockCount * blockSize;
            usage[1] = availCount * blockSize;
        } catch (Throwable ignored) {
        }
        return usage;
    }

    /**
     * Measures this app's storage and sends one tech_app_size_statistics event; any throwable,
     * such as a failed package lookup, is caught and then no event is sent.
     */
    public static void reportAppDataSizeDetail(Application application) {
        Map<String, Object> params = new HashMap<>();

        try {
            long startTime = SystemClock.uptimeMillis();
            PackageManager packageManager = application.getPackageManager();
            String packageName = WsgSecInfo.m0();
            // An empty or null package name stops the report before anything is measured or sent.
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);

            long appSize = 0;
            long dataSize = 0;
            long cacheSize = 0;
            long usedSize = 0;
            // From O on, the system stats give app, data and cache bytes directly, and usedSize
            // stays 0 on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageStatsManager storageStatsManager = (StorageStatsManager) application.getSystemService(Context.STORAGE_STATS_SERVICE);
                UserHandle user = android.os.Process.myUserHandle();
                StorageStats storageStats = storageStatsManager.queryStatsForPackage(appInfo.storageUuid, packageName, user);

                appSize = storageStats.getAppBytes();
                dataSize = storageStats.getDataBytes();
                cacheSize = storageStats.getCacheBytes();

                new StringBuilder("appSize: ")
                        .append(appSize)
                        .append(" dataSize: ")
                        .append(dataSize)
                        .append(" cacheSize: ")
                        .append(cacheSize);
            } else {
                // Before O, sizes come from the private data dir and the external dirs; appSize
                // and dataSize stay 0 here, so total_size is reported as 0.
                String dataDir = appInfo.dataDir;
                File dataFile = new File(dataDir);
                File cache = application.getCacheDir();
                File externalFilesDir = application.getExternalFilesDir(null);
                File externalCacheDir = application.getExternalCacheDir();

                usedSize = FileUtils.sizeOf(dataFile) + FileUtils.sizeOf(externalFilesDir) + FileUtils.sizeOf(externalCacheDir);
                // The external cache dir is counted in both usedSize and cacheSize.
                cacheSize = FileUtils.sizeOf(cache) + FileUtils.sizeOf(externalCacheDir);
            }

            params.put("app_size", appSize);
            // Prefers the system data bytes and falls back to the summed directory size, e.g. an
            // old release with dataSize 0 reports usedSize.
            params.put("used_size", dataSize > 0 ? dataSize : usedSize);
            params.put("total_size", appSize + dataSize);
            params.put("cache_size", cacheSize);

            // The disk fields are 0 when the partition query failed, because getDataBlockUsage
            // then returns its zero-filled array.
            long[] dataBlockUsage = getDataBlockUsage();
            if (dataBlockUsage.length == 2) {
                params.put("disk_available_size", dataBlockUsage[1]);
                params.put("disk_total_size", dataBlockUsage[0]);
            }

            Omega.trackEvent("tech_app_size_statistics", params);

            new StringBuilder("time: ")
                    .append(SystemClock.uptimeMillis() - startTime)
                    .append(" report: ")
                    .append(params);
        } catch (Throwable t) {
            new StringBuilder("reportAppDataSizeDetail fail")
                    .append(t.getMessage());
        }
    }

}
