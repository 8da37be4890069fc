/*
 * Time-based throttles for frequent events. Each check returns true while less than its interval
 * has passed since the last accepted call; otherwise it records the current time and returns
 * false.
 */
package com.didiglobal.express.driver.utils;

public class FastMsgRecvUtils {
    public static final long LONG_INTERVAL_MS = 2*1000;
    public static final long SHORT_INTERVAL_MS = 1*1000;
    /**
     * Both checks share this timestamp, so an accepted short check also restarts the long window.
     * With calls accepted at 0 and 1500ms, a long check at 2500ms is throttled. Starting at 0 lets
     * the first call through.
     */
    public static long lastTimeMillis = 0;

    public static boolean isLongIntervalThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long passedTimeMills = currentTimeMillis - lastTimeMillis;
        if (passedTimeMills < LONG_INTERVAL_MS) {
            return true;
        } else {
            lastTimeMillis = currentTimeMillis;
            return false;
        }
    }

    public static boolean isShortIntervalThrottled() {
        long currentTimeMillis = System.currentTimeMillis();
        long passedTimeMills = currentTimeMillis - lastTimeMillis;
        if (passedTimeMills < SHORT_INTERVAL_MS) {
            return true;
        } else {
            lastTimeMillis = currentTimeMillis;
            return false;
        }
    }

}
