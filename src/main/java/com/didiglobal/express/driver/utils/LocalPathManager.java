/*
 * Computes one base cache directory and builds the app's cache, image, splash and config paths
 * under it, creating those folders on construction. The constructor runs init with the application
 * instance; init stores the base in the static baseDir, so every instance and getter shares the
 * most recent value. getInstance creates the single instance lazily on first use. The base is the
 * external cache directory when external storage is mounted or not removable and that directory
 * exists, otherwise the internal cache.
 */
package com.didiglobal.express.driver.utils;

import android.content.Context;
import android.os.Environment;

import com.didiglobal.express.driver.framework.DriverApplication;

import java.io.File;

public class LocalPathManager {

    public static final String CACHE_SUBDIR = "express" + File.separator + "cache";

    public static final String IMAGE_DIR_NAME = "image";
    public static final String SPLASH_DIR_NAME = "splash";
    public static final String CONFIG_DIR_NAME = "config";

    /**
     * Shared by all instances; each init call overwrites it.
     */
    public static String baseDir;

    public static LocalPathManager instance;

    public static LocalPathManager getInstance() {
        if (instance == null) {
            instance = new LocalPathManager();
        }
        return instance;
    }

    public LocalPathManager() {
        init(DriverApplication.getInstance());
    }

    public final void init(Context context) {
        // baseDir must be set before createDirs, because every getter builds its path from it.
        baseDir = getLocalPath(context);
        createDirs();
    }

    /**
     * mkdirs also creates missing parents, so making the splash and config folders creates the
     * cache and image folders too. Existing folders are left alone.
     */
    public final void createDirs() {
        File imgDir = new File(getImageDir());
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        File splashDir = new File(getSplashDir());
        if (!splashDir.exists()) {
            splashDir.mkdirs();
        }

        File configDir = new File(getConfigDir());
        if (!configDir.exists()) {
            configDir.mkdirs();
        }
    }

    public String getCacheDir() {
        return baseDir + File.separator + CACHE_SUBDIR;
    }

    public String getImageDir() {
        return getCacheDir() + File.separator + IMAGE_DIR_NAME;
    }

    public String getSplashDir() {
        // Nested inside the image folder, e.g. baseDir/express/cache/image/splash.
        return getImageDir() + File.separator + SPLASH_DIR_NAME;
    }

    public String getConfigDir() {
        return getCacheDir() + File.separator + CONFIG_DIR_NAME;
    }

    public String getLocalPath(Context context) {
        String path;
        // External cache when storage is mounted or not removable and the directory is available,
        // otherwise the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            //外部存储可用
            File file = context.getExternalCacheDir();
            // getExternalCacheDir can return null even when the state check passes, so the
            // internal cache is used instead.
            if (file == null) {
                file = context.getCacheDir();
            }
            path = file.getPath();
        } else {
            //外部存储不可用
            File file = context.getCacheDir();
            path = file.getPath();
        }

        return path;
    }
}
