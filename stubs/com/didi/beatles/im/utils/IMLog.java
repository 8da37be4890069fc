/* Stand-in for the IM SDK (outside code): its log, to logcat. */
package com.didi.beatles.im.utils;

import android.util.Log;

public class IMLog {
    public static void i(String msg) {
        Log.i("IM", String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("IM", String.valueOf(msg));
    }
}
