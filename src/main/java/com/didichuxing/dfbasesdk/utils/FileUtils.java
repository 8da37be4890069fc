package com.didichuxing.dfbasesdk.utils;

import java.io.File;

public class FileUtils {
    /**
     * Deletes a file or a whole directory; a missing path is fine.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
