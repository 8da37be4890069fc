package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

import com.didi.sdk.logging.LoggerFactory;

/**
 * Log of the location SDK: logcat under "LocSDK" while logging is on, and the upload ("bamai") log
 * through the shared logger ("DLS"/"NewLoc", as common.log.LogHelper).
 */
public class LogHelper {
    public static final String TAG = "LocSDK";
    public static volatile boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void debug(String message) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void info(String message) {
        if (logEnabled) {
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void logBamai(String message) {
        info(message);
        if (message != null && !message.isEmpty()) {
            LoggerFactory.getLogger("DLS", "NewLoc").info(message);
        }
    }

    /**
     * toBamai also sends the line to the upload log.
     */
    public static void writeLog(String message, boolean toBamai) {
        if (toBamai) {
            logBamai(message);
        } else {
            info(message);
        }
    }
}
