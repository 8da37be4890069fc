// Stand-in for the security SDK's collector. It is not in this build: nothing is collected
// (the callers then send no device environment).
package com.didi.security.wireless;

public final class SecurityManager {

    private SecurityManager() {
    }

    /** The collected device environment of the given kind; null when none was collected. */
    public static String syncCollect(String type, int timeoutMs) {
        return null;
    }

    public static void syncCollectBeforeUpdate(String token) {
    }
}
