/*
 * Writes to logcat under one fixed tag unless the caller passes its own tag.
 */
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

/**
 * Logcat output of the face/OCR SDKs.
 */
public class LogUtils {
    public static final String TAG = "dfbasesdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }

    public static void logStackTrace(Throwable throwable) {
        // Logged at warning level with the whole stack trace in the message text, while
        // logException logs at error level.
        Log.w(TAG, Log.getStackTraceString(throwable));
    }
}
