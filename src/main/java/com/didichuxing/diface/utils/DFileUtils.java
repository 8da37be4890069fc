package com.didichuxing.diface.utils;

import java.io.File;
import java.util.List;

/**
 * Deletes the face SDK's stored files.
 */
public class DFileUtils {

    /** Deletes each file (folders with what they hold); null entries are skipped. */
    public static void deleteFiles(List<File> files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            FileUtils.delete(file);
        }
    }
}
