package com.didi.onehybrid.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Util {
    /** A folder for the engine's disk cache, on external storage when mounted, made if absent. */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File base = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = context.getExternalCacheDir();
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, uniqueName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
