package com.didi.dimina.container.util;

import java.io.File;

public class FileUtil {

    /** Names of the entries of a directory, or null when it is not one. */
    public static String[] listFileNames(String dirPath) {
        return dirPath == null ? null : new File(dirPath).list();
    }

    /** Deletes a file, or a directory with all it holds; true when nothing is left. */
    public static boolean deleteFile(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
