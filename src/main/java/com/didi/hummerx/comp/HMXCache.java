package com.didi.hummerx.comp;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.manager.DataCleanHelper;

import java.io.File;

/** Exposed to JS as "Cache": size of the app's disk caches, and clearing them. */
@Component("Cache")
public class HMXCache {

    /** Bytes in the internal and external cache dirs. */
    @JsMethod("getDiskCacheSize")
    public static long getDiskCacheSize(Context context) {
        return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
    }

    @JsMethod("cleanDiskCache")
    public static void cleanDiskCache(Context context) {
        DataCleanHelper.clearCache(context);
        DataCleanHelper.clearExternalCache(context);
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
