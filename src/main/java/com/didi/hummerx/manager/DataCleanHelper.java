/*
 * Deletes application data: a named database, single paths, and the internal cache, files,
 * databases and shared preferences directories plus the external cache and files directories. Most
 * removals go through FilesUtil.deleteFile. clearAll runs every directory wipe and then deletes
 * each extra path it is given.
 */
package com.didi.hummerx.manager;

import android.content.Context;

import com.didi.ph.foundation.impl.utils.FilesUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;

public class DataCleanHelper {


    /**
     * * 按名字清除本应用指定数据库
     * * @param context
     * * @param dbName
     */
    public static void deleteDatabase(Context context, String dbName) {
        // Android's deleteDatabase reports whether the database was removed, and that result is
        // dropped here.
        context.deleteDatabase(dbName);
    }

    public static void deleteFile(String filePath) {
        FilesUtil.deleteFile(filePath);
    }


    public static void clearExternalCache(Context context) {
        // Android returns null for the external cache directory when shared storage is
        // unavailable, and that null is what gets passed on.
        FilesUtil.deleteFile(context.getExternalCacheDir());
    }

    public static void clearExternalFiles(Context context) {
        FilesUtil.deleteFile(context.getExternalFilesDir(null));
    }

    /**
     * 清除/data/data/com.xxx.xxx/cache下的内容
     *
     * @param context
     */
    public static void clearCache(Context context) {
        FilesUtil.deleteFile(context.getCacheDir());
    }


    /**
     * 清除/data/data/com.xxx.xxx/databases下的内容
     *
     * @param context
     */
    public static void clearDatabases(Context context) {
        // Unlike the cache and files wipes, this path is built from a fixed prefix plus the value
        // WsgSecInfo.n0 returns for the context, not from a Context directory method.
        FilesUtil.deleteFile(new File("/data/data/" + WsgSecInfo.n0(context) + "/databases"));
    }


    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     *
     * @param context
     */
    public static void clearFiles(Context context) {
        FilesUtil.deleteFile(context.getFilesDir());
    }


    /**
     * 清除/data/data/com.xxx.xxx/shared_prefs下的内容
     *
     * @param context
     */
    public static void clearSharedPrefs(Context context) {
        FilesUtil.deleteFile(new File("/data/data/" + WsgSecInfo.n0(context) + "/shared_prefs"));
    }

    /**
     * Extra paths are deleted one by one in the given order, after all directory wipes; with no
     * extras the final loop does nothing.
     */
    public static void clearAll(Context context, String... ext) {
        clearCache(context);
        clearFiles(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearExternalCache(context);
        clearExternalFiles(context);
        for (String value : ext) {
            deleteFile(value);
        }
    }
}
