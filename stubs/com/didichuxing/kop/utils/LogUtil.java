/* Stand-in for the KOP gateway SDK: its log; to logcat under the tag, and to the app's logger once set. */
package com.didichuxing.kop.utils;

import android.util.Log;

public final class LogUtil {

    public interface ILogger {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);
    }

    private static volatile ILogger sLogger;

    private LogUtil() {
    }

    /** Sets the app's logger. */
    public static void e(ILogger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        final ILogger logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
        final ILogger logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, throwable);
        }
    }

    public static void logError(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void logException(String tag, String msg, Throwable throwable) {
        e(tag, msg, throwable);
    }
}
