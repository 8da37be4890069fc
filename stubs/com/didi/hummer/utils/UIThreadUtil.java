// Stand-in for the Hummer SDK (com.didi.hummer): main-thread helpers.
package com.didi.hummer.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Whether this is the main thread. */
    public static boolean f() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs on the main thread: now when already there, else posted. */
    public static void h(Runnable runnable) {
        if (f()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
