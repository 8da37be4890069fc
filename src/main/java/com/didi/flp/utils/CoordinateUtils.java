package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;
import java.util.List;

/**
 * Plane geometry on lon/lat degrees for the fusion code. Distances are metres on a sphere,
 * bearings degrees clockwise from north in [0, 360).
 */
public class CoordinateUtils {
    public static final double EARTH_RADIUS = 6378137.0;

    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLat = radLat2 - radLat1;
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    public static double calculateBearing(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double dLon = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLon) * Math.cos(radLat2);
        double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(dLon);
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360.0) % 360.0;
    }

    /**
     * Unsigned difference of two bearings, in [0, 180].
     */
    public static double angleDiff(double a, double b) {
        return Math.abs(signedAngleDiff(a, b));
    }

    /**
     * Signed turn from bearing a to bearing b, in (-180, 180].
     */
    public static double signedAngleDiff(double a, double b) {
        double d = (b - a) % 360.0;
        if (d > 180) {
            d -= 360;
        } else if (d <= -180) {
            d += 360;
        }
        return d;
    }

    /**
     * The point dEast metres east and dNorth metres north of (lon, lat); returns {lon, lat}.
     */
    public static double[] offsetByMetres(double lon, double lat, double dEast, double dNorth) {
        double dLat = Math.toDegrees(dNorth / EARTH_RADIUS);
        double dLon = Math.toDegrees(dEast / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))));
        return new double[]{lon + dLon, lat + dLat};
    }

    /**
     * Map-matching coordinates to degrees: Web-Mercator metres are converted, values that are
     * already degrees are returned as they are. Returns {lon, lat}.
     */
    public static double[] convertCoordinate(double x, double y) {
        if (Math.abs(x) <= 180 && Math.abs(y) <= 90) {
            return new double[]{x, y};
        }
        double lon = Math.toDegrees(x / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
        return new double[]{lon, lat};
    }

    /**
     * The network location to use from one answer: the most confident, then the most accurate.
     */
    public static NetLocation pickNetLocation(List<NetLocation> locations) {
        NetLocation best = null;
        if (locations == null) {
            return null;
        }
        for (NetLocation location : locations) {
            if (location == null) {
                continue;
            }
            if (best == null || location.getConfidence() > best.getConfidence()
                    || (location.getConfidence() == best.getConfidence() && location.getAccuracy() < best.getAccuracy())) {
                best = location;
            }
        }
        return best;
    }
}
