/*
 * Sends each level to the LogService in Dimina's adapter config once Dimina is initialized, else
 * to Android's Log. The logger is looked up again on every call, so one set later is used from the
 * next message on.
 */
package com.didi.dimina.container.util;

import android.util.Log;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.service.LogService;

/**
 * The container's log: goes to the logger that the host set in Dimina's adapter config, or to
 * logcat before one is set.
 */
public class LogUtil {

    /**
     * Null before initialization or when the adapter config holds no logger; each level then falls
     * back to logcat.
     */
    private static LogService logger() {
        return Dimina.isInitialized() ? Dimina.getInstance().getConfig().getAdapterConfig().getLogger() : null;
    }

    /** Debug level. */
    public static void log(String tag, String msg) {
        LogService logger = logger();
        if (logger != null) {
            logger.d(tag, msg);
        } else {
            // String.valueOf turns a null message into the text "null" before it reaches logcat.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        LogService logger = logger();
        if (logger != null) {
            logger.i(tag, msg);
        } else {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        LogService logger = logger();
        if (logger != null) {
            logger.w(tag, msg);
        } else {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        LogService logger = logger();
        if (logger != null) {
            logger.e(tag, msg);
        } else {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
