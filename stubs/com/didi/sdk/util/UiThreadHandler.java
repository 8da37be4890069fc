// Stand-in for the maker's base SDK utilities (com.didi.sdk.util): written from its callers in this tree.
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class UiThreadHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UiThreadHandler() {
    }

    public static boolean post(Runnable r) {
        return HANDLER.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return HANDLER.postDelayed(r, delayMillis);
    }
}
