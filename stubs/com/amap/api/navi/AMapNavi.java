// Stand-in for the navigation SDK's engine: computes no routes here; route requests fail through the listeners: AMapNavi.
package com.amap.api.navi;

import android.content.Context;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /**
     * Error reported for every route request: no engine here to compute one.
     */
    public static final int ERROR_NO_ENGINE = 0x7fff;

    private static AMapNavi instance;

    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final NaviSetting naviSetting = new NaviSetting();
    private boolean useInnerVoice;
    private int broadcastMode;
    private AMapCarInfo carInfo;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * Always a new empty map, because no route is computed here, while the SDK returns the
     * calculated paths keyed by route id.
     */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>();
    }

    public AMapNaviPath getNaviPath() {
        return null;
    }

    public boolean selectRouteId(int routeId) {
        return false;
    }

    /**
     * Sets one bit per flag, so avoiding congestion with multiple routes gives 1|16 = 17, while
     * the SDK maps these flags to its own fixed strategy codes.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        int strategy = 0;
        if (avoidCongestion) {
            strategy |= 1;
        }
        if (avoidHighway) {
            strategy |= 2;
        }
        if (avoidCost) {
            strategy |= 4;
        }
        if (prioritiseHighway) {
            strategy |= 8;
        }
        if (multipleRoute) {
            strategy |= 16;
        }
        return strategy;
    }

    private boolean noRoute() {
        AMapCalcRouteResult result = new AMapCalcRouteResult();
        result.setErrorCode(ERROR_NO_ENGINE);
        result.setErrorDetail("no navigation engine");
        for (AMapNaviListener listener : listeners) {
            listener.onCalculateRouteFailure(result);
        }
        return false;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return noRoute();
    }

    public boolean calculateDriveRoute(List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return noRoute();
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return noRoute();
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return noRoute();
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return noRoute();
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return noRoute();
    }

    /**
     * Without a computed route there is nothing to guide along.
     */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
        navigating = false;
    }

    public void setUseInnerVoice(boolean use) {
        useInnerVoice = use;
    }

    public void setBroadcastMode(int mode) {
        broadcastMode = mode;
    }

    public NaviSetting getNaviSetting() {
        return naviSetting;
    }

    public void setCarInfo(AMapCarInfo carInfo) {
        this.carInfo = carInfo;
    }

    /**
     * Only clears the listeners and keeps the singleton, so getInstance returns this same object
     * afterwards, while the SDK's destroy releases the navigation instance.
     */
    public void destroy() {
        listeners.clear();
    }
}

