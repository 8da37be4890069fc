/* Stand-in for the digital-currency SDK's utilities (outside code): log lines under the tag "Dcep". */
package com.garmetro.finance.dcep.util;

import android.util.Log;

public class DcepLogger {
    private static final String TAG = "Dcep";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
