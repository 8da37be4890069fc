/* Stand-in for the finance front-end container SDK's monitoring (outside code): events and errors go to the log. */
package com.mfe.function.util;

import android.util.Log;

import java.util.Map;

public class MFETrackUtil {
    private static final String TAG = "MFETrack";

    /** An event of the monitoring app ravenId. */
    public static void e(String ravenId, String event) {
        Log.i(TAG, ravenId + " " + event);
    }

    /** An error of the monitoring app ravenId, with extra fields. */
    public static void i(String ravenId, String event, Throwable error, Map<String, Object> extra) {
        Log.w(TAG, ravenId + " " + event + (extra == null ? "" : " " + extra), error);
    }
}
