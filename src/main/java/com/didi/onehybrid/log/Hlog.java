/*
 * Writes debug output to logcat under one fixed tag; DEBUG is constant true, so each call logs.
 */
package com.didi.onehybrid.log;

import android.util.Log;

public class Hlog {

    private static final String TAG = "Hybrid-Tag";
    private static final boolean DEBUG = true;

    public static void logDebug(String message) {
        if (DEBUG) Log.d(TAG, message);
    }
}
