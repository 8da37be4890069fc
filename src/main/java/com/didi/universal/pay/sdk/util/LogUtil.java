package com.didi.universal.pay.sdk.util;

import android.util.Log;

/** The cashier's file-and-console log: fi writes an info line under the cashier's tag. */
public class LogUtil {
    private static final String TAG = "UniversalPay";

    public static void fi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void fi(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
