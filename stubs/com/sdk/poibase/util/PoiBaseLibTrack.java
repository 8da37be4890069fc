// Stand-in for the POI SDK (its server is not available): its request tracking.
package com.sdk.poibase.util;

import com.didichuxing.omega.sdk.Omega;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks each POI request: business tag, success, errno and the error, as an analytics event.
 */
public class PoiBaseLibTrack {
    public static final String EVENT = "poibase_request";

    public static void trackRequest(String business, boolean success, int errno, IOException e) {
        trackRequestWithExtras(business, success, errno, e, null);
    }

    public static void trackRequestWithExtras(String business, boolean success, int errno, IOException e, Map<String, Object> extras) {
        Map<String, Object> params = new HashMap<>();
        if (extras != null) {
            params.putAll(extras);
        }
        params.put("business", business);
        params.put("success", success ? 1 : 0);
        params.put("errno", errno);
        if (e != null) {
            params.put("error", e.toString());
        }
        Omega.trackEvent(EVENT, params);
    }
}
