package com.torlaren.downup;

import android.util.Log;

/** Stand-in for the transfer library's log: lines to logcat. */
public final class FLog {

    private FLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }
}
