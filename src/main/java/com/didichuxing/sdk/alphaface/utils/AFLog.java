package com.didichuxing.sdk.alphaface.utils;

import android.util.Log;

/**
 * Logcat output of the face SDK, under one tag.
 */
public final class AFLog {

    private static final String TAG = "AlphaFace";

    private AFLog() {
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
