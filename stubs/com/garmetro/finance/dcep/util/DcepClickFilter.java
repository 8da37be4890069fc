/* Stand-in for the digital-currency SDK's utilities (outside code): drops a repeat within 500 ms of the last one. */
package com.garmetro.finance.dcep.util;

import android.os.SystemClock;

public class DcepClickFilter {
    private static final long INTERVAL_MS = 500;
    private static long last;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = last != 0 && now - last < INTERVAL_MS;
        last = now;
        return fast;
    }
}
