/*
 * Static helpers over the AMap SDKs: they turn route preference flags into a strategy code and
 * test whether a coordinate lies where AMap has map data.
 */
package com.didi.ph.amp.utils;

import android.content.Context;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;

/**
 * <pre>
 *     desc   : 高德地图工具类
 * </pre>
 */
public class AMapUtils {

    /**
     * Every preference flag is false and only the multi-route choice is passed; any exception is
     * printed and 0 is returned, so 0 is also the failure result.
     */
    public static int calculateStrategy(AMapNavi mAMapNavi, boolean needMultiRoute) {
        try {
            int strategy = mAMapNavi.strategyConvert(
                    false, false, false, false, needMultiRoute);
            return strategy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Passes the flags in the same order as strategyConvert's parameters; failures also return 0.
     */
    public static int calculateStrategy(AMapNavi mAMapNavi, boolean congestion, boolean avoidHightSpeed
            , boolean cost, boolean hightSpeed, boolean needMultiRoute) {
        try {
            int strategy = mAMapNavi.strategyConvert(
                    congestion, avoidHightSpeed, cost, hightSpeed, needMultiRoute);
            return strategy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isInAMapDataArea(Context context, LatLng latLng) {
        // A new converter is built for each call; latitude is passed before longitude.
        CoordinateConverter coordinateConverter = new CoordinateConverter(context);
        return coordinateConverter.isAMapDataAvailable(latLng.latitude, latLng.longitude);
    }
}
