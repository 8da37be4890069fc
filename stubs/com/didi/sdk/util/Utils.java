// Stand-in for the maker's base SDK utilities (com.didi.sdk.util): written from its callers in this tree.
package com.didi.sdk.util;

import android.os.SystemClock;

public final class Utils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    private Utils() {
    }

    /** True when called again within 500 ms of the previous call (a repeated tap). */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
