/* Stand-in for the BFF library's log: lines go to logcat under the tag "Bff". */
package com.android.didi.bfflib.utils;

import android.util.Log;

public final class BffLog {
    private static final String TAG = "Bff";

    private BffLog() {
    }

    public static void fi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
