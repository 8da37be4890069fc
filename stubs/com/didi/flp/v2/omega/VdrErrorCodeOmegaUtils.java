// Stand-in for the fused-location SDK's dead-reckoning error counters: counts per error code
// (0 normal, 1 IMU time jump, 2 IMU not fixed, 3 filter check failed) since the last upload.
package com.didi.flp.v2.omega;

public class VdrErrorCodeOmegaUtils {
    public static final int[] vdrErrorCodeCountArray = new int[4];
    public static volatile boolean justLostEskf;
    public static volatile long lastOmegaUploadTime;

    /**
     * True once anything was counted.
     */
    public static boolean isValid() {
        for (int c : vdrErrorCodeCountArray) {
            if (c > 0) {
                return true;
            }
        }
        return false;
    }

    public static void reset() {
        for (int i = 0; i < vdrErrorCodeCountArray.length; i++) {
            vdrErrorCodeCountArray[i] = 0;
        }
    }
}
