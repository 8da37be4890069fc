/*
 * Geometry helpers for moving a marker along a route and for showing distances. calculateDistance
 * wraps AMapUtils; interpolate and calculateBearing use it or the map projection to place and turn
 * a point between two coordinates. lonLatToPixel projects a coordinate to Web Mercator pixels at a
 * given zoom level, and formatDistance turns meters into a Chinese label.
 */
package com.didi.marketguide.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

public class NaviUtil {

    public static final int TILE_SIZE = 256;
    public static final int MAXZOOMLEVEL = 20;


    /**
     * The usual Web Mercator latitude limit, where the projected world is square; lonLatToPixel
     * clamps to it.
     */
    public static final double MIN_LATITUDE = -85.0511287798;
    public static final double MAX_LATITUDE = 85.0511287798;
    public static final double MIN_LONGITUDE = -180;
    public static final double MAX_LONGITUDE = 180;
    public static final int EARTH_RADIUS = 6378137;
    public static final int MIN_ZOOM_LEVEL = 0;
    /**
     * About 40,075,017 meters, the width of the projected world that is split into pixels.
     */
    public static final double EARTH_CIRCUMFERENCE = Math.PI *
            2 * EARTH_RADIUS;



    //计算距离
    public static float calculateDistance(NaviLatLng startCoord, NaviLatLng endCoord) {
        double startLongitude = startCoord.getLongitude();
        double startLatitude = startCoord.getLatitude();
        double endLongitude = endCoord.getLongitude();
        double endLatitude = endCoord.getLatitude();

        // LatLng takes latitude first, so the getter values are swapped into that order.
        return AMapUtils.calculateLineDistance(new LatLng(
                startLatitude,startLongitude),new LatLng(endLatitude,endLongitude));
    }

    // 沿着画面更新小车位置
    public static NaviLatLng interpolate(NaviLatLng start, NaviLatLng end, double distance) {
        float totalDistance = calculateDistance(start, end);
        NaviLatLng nextLatLng = new NaviLatLng();
        // The fraction of the segment in meters is applied linearly to degrees: with totalDistance
        // 200 and distance 50, the ratio is 0.25, giving the point a quarter of the way. If start
        // equals end, totalDistance is 0 and the ratio becomes infinite or NaN.
        double ratio = distance / totalDistance;
        nextLatLng.setLatitude(start.getLatitude() + ratio * (end.getLatitude() - start.getLatitude()));
        nextLatLng.setLongitude(start.getLongitude() + ratio * (end.getLongitude() - start.getLongitude()));
        return nextLatLng;
    }

    //计算小车方向
    public static float calculateBearing(NaviLatLng start, NaviLatLng end) {

            try {
                IPoint startPoint = new IPoint();
                IPoint endPoint = new IPoint();
                MapProjection.lonlat2Geo(start.getLongitude(), start.getLatitude(), startPoint);
                MapProjection.lonlat2Geo(end.getLongitude(), end.getLatitude(),endPoint);
                double startX = startPoint.x;
                double endX = endPoint.x;
                double startY = startPoint.y;
                double endY = endPoint.y;
                double dx = endX - startX;
                double dy = endY - startY;
                // atan2 gives the angle of the projected offset in radians.
                double rawBearing = Math.atan2(dy, dx);
                double degrees = rawBearing/Math.PI*180;
                // Adding 90 shifts the angle: dx > 0 with dy = 0 gives 90, and dx = 0 with dy < 0
                // gives 0, so results range from -90 to 270.
                return (float) degrees + 90;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during projection yields a bearing of 0.
                return 0;
            }


    }

    public static double clip(final double n, final double minValue,
                              final double maxValue)
    {
        // Clamps n to the range, e.g. clip(90, MIN_LATITUDE, MAX_LATITUDE) gives 85.0511287798.
        return Math.min(Math.max(n, minValue), maxValue);
    }

    /**
     * Latitude comes before longitude despite the method name.
     */
    public static IPoint lonLatToPixel(double latitude, double longitude,
                        int level) {
        IPoint iPoint=new IPoint();
        latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
        longitude = clip(longitude, MIN_LONGITUDE, MAX_LONGITUDE);

        double x = (longitude * Math.PI) / 180;
        double y = (latitude * Math.PI) / 180;
        // Turns latitude into the Mercator northing used with the radius-based offsets below.
        y = 3189068.0 * Math.log((1 + Math.sin(y)) / (1 - Math.sin(y)));

        // Shifting a long keeps 256 << level exact past level 22, where an int would overflow;
        // level 0 gives 256 pixels.
        long mapSize = (long) TILE_SIZE << level;
        double resolution = EARTH_CIRCUMFERENCE / mapSize;
        double startX = EARTH_RADIUS * Math.PI;
        double startY = EARTH_RADIUS * Math.PI;

        // Adding 0.5 before truncation rounds; longitude 0 at level 0 gives 128.5, so x is 128,
        // clamped to [0, mapSize-1].
        iPoint.x=(int) clip(((x * EARTH_RADIUS + startX) / resolution + 0.5), 0,
                mapSize - 1);
        // y is measured down from the top edge, so northern points get small values.
        iPoint.y= (int) clip(((startY - y) / resolution + 0.5), 0,
                mapSize - 1);
        return iPoint;
    }

    /**
     * 格式化距离
     *
     * @param meter
     * @return
     */
    public static String formatDistance(int meter) {
        String distance;

        // Values under 1000, including negatives, show as whole meters, e.g. 350 gives "350米".
        if (meter == 0) {
            distance = "0米";
        } else if (meter < 100) {
            distance = meter + "米";
        } else if (100 <= meter && meter < 1000) {
            distance = meter + "米";
        } else if (1000 <= meter && meter < 10000) {
            // Truncated to tens, then shown in km: 2345 becomes 2340 and then "2.34公里"; 1000 shows
            // as "1.0公里".
            distance = (meter / 10 * 10 / 1000.0) + "公里";
        } else if (10000 <= meter && meter < 100000) {
            // Truncated to hundreds: 12345 becomes 12300 and then "12.3公里".
            distance = (meter / 100 * 100 / 1000.0) + "公里";
        } else {
            // Whole kilometers by integer division: 123456 gives "123公里".
            distance = (meter / 1000) + "公里";
        }

        return distance;
    }
}
