/* Stand-in for the camera SDK's com.didi.nb_camera.camera1.utils.LogUtils: writes to logcat. */
package com.didi.nb_camera.camera1.utils;

import android.util.Log;

public class LogUtils {
    public static final String TAG = "nbcamera";

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
