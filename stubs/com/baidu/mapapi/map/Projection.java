/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Converts between screen pixels and coordinates for a map status with Web Mercator tiles of 256
 * pixels (rotation and overlook ignored): the status target sits at targetScreen, or at the centre
 * of the window when none is set.
 */
public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    static double worldSize(float zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    static double[] toWorld(LatLng latLng, float zoom) {
        double size = worldSize(zoom);
        double x = (latLng.longitude + 180.0) / 360.0 * size;
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latLng.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    static LatLng fromWorld(double x, double y, float zoom) {
        double size = worldSize(zoom);
        double lng = x / size * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private double[] anchor() {
        WinRound w = status.winRound;
        if (status.targetScreen != null) return new double[]{status.targetScreen.x, status.targetScreen.y};
        return new double[]{(w.right - w.left) / 2.0, (w.bottom - w.top) / 2.0};
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null || status.target == null) return null;
        double[] t = toWorld(status.target, status.zoom);
        double[] a = anchor();
        return fromWorld(t[0] + point.x - a[0], t[1] + point.y - a[1], status.zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null || status.target == null) return null;
        double[] t = toWorld(status.target, status.zoom);
        double[] p = toWorld(latLng, status.zoom);
        double[] a = anchor();
        return new Point((int) Math.round(p[0] - t[0] + a[0]), (int) Math.round(p[1] - t[1] + a[1]));
    }

    /** Metres covered by the given number of pixels at the map's centre. */
    public float metersToEquatorPixels(float meters) {
        double metersPerPixel = 40075016.686 * Math.cos(Math.toRadians(status.target.latitude)) / worldSize(status.zoom);
        return (float) (meters / metersPerPixel);
    }
}
