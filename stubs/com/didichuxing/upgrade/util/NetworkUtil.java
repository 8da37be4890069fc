package com.didichuxing.upgrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the upgrade SDK's network type: "WIFI", "MOBILE", other type names, or "NONE". */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static String getNetworkType() {
        Context context = SystemUtil.getContext();
        if (context == null) {
            return "NONE";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getTypeName();
        } catch (Exception e) {
            return "NONE";
        }
    }
}
