package com.didichuxing.upgrade.util;

import android.util.Log;

/** Stand-in for the upgrade SDK's log: one line to logcat. */
public final class UpLogger {

    private UpLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
