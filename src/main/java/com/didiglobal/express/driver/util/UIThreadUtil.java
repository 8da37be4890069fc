/*
 * Wraps one static Handler on the main looper for posting, delaying, replacing and removing
 * Runnables; each method returns false or does nothing if the handler is null.
 */
package com.didiglobal.express.driver.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class UIThreadUtil {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    // Token marking callbacks posted by postDelayedReplacing.
    public static Object removeToken = new Object();


    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean post(Runnable r) {
        return mainHandler == null ? false : mainHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long millis) {
        return mainHandler == null ? false : mainHandler.postDelayed(r, millis);
    }

    public static boolean postDelayedReplacing(Runnable r, long millis) {
        if (mainHandler == null) {
            return false;
        }

        // Only callbacks posted here with removeToken are removed, so posting r twice within the
        // delay runs it once, at the later time.
        mainHandler.removeCallbacks(r, removeToken);
        return mainHandler.postAtTime(r, removeToken, SystemClock.uptimeMillis() + millis);
    }

    public static void removeCallbacks(Runnable r) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }
}
