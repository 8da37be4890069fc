/*
 * Answers connectivity questions from the single active network that ConnectivityManager reports,
 * so when Wi-Fi and mobile are both up, only the active one counts. Each call reads the state
 * afresh; nothing is cached.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state, read from ConnectivityManager.
 */
public class NetworkUtils {

    public static class NetworkStatus {
        /** "wifi", "mobile", "none" or the type name of another network. */
        public final String type;
        /**
         * False only for the "none" status; every other status built here is connected.
         */
        public final boolean connected;

        public NetworkStatus(String type, boolean connected) {
            this.type = type;
            this.connected = connected;
        }
    }

    /**
     * Null when the service is unavailable or no network is active, and every caller treats null
     * as disconnected.
     */
    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but isn't connected, for example one still connecting, also counts
        // as none.
        if (info == null || !info.isConnected()) {
            return new NetworkStatus("none", false);
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkStatus("wifi", true);
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return new NetworkStatus("mobile", true);
        }
        // Any network other than Wi-Fi or mobile is reported by its system type name.
        return new NetworkStatus(info.getTypeName(), true);
    }
}
