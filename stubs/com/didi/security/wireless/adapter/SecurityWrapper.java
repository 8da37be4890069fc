/*
 * Stand-in for the wireless security SDK (device risk signature): a security service that can't
 * be had, so it gives no environment signature.
 */
package com.didi.security.wireless.adapter;

import android.content.Context;
import android.util.Log;

public final class SecurityWrapper {
    /** Collection mode: COM once the user confirmed privacy, UNCOM before. */
    public enum uMode { COM, UNCOM }

    /** init code given to ISecurityInfo.onInit: no security service here */
    public static final int INIT_UNAVAILABLE = -1;

    private static final String TAG = "SecurityWrapper";
    private static volatile String sHost;
    private static volatile uMode sMode = uMode.UNCOM;
    private static volatile Context sContext;
    private static volatile ISecurityInfo sInfo;

    private SecurityWrapper() {
    }

    /** Sets the security server host. */
    public static void D(String host) {
        sHost = host;
    }

    /** Starts (or switches) collection in the given mode. */
    public static void E(Context context, uMode mode) {
        sContext = context == null ? null : context.getApplicationContext();
        sMode = mode;
    }

    /** Hands over the user-info provider; init ends at once, unavailable. */
    public static void g(Context context, ISecurityInfo info) {
        sInfo = info;
        if (info != null) {
            info.onInit(INIT_UNAVAILABLE);
        }
    }

    /** Same as getWsgEnv. */
    public static String d(String url) {
        return getWsgEnv(url);
    }

    /** A business event for the security service; with no service it is only logged. */
    public static void sendEvent(String event, String json) {
        Log.d(TAG, "sendEvent " + event + " " + json);
    }

    public static void reportEvent(String event, String json) {
        Log.d(TAG, "reportEvent " + event + " " + json);
    }

    /** A collected environment item (e.g. "bluetooth"); with no service it is only logged. */
    public static void collect(String key, String value) {
        Log.d(TAG, "collect " + key + " " + value);
    }

    /** The signed environment for a request URL; none here (the caller then sends no wsgenv header). */
    public static String getWsgEnv(String url) {
        return "";
    }
}
