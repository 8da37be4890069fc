/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.foundation.impl.utils;

import java.io.File;

public class FilesUtil {
    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete();
    }
}
