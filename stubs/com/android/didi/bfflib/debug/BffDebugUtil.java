/*
 * Stand-in for the BFF library's debug switches (a developer panel, not part of this build):
 * debug mode is off, so abilities are batched and ids are sent as MD5.
 */
package com.android.didi.bfflib.debug;

public final class BffDebugUtil {
    private BffDebugUtil() {
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isMd5Enabled() {
        return true;
    }

    public static boolean isAggregationEnabled() {
        return true;
    }
}
