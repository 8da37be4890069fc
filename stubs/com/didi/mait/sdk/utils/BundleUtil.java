/* Stand-in for the bundle SDK (outside code): bundle paths, module lookup and version order. */
package com.didi.mait.sdk.utils;

import android.content.Context;
import android.net.Uri;

import com.didi.mait.sdk.bean.BundleConfig;

import java.io.File;

public class BundleUtil {
    /** "home/a.js" or "assets://resources/home/a.js" as a uri whose host is the module. */
    public static Uri parseUri(String url) {
        if (url.startsWith("assets://resources/")) {
            url = url.substring("assets://resources/".length());
        } else if (url.contains("://")) {
            return Uri.parse(url);
        }
        return Uri.parse("mait://" + url);
    }

    public static BundleConfig.Module searchModule(BundleConfig config, String moduleName) {
        if (config == null || config.modules == null) {
            return null;
        }
        for (BundleConfig.Module module : config.modules) {
            if (moduleName.equals(module.moduleName)) {
                return module;
            }
        }
        return null;
    }

    public static String getBundleDir(Context context, String appId, int env) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "mait" + File.separator + appId + File.separator + env;
    }

    /** Compares dotted versions part by part as numbers; null sorts first. */
    public static int b(String v1, String v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] c = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, c.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0;
            long y = i < c.length ? parse(c[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long parse(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
