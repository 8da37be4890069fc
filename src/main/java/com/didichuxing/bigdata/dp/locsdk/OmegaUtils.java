/*
 * Helpers for Omega analytics: a random sampling check and a GPS-stuck event.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.omega.sdk.Omega;
import java.util.HashMap;
import java.util.Random;

public class OmegaUtils {
    public static final Random RANDOM = new Random();

    /**
     * True for percent out of 100 calls.
     */
    public static boolean isSampled(int percent) {
        // nextInt(100) yields 0 to 99, so percent 30 is true for 30 of the 100 values; a percent
        // of 0 or less is never true, and 100 or more is always true.
        return percent > 0 && RANDOM.nextInt(100) < percent;
    }

    public static void trackGpsStuck(double distanceMeters, long deltaTimeMillis, String lastSource, String source) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("distance", distanceMeters);
        params.put("delta_time", deltaTimeMillis);
        params.put("last_src", lastSource);
        params.put("src", source);
        Omega.trackEvent("locsdk_gps_stuck", params);
    }
}
