/*
 * Passes AMap navigation events on to JavaScript callbacks and to an optional
 * TBTLightNavigatorManager. Callers build it with the AMapNavi instance and then register
 * callbacks through the setters; an event whose callback is unset is only logged by the base class
 * or dropped. A route calculation result is turned into a list of DDRouteInfo, holding time,
 * distance, coordinates, toll, labels and per-step road names, and sent with a status of 0 for
 * success, 1 for error code 31 and -1 for failure. The calculated route ids are stored in the
 * RouteManager singleton, and onSelectRouteId later looks a path up by the selected index, so a
 * calculation has to come before a selection. Static flags on HMXAMapView decide which route
 * events are reported.
 */
package com.didi.ph.amp.navi;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AmapCarLocation;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.NaviCongestionInfo;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.ph.amp.HMXAMapView;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.ph.amp.model.DDNaviInfo;
import com.didi.ph.amp.model.DDNaviLink;
import com.didi.ph.amp.model.DDNaviStep;
import com.didi.ph.amp.model.DDRouteInfo;
import com.didi.ph.amp.utils.FastNaviUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DDNaviListener extends AbsMapNaviListener {
    //路径规划成功
    private static final int CALCULATE_DRIVE_ROUTE_SUCCESS = 0;
    /**
     * Sent with a null payload when the SDK reports error code 31, instead of the -1 failure list.
     */
    private static final int CALCULATE_DRIVE_ROUTE_NOT_ALLOWED = 1;
    //路径规划失败
    private static final int CALCULATE_DRIVE_ROUTE_FAILED = -1;
    /**
     * Optional; when set, it receives the traffic refreshes and every location update.
     */
    private TBTLightNavigatorManager tbtNavigatorManager;
    /**
     * Each callback stays null until its setter runs, and the matching event then skips the
     * JavaScript side.
     */
    private JSCallback gpsStatusCallback, naviInfoCallback, yawRecalculateCallback, trafficJamRecalculateCallback;
    private JSCallback mNavigationTextCallBack;

    /**
     * Receives the status code and route list from both calculation callbacks and from
     * onSelectRouteId.
     */
    private JSCallback mRouteResultCallBack;

    /**
     * Used to read the computed paths after a calculation, and dereferenced there without a null
     * check.
     */
    private AMapNavi aMapNavi;

    public DDNaviListener(AMapNavi aMapNavi) {
        this.aMapNavi = aMapNavi;
    }

    public void setTbtNavigatorManager(TBTLightNavigatorManager tbtNavigatorManager) {
        this.tbtNavigatorManager = tbtNavigatorManager;
    }


    public void setGpsStatusCallback(JSCallback gpsStatusCallback) {
        this.gpsStatusCallback = gpsStatusCallback;
    }

    public void setNaviInfoCallback(JSCallback naviInfoCallback) {
        this.naviInfoCallback = naviInfoCallback;
    }

    public void setRouteResultCallback(JSCallback callback) {
        this.mRouteResultCallBack = callback;
    }

    public void setNavigationTextCallback(JSCallback callback) {
        this.mNavigationTextCallBack = callback;
    }

    public void setYawRecalculateCallback(JSCallback yawRecalculateCallback) {
        this.yawRecalculateCallback = yawRecalculateCallback;
    }

    public void setTrafficJamRecalculateCallback(JSCallback trafficJamRecalculateCallback) {
        this.trafficJamRecalculateCallback = trafficJamRecalculateCallback;
    }

    @Override
    public void onGetNavigationText(String text) {
        // The base class logs the text before it is forwarded unchanged.
        super.onGetNavigationText(text);
        if (mNavigationTextCallBack != null) {
            mNavigationTextCallBack.E(text);
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        // The base call logs the error code and detail first.
        super.onCalculateRouteFailure(aMapCalcRouteResult);

        if (mRouteResultCallBack != null) {
            // Any code other than 31 becomes status -1 with one DDRouteInfo carrying the text;
            // code 2 with detail "x" becomes "code:2 detail:x".
            if (aMapCalcRouteResult.getErrorCode() != 31) {
                List<DDRouteInfo> ddRouteInfos = new ArrayList<>();
                DDRouteInfo ddRouteInfo = new DDRouteInfo("code:" + aMapCalcRouteResult.getErrorCode() + " detail:" + aMapCalcRouteResult.getErrorDetail() + "");
                ddRouteInfos.add(ddRouteInfo);
                mRouteResultCallBack.E(CALCULATE_DRIVE_ROUTE_FAILED, ddRouteInfos);
            } else {
                mRouteResultCallBack.E(CALCULATE_DRIVE_ROUTE_NOT_ALLOWED, null);
            }
        }
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        super.onCalculateRouteSuccess(aMapCalcRouteResult);

        // Runs when isGotoAMapNavi is set or isGotoShowRoute is clear; with isGotoAMapNavi false
        // and isGotoShowRoute true, neither the callback nor the traffic refresh below happens.
        if (HMXAMapView.isGotoAMapNavi || !HMXAMapView.isGotoShowRoute) {
            if (mRouteResultCallBack != null) {
                int[] ids = aMapCalcRouteResult.getRouteid();
                // The ids are stored only when a result callback is registered, and
                // onSelectRouteId depends on them.
                RouteManager.getInstance().setRouteIds(ids);
                HashMap<Integer, AMapNaviPath> naviPaths = aMapNavi.getNaviPaths();
                List<DDRouteInfo> ddRouteInfos = new ArrayList<>();
                // With no path map, it falls back to the single current path from getNaviPath.
                if (naviPaths == null || naviPaths.size() == 0) { //if naviPaths == null, use aMapnavi.getNaviPath method to get the single route info
                    AMapNaviPath route = aMapNavi.getNaviPath();

                    // The reported id stays -1 unless exactly one id came back; two ids with a
                    // single path give the route id "-1".
                    int id = -1;
                    if (ids != null && ids.length == 1) {
                        id = ids[0];
                    }
                    if (route != null) {
                        int distance = route.getAllLength();
                        int time = route.getAllTime();
                        int price = route.getTollCost();
                        List<AMapNaviStep> aMapNaviStepList = route.getSteps();
                        String labels = route.getLabels();

                        // The step count is reported as its own field, next to the converted step
                        // list.
                        int stepSize = route.getStepsCount();

                        List<DDNaviStep> ddNaviStepList = new ArrayList<>();
                        // Each step becomes a DDNaviStep holding the road names of its links, in
                        // link order.
                        for (AMapNaviStep aMapNaviStep : aMapNaviStepList) {
                            List<AMapNaviLink> aMapNaviLinkList = aMapNaviStep.getLinks();
                            List<DDNaviLink> ddNaviLinkList = new ArrayList<>();
                            ddNaviStepList.add(new DDNaviStep(ddNaviLinkList));
                            for (AMapNaviLink aMapNaviLink : aMapNaviLinkList) {
                                ddNaviLinkList.add(new DDNaviLink(aMapNaviLink.getRoadName()));
                            }
                        }

                        // Every path coordinate becomes one DDLatLng in the same order.
                        List<NaviLatLng> ddLatLngList = route.getCoordList();

                        List<DDLatLng> ddLatLngs = new ArrayList<>();
                        for (NaviLatLng ddLatLng : ddLatLngList) {
                            ddLatLngs.add(new DDLatLng(ddLatLng.getLatitude(), ddLatLng.getLongitude()));
                        }
                        ddRouteInfos.add(new DDRouteInfo(id + "", time, distance, ddLatLngs, price, labels, stepSize, ddNaviStepList));
                    }
                } else {
                    // Walks the ids in the order the SDK returned them and skips any id with no
                    // path in the map, so the list can be shorter than ids. This branch reads ids
                    // without a null check.
                    for (int i = 0; i < ids.length; i++) {
                        int id = ids[i];
                        AMapNaviPath route = naviPaths.get(id);
                        if (route != null) {
                            int distance = route.getAllLength();
                            int time = route.getAllTime();
                            int price = route.getTollCost();
                            List<AMapNaviStep> aMapNaviStepList = route.getSteps();
                            int stepSize = route.getStepsCount();
                            String labels = route.getLabels();

                            List<DDNaviStep> ddNaviStepList = new ArrayList<>();
                            for (AMapNaviStep aMapNaviStep : aMapNaviStepList) {
                                List<AMapNaviLink> aMapNaviLinkList = aMapNaviStep.getLinks();
                                List<DDNaviLink> ddNaviLinkList = new ArrayList<>();
                                ddNaviStepList.add(new DDNaviStep(ddNaviLinkList));
                                for (AMapNaviLink aMapNaviLink : aMapNaviLinkList) {
                                    ddNaviLinkList.add(new DDNaviLink(aMapNaviLink.getRoadName()));
                                }
                            }

                            List<NaviLatLng> ddLatLngList = route.getCoordList();

                            List<DDLatLng> ddLatLngs = new ArrayList<>();
                            for (NaviLatLng ddLatLng : ddLatLngList) {
                                ddLatLngs.add(new DDLatLng(ddLatLng.getLatitude(), ddLatLng.getLongitude()));
                            }
                            ddRouteInfos.add(new DDRouteInfo(id + "", time, distance, ddLatLngs, price, labels, stepSize, ddNaviStepList));
                        }
                    }
                }


                // An empty list, for example when every path lookup failed, is reported as failure
                // with "code:-1 detail:route == null".
                if (ddRouteInfos.size() != 0) {
                    mRouteResultCallBack.E(CALCULATE_DRIVE_ROUTE_SUCCESS, ddRouteInfos);
                } else {
                    DDRouteInfo ddRouteInfo = new DDRouteInfo("code:-1 detail:route == null");
                    ddRouteInfos.add(ddRouteInfo);
                    //路径规划失败
                    mRouteResultCallBack.E(CALCULATE_DRIVE_ROUTE_FAILED, ddRouteInfos);
                }
            }
            // Runs whenever the flag check passes, whether or not a result callback is registered.
            if (tbtNavigatorManager != null) {
                tbtNavigatorManager.onTrafficStatusUpdate();
            }
        }
    }

    @Override
    public void onTrafficStatusUpdate() {
        super.onTrafficStatusUpdate();
        // The manager gets the same traffic refresh as after a successful calculation.
        if (tbtNavigatorManager != null) {
            tbtNavigatorManager.onTrafficStatusUpdate();
        }
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        super.onLocationChange(aMapNaviLocation);
        if (tbtNavigatorManager != null) {
            // The location is forwarded as received, null included, after the base class has
            // recorded it.
            tbtNavigatorManager.updateLocation(aMapNaviLocation, false);
        }
    }


    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

        // Does nothing while FastNaviUpdateUtils reports a long-click block or no callback is set,
        // and each update builds a fresh DDNaviInfo.
        if (!FastNaviUpdateUtils.isLongClickBlocked() && naviInfoCallback != null) {
            DDNaviInfo ddNaviInfo = new DDNaviInfo();
            ddNaviInfo.remainDistance = naviInfo.getPathRetainDistance();
            ddNaviInfo.remainTime = naviInfo.getPathRetainTime();
            ddNaviInfo.iconType = naviInfo.getIconType();
            ddNaviInfo.nextRoadName = naviInfo.getNextRoadName();
            ddNaviInfo.curStepRetainDistance = naviInfo.getCurStepRetainDistance();
            // 1 when isGotoAMapNavi is set, otherwise 0.
            ddNaviInfo.professionalNavi = HMXAMapView.isGotoAMapNavi ? 1 : 0;
            ddNaviInfo.professionalNavi = HMXAMapView.isGotoAMapNavi ? 1 : 0;
            // Always sends the constant 1 as the first argument, followed by the info object.
            naviInfoCallback.E(1, ddNaviInfo);
        }
    }

    @Override
    public void onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw();
        if (yawRecalculateCallback != null) {
            // The callback is invoked with no arguments; the new route comes later through
            // onCalculateRouteSuccess.
            yawRecalculateCallback.E();
        }
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        super.onReCalculateRouteForTrafficJam();
        if (trafficJamRecalculateCallback != null) {
            trafficJamRecalculateCallback.E();
        }
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        super.onGpsOpenStatus(enabled);
        if (gpsStatusCallback != null) {
            gpsStatusCallback.E(enabled);
        }
    }

    @Override
    public void onSelectRouteId(int index) {

        // The index is stored before the flag check, so RouteManager tracks the selection even
        // when nothing is reported.
        RouteManager.getInstance().setSelectIndex(index);
        // A narrower gate than the calculation path: both isGotoAMapNavi set and isGotoShowRoute
        // clear are required.
        if (HMXAMapView.isGotoAMapNavi && !HMXAMapView.isGotoShowRoute) {
            // Maps the selected index to a route id from the last stored calculation; if the index
            // lies beyond the stored array, the lookup throws.
            int id = RouteManager.getInstance().getRouteIds()[RouteManager.getInstance().getSelectIndex()];
            HashMap<Integer, AMapNaviPath> naviPaths = aMapNavi.getNaviPaths();
            // A null map or an unknown id leaves the list empty.
            AMapNaviPath route = naviPaths == null ? null : naviPaths.get(id);
            List<DDRouteInfo> ddRouteInfos = new ArrayList<>();
            if (route != null) {
                int distance = route.getAllLength();
                int time = route.getAllTime();
                int price = route.getTollCost();
                List<AMapNaviStep> aMapNaviStepList = route.getSteps();
                int stepSize = route.getStepsCount();
                String labels = route.getLabels();

                List<DDNaviStep> ddNaviStepList = new ArrayList<>();
                for (AMapNaviStep aMapNaviStep : aMapNaviStepList) {
                    List<AMapNaviLink> aMapNaviLinkList = aMapNaviStep.getLinks();
                    List<DDNaviLink> ddNaviLinkList = new ArrayList<>();
                    ddNaviStepList.add(new DDNaviStep(ddNaviLinkList));
                    for (AMapNaviLink aMapNaviLink : aMapNaviLinkList) {
                        ddNaviLinkList.add(new DDNaviLink(aMapNaviLink.getRoadName()));
                    }
                }

                List<NaviLatLng> ddLatLngList = route.getCoordList();

                List<DDLatLng> ddLatLngs = new ArrayList<>();
                for (NaviLatLng ddLatLng : ddLatLngList) {
                    ddLatLngs.add(new DDLatLng(ddLatLng.getLatitude(), ddLatLng.getLongitude()));
                }
                ddRouteInfos.add(new DDRouteInfo(id + "", time, distance, ddLatLngs, price, labels, stepSize, ddNaviStepList));
            }

            // Unlike the calculation path, an empty result is not reported as failure; nothing is
            // sent.
            if (ddRouteInfos.size() != 0 && mRouteResultCallBack != null) {
                mRouteResultCallBack.E(CALCULATE_DRIVE_ROUTE_SUCCESS, ddRouteInfos);
            }
        }
    }

    /**
     * These overrides are not in the base class and all have empty bodies.
     */
    @Override
    public void carProjectionChange(AmapCarLocation amapCarLocation) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo innerNaviInfo) {

    }

    @Override
    public void onInnerNaviInfoUpdate(InnerNaviInfo[] innerNaviInfos) {

    }

    @Override
    public void onStopNavi() {

    }

    @Override
    public void onUpdateNaviPath() {

    }

    @Override
    public void onUpdateTmcStatus(NaviCongestionInfo naviCongestionInfo) {

    }

    @Override
    public void onSuggestChangePath(long oldPathId, long newPathId, int oldPriority, String description) {

    }

    @Override
    public void onGpsSignalWeak(boolean weak) {

    }

    @Override
    public void updateBackupPath(NaviPath[] backupPaths) {

    }
}
