package com.didi.safety.onesdk.business.detect;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts how often flows exit with each code in this app run, and reports the count on each exit.
 */
public final class FaceCodeStatManager {
    private static final FaceCodeStatManager INSTANCE = new FaceCodeStatManager();

    private final Map<Integer, Integer> exitCounts = new HashMap<>();

    private FaceCodeStatManager() {
    }

    public static FaceCodeStatManager getInstance() {
        return INSTANCE;
    }

    public void reportExit(OneSdkError error, BuryPoint buryPoint) {
        int code = error == null ? 0 : error.code;
        int count;
        synchronized (exitCounts) {
            Integer old = exitCounts.get(code);
            count = old == null ? 1 : old + 1;
            exitCounts.put(code, count);
        }
        buryPoint.trackFaceCodeStat(code, count);
    }
}
