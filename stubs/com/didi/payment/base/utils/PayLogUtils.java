/* Stand-in for the payment base library's log (outside code): each line goes to the Android log
 * as "module: message" under the caller's tag; d/logError are errors, j warnings, f/info/log info. */
package com.didi.payment.base.utils;

import android.util.Log;

public final class PayLogUtils {
    private PayLogUtils() {
    }

    public static void d(String tag, String module, String msg) {
        Log.e(tag, module + ": " + msg);
    }

    public static void logError(String tag, String module, String msg) {
        d(tag, module, msg);
    }

    public static void j(String tag, String module, String msg) {
        Log.w(tag, module + ": " + msg);
    }

    public static void f(String tag, String module, String msg) {
        Log.i(tag, module + ": " + msg);
    }

    public static void info(String tag, String module, String msg) {
        f(tag, module, msg);
    }

    public static void log(String tag, String module, String msg) {
        f(tag, module, msg);
    }
}
