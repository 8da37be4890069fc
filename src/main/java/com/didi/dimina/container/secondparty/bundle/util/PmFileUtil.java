package com.didi.dimina.container.secondparty.bundle.util;

import com.didi.dimina.container.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File helpers of the package manager. */
public class PmFileUtil {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Makes a directory; with clearFile a plain file in its place is removed first. */
    public static boolean makeDirs(String path, boolean clearFile) {
        File dir = new File(path);
        if (clearFile && dir.isFile()) {
            dir.delete();
        }
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Names of a directory's entries; empty when it is none. */
    public static List<String> listChildren(String path) {
        String[] names = FileUtil.listFileNames(path);
        return names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    public static boolean deleteDir(String path) {
        return FileUtil.deleteFile(path);
    }
}
