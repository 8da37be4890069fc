/*
 * Wraps one shared Handler bound to the main looper so callers can post, delay, reschedule or
 * cancel Runnables on the UI thread.
 */
package com.didi.drn.picker.skpicker;

import android.os.Handler;
import android.os.Looper;

public class UiThreadHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return mainHandler;
    }

    public static boolean post(Runnable r) {
        return mainHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return mainHandler.postDelayed(r, delayMillis);
    }

    /**
     * Removing first means repeated calls leave a single pending run, timed from the latest call.
     */
    public static boolean repost(Runnable r, long delayMills) {
        mainHandler.removeCallbacks(r);
        return mainHandler.postDelayed(r, delayMills);
    }

    public static void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }
}
