// Stand-in for the maker's base SDK utilities (com.didi.sdk.util): written from its callers in this tree.
package com.didi.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/** Device and package facts, read from the context given to init. */
public final class SystemUtil {
    private static volatile Context sContext;

    private SystemUtil() {
    }

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The "channel" meta-data of the manifest, or "0" when it has none. */
    public static String getChannelId() {
        Context c = sContext;
        if (c != null) {
            try {
                ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null && ai.metaData.get("channel") != null) {
                    return String.valueOf(ai.metaData.get("channel"));
                }
            } catch (Exception ignored) {
            }
        }
        return "0";
    }

    /** The device's Android id, or "" when unknown. */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        Context c = context != null ? context : sContext;
        if (c == null) {
            return "";
        }
        String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI() {
        return getIMEI(sContext);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersionName(Context context) {
        Context c = context != null ? context : sContext;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName() {
        return getVersionName(sContext);
    }

    public static String getPackageName() {
        return sContext == null ? "" : sContext.getPackageName();
    }
}
