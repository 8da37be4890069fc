/*
 * Static wrapper around one Handler bound to the main looper, so posted runnables run on the UI
 * thread.
 */
package com.didichuxing.sdk.alphaface.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * Takes the delay first, the reverse of Handler.postDelayed's argument order.
     */
    public static void postDelayed(long time, Runnable runnable) {
        sHandler.postDelayed(runnable, time);
    }

    public static void post(Runnable runnable) {
        sHandler.post(runnable);
    }

    public static void removeCallbacks(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }
}
