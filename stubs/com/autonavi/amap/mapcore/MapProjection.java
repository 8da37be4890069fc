// Stand-in for the map engine's projection: MapProjection.
package com.autonavi.amap.mapcore;

public class MapProjection {
    /**
     * Longitude/latitude to the engine's world pixels at its deepest level (2^20 tiles of 256).
     */
    public static void lonlat2Geo(double lon, double lat, IPoint out) {
        double size = 256.0 * (1 << 20);
        double s = Math.sin(Math.toRadians(lat));
        out.x = (int) ((lon + 180) / 360 * size);
        out.y = (int) ((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * size);
    }
}

