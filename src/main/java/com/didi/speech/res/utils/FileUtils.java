/*
 * File helpers for deleting a file or a whole directory tree, and for choosing an app-specific
 * storage directory that prefers external storage.
 */
package com.didi.speech.res.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 递归删除path对应的文件/文件夹
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            // Children are deleted first because File.delete fails on a non-empty directory.
            // listFiles may return null, for example on an I/O error, and then only the directory
            // delete is tried. Delete results are ignored.
            File[] children = file.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteRecursively(c);
                }
            }
            file.delete();
        }
    }

    /**
     * 递归删除path对应的文件/文件夹
     */
    public static void deleteByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        deleteRecursively(file);
    }

    /**
     * parentDirName: 比如"db"
     * return: 优先返回外部文件目录, 不可用时返回内部 files 目录下的 parentDirName
     */
    public static String getStorageDirPath(Context context, String parentDirName) {
        File rootDir = null;
        try {
            rootDir = context.getExternalFilesDir(parentDirName);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // External storage threw or is unavailable, so fall back to the app's internal files
        // directory and create the named subdirectory there. An empty name returns the files
        // directory itself.
        if (rootDir == null) {
            if (TextUtils.isEmpty(parentDirName)) {
                // /data/user/0/com.example.xxxx/files/
                rootDir = context.getFilesDir();
            } else {
                String rootDirPath = context.getFilesDir().getAbsolutePath() + File.separator + parentDirName;
                rootDir = new File(rootDirPath);
                rootDir.mkdirs();
            }
        }

        return rootDir == null ? "" : rootDir.getAbsolutePath();
    }
}
