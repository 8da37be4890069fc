/*
 * Exposes the last known position and city, plus one-shot location requests, to script code
 * through a shared LocationClient taken from LocationClientFactory. Each method first checks
 * whether the client was obtained and returns a fixed default when it was not, so the script side
 * gets a value rather than an exception. The synchronous getters read the client's cached last
 * fix, while requestLocation registers a temporary listener and asks the client for a fresh fix.
 */
package com.didiglobal.express.driver.gdmap;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.Nullable;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.location.LocationClientFactory;
import com.didiglobal.express.driver.bean.GDLatLng;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;

@Component("HMXLocation")
public class HMXLocation {

    private static final String TAG = "HMXLocation";
    /**
     * Default returned on failure; (-1, -1) is below the 0.01 thresholds used here, so it never
     * matches a fix that getGcjLocation accepts.
     */
    private static final GDLatLng DEFAULT_LOCATION_GCJ = new GDLatLng(-1, -1);
    private static final String DEFAULT_LOCATION_CITY = "北京市";

    @Nullable
    private LocationClient mLocationClient;

    public HMXLocation(Context context) {
        // If the factory throws, mLocationClient stays null and every method below takes its
        // default branch.
        try {
            mLocationClient = LocationClientFactory.getInstance().getClient();
        } catch (Exception e) {
            TraceHelper.reportMapViewFailed("HMXLocation mLocationClient is null", 3);
        }
    }

    @JsMethod("getGcjLocation")
    public GDLatLng getGcjLocation() {
        if (mLocationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null");
            return DEFAULT_LOCATION_GCJ;
        }
        BDLocation location = mLocationClient.getLastKnownLocation();
        // Any coordinate below 0.01 counts as no fix, including negative values; a cached fix at
        // (0.0, 0.0) therefore returns the default and is tracked as a location failure.
        if (location == null || location.getLatitude() < 0.01 || location.getLongitude() < 0.01) {
            LogService.getInstance().debugWithTag(TAG, "BDLocation locaiton faild");
            TraceHelper.trackLocationFailed();
            return DEFAULT_LOCATION_GCJ;
        } else {
            location.setCoorType("gcj02");
            return new GDLatLng(location.getLatitude(), location.getLongitude());
        }
    }

    @JsMethod("getLocationCity")
    public String getLocationCity() {
        if (mLocationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null");
            return DEFAULT_LOCATION_CITY;
        }
        BDLocation location = mLocationClient.getLastKnownLocation();
        if (location == null) {
            return DEFAULT_LOCATION_CITY;
        }
        location.setCoorType("gcj02");
        // Same 0.01 rule as getGcjLocation but without failure tracking; only a passing fix yields
        // the client's city name.
        if (location.getLatitude() < 0.01 || location.getLongitude() < 0.01) {
            LogService.getInstance().debugWithTag(TAG, "BDLocation location city faild");
            return DEFAULT_LOCATION_CITY;
        } else {
            return location.getCity();
        }
    }

    @JsMethod("getOriginalLocation")
    public GDLatLng getOriginalLocation() {
        if (mLocationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null");
            return DEFAULT_LOCATION_GCJ;
        }
        BDLocation location = mLocationClient.getLastKnownLocation();
        if (location == null) {
            return DEFAULT_LOCATION_GCJ;
        }
        location.setCoorType("gcj02");
        // Unlike getGcjLocation, the coordinates are returned without the 0.01 check, so a (0.0,
        // 0.0) fix comes back as is.
        return new GDLatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * 从定位服务获取位置
     *
     * @param jsCallback,        如果定位获取成功会回调
     * @param callDefaultOnFail, 获取不到地址的时候 是否使用默认的地址回调到js
     */
    @JsMethod("requestLocation")
    public void requestLocation(JSCallback jsCallback, boolean callDefaultOnFail) {
        if (mLocationClient == null) {
            LogService.getInstance().infoWithTag(TAG, "mLocationClient is null");
            // With no client, the script only hears back when it asked for the default on failure;
            // otherwise the callback is never called.
            if (jsCallback != null && callDefaultOnFail) {
                jsCallback.call(DEFAULT_LOCATION_GCJ);
            }
            return;
        }
        // Registered before start and requestLocation so the listener is in place when the
        // requested fix arrives; it unregisters itself on its first callback, making each call a
        // one-shot request.
        mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                getLocationClient(HMXLocation.this).unRegisterLocationListener(this);
                // A non-null fix is forwarded without the 0.01 check; a null fix falls back to the
                // default only when callDefaultOnFail is set.
                if (jsCallback != null && location != null) {
                    final GDLatLng placeLatLng = new GDLatLng();
                    placeLatLng.lat = location.getLatitude();
                    placeLatLng.lng = location.getLongitude();
                    jsCallback.call(placeLatLng);
                } else if (jsCallback != null && callDefaultOnFail) {
                    jsCallback.call(getDefaultLocation());
                }
            }
        });

        // start is skipped when the shared client is already running; requestLocation then asks it
        // for a fix either way.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        mLocationClient.requestLocation();
    }

    public static LocationClient getLocationClient(HMXLocation hmxLocation) {
        return hmxLocation.mLocationClient;
    }

    public static GDLatLng getDefaultLocation() {
        return DEFAULT_LOCATION_GCJ;
    }

}
