// Stand-in for the map SDK's screen projection: Projection.
package com.amap.api.maps;

import android.graphics.Point;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    /**
     * Web-Mercator screen position of a coordinate, for the map's current camera and size.
     */
    public Point toScreenLocation(LatLng latLng) {
        // The camera's bearing and tilt are left out here, unlike the SDK's projection.
        CameraPosition c = map.getCameraPosition();
        double scale = 256 * Math.pow(2, c.zoom);
        double cx = mercX(c.target.longitude) * scale;
        double cy = mercY(c.target.latitude) * scale;
        double x = mercX(latLng.longitude) * scale - cx + map.width / 2.0;
        double y = mercY(latLng.latitude) * scale - cy + map.height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition c = map.getCameraPosition();
        double scale = 256 * Math.pow(2, c.zoom);
        double mx = (point.x - map.width / 2.0) / scale + mercX(c.target.longitude);
        double my = (point.y - map.height / 2.0) / scale + mercY(c.target.latitude);
        double lng = mx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new LatLng(lat, lng);
    }

    private static double mercX(double lng) {
        return (lng + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}

