// Stand-in for the road-warning SDK's check: alerts when a fix comes within the approach distance
// of a warning point, unless an alert was given within the pause time and pause distance.
package com.lorsavia.wanxiang.jolt.bicyclebump;

import com.lorsavia.wanxiang.jolt.bean.BicycleMonitorContext;
import com.lorsavia.wanxiang.jolt.bean.DrivingWarnData;
import com.lorsavia.wanxiang.jolt.bean.GeoLocation;
import com.lorsavia.wanxiang.jolt.constant.BicycleBumpContant;

import java.util.List;
import java.util.Map;

public class BicycleBumpCheckProcessor {

    public static boolean a(GeoLocation geo, BicycleMonitorContext context, Map<String, List<DrivingWarnData>> warnData) {
        if (geo == null || context == null || warnData == null) {
            return false;
        }
        GeoLocation last = context.getLastAlert();
        if (last != null && geo.time - last.time < BicycleBumpContant.bumpAlertBreakTime
                && distance(last.lat, last.lng, geo.lat, geo.lng) < BicycleBumpContant.bumpAlertDistance) {
            return false;
        }
        for (List<DrivingWarnData> points : warnData.values()) {
            if (points == null) {
                continue;
            }
            for (DrivingWarnData point : points) {
                if (distance(point.lat, point.lng, geo.lat, geo.lng) <= BicycleBumpContant.approachDistance) {
                    context.onAlert(geo, point.warnType);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
