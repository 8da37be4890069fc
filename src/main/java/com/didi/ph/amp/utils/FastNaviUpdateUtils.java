/*
 * Throttles clicks with one shared timestamp: each check returns true (blocked) if too little time
 * has passed, otherwise records now and returns false. The first call always passes because
 * lastClickTime starts at 0.
 */
package com.didi.ph.amp.utils;

public class FastNaviUpdateUtils {
    private static final long TIME = 20 * 1000;
    private static final long MIN_INTERVAL_SHORT = 1500;
    private static long lastClickTime;

    public static boolean isLongClickBlocked() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Because both checks share lastClickTime, a passing short check also restarts the long
        // window: long passes at 0, short passes at 2000, and long at 15 000 is blocked since 13
        // 000 < 20 000.
        if (timeD < TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isShortClickBlocked() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < MIN_INTERVAL_SHORT) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
