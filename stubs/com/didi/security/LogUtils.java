// Stand-in for the security SDK's logger: writes the SDK's messages to logcat under one tag.
package com.didi.security;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "security";

    private LogUtils() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.w(TAG, String.valueOf(e), e);
    }
}
