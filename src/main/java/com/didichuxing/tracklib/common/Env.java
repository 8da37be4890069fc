/*
 * Keeps process-wide static settings for gateway calls: app key, app secret, gateway URL and extra
 * headers. The apply methods copy these from context objects, and every setter except
 * setKopHeaders ignores null or empty input, so earlier values survive. The URL starts at URL_KOP
 * and the headers stay null until set.
 */
package com.didichuxing.tracklib.common;

import android.text.TextUtils;

import com.didichuxing.tracklib.IEnvContext;
import com.didichuxing.tracklib.ITrackerContext;

import java.util.HashMap;
import java.util.Map;

public class Env {

    public static String appKey = "";
    public static String appSecret = "";
    public static Map<String, String> kopHeaders;
    public static final String URL_KOP_OSIM = "https://osim.example:443/kop_osim/gateway?";
    public static final String URL_KOP = "https://gateway.example:443/gateway?";
    /**
     * Defaults to the standard gateway; only setKopUrl changes it.
     */
    public static String kopUrl = URL_KOP;

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static Map<String, String> getKopHeaders() {
        return kopHeaders;
    }

    /**
     * Copies the map so later changes to the caller's map have no effect here; the HashMap copy
     * constructor throws NullPointerException on null, so headers must be non-null.
     */
    public static void setKopHeaders(Map<String, String> headers) {
        kopHeaders = new HashMap<>(headers);
    }

    public static String getKopUrl() {
        return kopUrl;
    }

    /**
     * Null or empty keeps the current URL.
     */
    public static void setKopUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            kopUrl = url;
        }
    }

    public static void setAppKey(String appKey) {
        if (appKey != null) {
            Env.appKey = appKey;
        }
    }

    public static void setAppSecret(String appSecret) {
        if (appSecret != null) {
            Env.appSecret = appSecret;
        }
    }

    /**
     * Only the key and secret come from the tracker context; URL and headers come from
     * applyEnvContext.
     */
    public static void applyTrackerContext(ITrackerContext context) {
        if (context != null) {
            Env.setAppKey(context.getAppKey());
            Env.setAppSecret(context.getAppSecret());
        }
    }

    public static void applyEnvContext(IEnvContext context) {
        if (context != null) {
            Env.setKopUrl(context.getUrlKop());
            Env.setKopHeaders(context.getKopHeaders());
        }
    }

}
