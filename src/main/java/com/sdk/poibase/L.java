package com.sdk.poibase;

import android.util.Log;

/**
 * The POI library's log: f(tag, line) writes one line to logcat and to the POI file log.
 */
public class L {
    public static void f(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        PoiBaseBamaiLog.log(tag, message);
    }
}
