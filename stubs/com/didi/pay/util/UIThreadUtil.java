/* Stand-in for the Hummer cashier's thread helper (outside code): runs a task on the main thread. */
package com.didi.pay.util;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }
}
