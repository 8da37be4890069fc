package com.didi.vdr;

import android.util.Log;

/**
 * Log of the VDR trace code: lines go to logcat under "VDR" and to the provider's log sink when one
 * is set.
 */
public class LogHelper {
    public static final String TAG = "VDR";

    public static volatile LogHelper instance;

    public volatile VDRLogInterface logInterface;

    public static LogHelper getInstance() {
        if (instance == null) {
            synchronized (LogHelper.class) {
                if (instance == null) {
                    instance = new LogHelper();
                }
            }
        }
        return instance;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        this.logInterface = logInterface;
    }

    public void log(String message) {
        Log.i(TAG, message == null ? "null" : message);
        VDRLogInterface sink = logInterface;
        if (sink != null) {
            sink.log(message);
        }
    }
}
