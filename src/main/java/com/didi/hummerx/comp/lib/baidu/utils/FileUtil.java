package com.didi.hummerx.comp.lib.baidu.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the navigation component.
 */
public class FileUtil {

    /**
     * The root folder handed to the navigation SDK: the app's external files folder when the
     * storage is mounted, else its internal files folder.
     */
    public static String getSdcardRootPath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
