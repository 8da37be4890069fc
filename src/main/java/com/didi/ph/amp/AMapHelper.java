/*
 * Exposes static AMap map and navigation helpers to script code through methods tagged with
 * @JsMethod. init has to run first, because the navigation methods pass the stored application
 * context to AMapNavi.getInstance. The bounds methods build an AMap LatLngBounds (from the given
 * points, or from the SDK's current route) and copy its southwest and northeast corners into a
 * DDLatLngBounds, whose fields are plain lat/lng values.
 */
package com.didi.ph.amp;

import android.content.Context;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.ph.amp.model.DDLatLngBounds;
import com.didi.ph.foundation.log.PLog;

/**
 * 高德地图SDK辅助工具类
 */
@Component(AMapHelper.TAG)
public class AMapHelper {
    static final String TAG = "AMapHelper";

    /**
     * Holds the application context rather than the context passed in, so this static field does
     * not keep an Activity alive.
     */
    private static Context sAppContext;
    private static CoordinateConverter sCoordinateConverter;

    /**
     * Call this before setScreenAlwaysBright, setBroadcastMode or getBoundsForPath, since all
     * three read sAppContext.
     */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
        sCoordinateConverter = new CoordinateConverter(sAppContext);
    }

    /**
     * 判断经纬度是否合理
     */
    @JsMethod("isValidLocation")
    public static boolean isValidLocation(DDLatLng latLng) {
        if (latLng == null) {
            return false;
        }
        // Uses the static CoordinateConverter check directly, so this works even when init has not
        // created the converter instance.
        return CoordinateConverter.isAMapDataAvailable(latLng.lat, latLng.lng);
    }

    @JsMethod("newLatLngBounds")
    public static DDLatLngBounds newLatLngBounds(DDLatLng[] latlngs) {
        // Only the array is checked; each element must be non-null, because the loop reads its lat
        // and lng fields directly.
        if (latlngs == null || latlngs.length == 0) {
            PLog.debug(TAG, "newLatLngBounds has been cancelled, latLng array is invalid");
            return null;
        }

        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // The builder widens the box to cover each point, e.g. (1, 2) and (3, 0) give southwest
        // (1, 0) and northeast (3, 2).
        for (DDLatLng ddLatLng : latlngs) {
            boundsBuilder.include(new LatLng(ddLatLng.lat, ddLatLng.lng));
        }

        LatLngBounds latLngBounds = boundsBuilder.build();
        DDLatLngBounds ddLatLngBounds = new DDLatLngBounds();
        DDLatLng southwest = new DDLatLng();
        southwest.lat = latLngBounds.southwest.latitude;
        southwest.lng = latLngBounds.southwest.longitude;
        ddLatLngBounds.southwest = southwest;

        DDLatLng northeast = new DDLatLng();
        northeast.lat = latLngBounds.northeast.latitude;
        northeast.lng = latLngBounds.northeast.longitude;
        ddLatLngBounds.northeast = northeast;
        return ddLatLngBounds;
    }

    @JsMethod("setScreenAlwaysBright")
    public static void setScreenAlwaysBright(boolean screenLight) {
        AMapNavi.getInstance(sAppContext).getNaviSetting().setScreenAlwaysBright(screenLight);
    }


    @JsMethod("setBroadcastMode")
    public static void setBroadcastMode(int broadcastMode) {
        // The int goes straight to the SDK with no range check here.
        AMapNavi.getInstance(sAppContext).setBroadcastMode(broadcastMode);
    }

    @JsMethod("getBoundsForPath")
    public static DDLatLngBounds getBoundsForPath() {
        DDLatLngBounds ddLatLngBounds = null;
        // Returns null when the SDK has no current navigation path, for example before any route
        // has been calculated.
        AMapNaviPath aMapNaviPath = AMapNavi.getInstance(sAppContext).getNaviPath();
        if (aMapNaviPath != null) {
            LatLngBounds latLngBounds = aMapNaviPath.getBoundsForPath();
            ddLatLngBounds = new DDLatLngBounds();
            DDLatLng southwest = new DDLatLng();
            southwest.lat = latLngBounds.southwest.latitude;
            southwest.lng = latLngBounds.southwest.longitude;
            ddLatLngBounds.southwest = southwest;

            DDLatLng northeast = new DDLatLng();
            northeast.lat = latLngBounds.northeast.latitude;
            northeast.lng = latLngBounds.northeast.longitude;
            ddLatLngBounds.northeast = northeast;
        }
        return ddLatLngBounds;
    }
}
