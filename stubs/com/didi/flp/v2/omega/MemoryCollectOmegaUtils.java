// Stand-in for the fused-location SDK's memory statistics: from start, reports the Java heap in use
// with the first GPS fix of each minute.
package com.didi.flp.v2.omega;

import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class MemoryCollectOmegaUtils {
    private static volatile boolean started;
    private static long lastReport;

    public static void start() {
        started = true;
    }

    public static synchronized void onGpsLocation(long time) {
        if (!started || time - lastReport < 60000L) {
            return;
        }
        lastReport = time;
        Runtime rt = Runtime.getRuntime();
        Map<String, Object> params = new HashMap<>();
        params.put("heap_used", rt.totalMemory() - rt.freeMemory());
        params.put("heap_max", rt.maxMemory());
        Omega.trackEvent("loc_flp_memory", params);
    }
}
