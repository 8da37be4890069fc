package com.sdk.poibase;

public class FenceUtil {
    /**
     * Whether the point (GCJ-02 or WGS-84 degrees) lies outside mainland China, where positions
     * are sent as WGS-84.
     */
    public static boolean isOutOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
