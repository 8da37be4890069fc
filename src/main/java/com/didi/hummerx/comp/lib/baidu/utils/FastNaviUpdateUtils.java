/*
 * Rate-limits calls in milliseconds with three thresholds. All three read and update one shared
 * lastCallTime, so a pass through any check restarts the window for the others.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

public class FastNaviUpdateUtils {
    // 上次调用的时间
    public static long lastCallTime = 0;

    // 设置多个频率档位（单位为毫秒）
    public static final long THROTTLE_SHORT_MS = 200;
    public static final long THROTTLE_MEDIUM_MS = 800;
    public static final long THROTTLE_LONG_MS = 1500;

    /**
     * 长间隔限流（1.5 秒）
     */
    public static boolean isLongThrottled() {
        long now = System.currentTimeMillis();
        // A throttled call leaves lastCallTime unchanged, so the window counts from the last
        // allowed call. If a call is allowed at 1000 ms, a call at 2000 is blocked (1000 < 1500)
        // and a call at 2500 passes.
        if (now - lastCallTime < THROTTLE_LONG_MS) {
            return true;
        } else {
            lastCallTime = now;
            return false;
        }
    }

    /**
     * 短间隔限流（0.2 秒）
     */
    public static boolean isShortThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastCallTime < THROTTLE_SHORT_MS) {
            return true;
        } else {
            lastCallTime = now;
            return false;
        }
    }

    /**
     * 中间间隔限流（0.8 秒）
     */
    public static boolean isMediumThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastCallTime < THROTTLE_MEDIUM_MS) {
            return true;
        } else {
            lastCallTime = now;
            return false;
        }
    }
}
