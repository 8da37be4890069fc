package com.sdk.poibase;

import android.util.Log;

/**
 * The POI library's log: log(tag, line) writes one line to logcat and to the POI file log.
 */
public class L {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        PoiBaseBamaiLog.log(tag, message);
    }
}
