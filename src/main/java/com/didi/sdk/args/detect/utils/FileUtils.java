package com.didi.sdk.args.detect.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers of the disk statistics and cleaning tasks.
 */
public class FileUtils {

    /**
     * Bytes taken by a file, or by everything under a directory; 0 for null or a missing path.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The app's private data directory (the parent of files/), or null when unknown.
     */
    public static String getInternalDirPath(Context context) {
        if (context == null) {
            return null;
        }
        File parent = context.getFilesDir().getParentFile();
        return parent == null ? null : parent.getAbsolutePath();
    }

    /**
     * The app's directory on external storage (the parent of its external files dir), or null
     * when no external storage is mounted.
     */
    public static String getExternalDirPath(Context context) {
        if (context == null) {
            return null;
        }
        File external = context.getExternalFilesDir(null);
        if (external == null || external.getParentFile() == null) {
            return null;
        }
        return external.getParentFile().getAbsolutePath();
    }

    public static boolean isValidDirectory(File dir) {
        return dir != null && dir.exists() && dir.isDirectory() && dir.canRead();
    }
}
