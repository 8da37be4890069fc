// Stand-in for the fused-location SDK's dead-reckoning statistics: counts the VDR fixes of a
// session and reports the count when uploaded.
package com.didi.flp.v2.omega;

import com.didi.vdr.entity.DidiVDRLocation;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

public class LocRecAlgoOmegaUtils {
    private static int count;

    public static synchronized void collect(DidiVDRLocation location) {
        if (location != null) {
            count++;
        }
    }

    public static synchronized void upload() {
        Map<String, Object> params = new HashMap<>();
        params.put("vdr_count", count);
        Omega.trackEvent("loc_flp_vdr_stat", params);
    }

    public static synchronized void reset() {
        count = 0;
    }
}
