// Stand-in for the fused-location SDK's crash report: an Omega event per crash of its threads.
package com.didi.flp.v2.omega;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class LocCrashMonitorOmegaUtils {
    public static void trackCrash(String thread, String detail) {
        Map<String, Object> params = new HashMap<>();
        params.put("thread", thread);
        params.put("detail", detail);
        Omega.trackEvent("loc_flp_thread_crash", params);
    }
}
