package com.didichuxing.upgrade.util;

import android.os.StatFs;

import java.io.File;

/** Stand-in for the upgrade SDK's helpers: free space in the download folder. */
public final class Utils {

    private Utils() {
    }

    /** True when the download folder's file system has more than size bytes free. */
    public static boolean isSpaceEnough(long size) {
        File dir = FileUtils.getDownloadDir(SystemUtil.getContext());
        if (dir == null) {
            return false;
        }
        StatFs stat = new StatFs(dir.getAbsolutePath());
        return stat.getAvailableBytes() > size;
    }
}
