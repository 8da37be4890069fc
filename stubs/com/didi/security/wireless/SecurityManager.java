// Stand-in for the security SDK's collector. It is not in this build: nothing is collected
// (the callers then send no device environment), and reported events are only logged.
package com.didi.security.wireless;

import android.util.Log;

public final class SecurityManager {

    private SecurityManager() {
    }

    /** The collected device environment of the given kind; null when none was collected. */
    public static String syncCollect(String type, int timeoutMs) {
        return null;
    }

    public static void syncCollectBeforeUpdate(String token) {
    }

    /** Reports an environment event of the given kind (the SDK would upload it): logged only. */
    public static void report(String type, String data) {
        Log.d("SecurityManager", "report " + type + ": " + data);
    }
}
