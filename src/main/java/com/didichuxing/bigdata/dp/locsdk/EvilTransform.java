package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.coordinate.transformation.GCJ02Transform;

/**
 * Where WGS-84 and GCJ-02 part: within NEAR_DEGREES of the border of the area where the offset
 * applies, a fix may be on either side.
 */
public class EvilTransform {
    public static final double NEAR_DEGREES = 0.2;

    public static boolean isNearBoundary(double lon, double lat) {
        boolean in = !GCJ02Transform.outOfChina(lon, lat);
        for (double dLon = -NEAR_DEGREES; dLon <= NEAR_DEGREES; dLon += NEAR_DEGREES) {
            for (double dLat = -NEAR_DEGREES; dLat <= NEAR_DEGREES; dLat += NEAR_DEGREES) {
                if (!GCJ02Transform.outOfChina(lon + dLon, lat + dLat) != in) {
                    return true;
                }
            }
        }
        return false;
    }
}
