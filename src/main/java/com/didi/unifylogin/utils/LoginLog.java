/*
 * Writes login-flow messages to logcat at info level under one shared tag, prefixed with the
 * caller's own tag.
 */
package com.didi.unifylogin.utils;

import android.util.Log;

/**
 * Login flow log.
 */
public final class LoginLog {
    private static final String TAG = "OneLogin";

    private LoginLog() {
    }

    public static void write(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
