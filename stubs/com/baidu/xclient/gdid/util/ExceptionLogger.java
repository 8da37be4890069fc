/* Stand-in for the device-id SDK's error log: to logcat under the tag "Gdid". */
package com.baidu.xclient.gdid.util;

import android.util.Log;

public final class ExceptionLogger {
    private ExceptionLogger() {
    }

    public static void log(Throwable t) {
        Log.w("Gdid", t);
    }
}
