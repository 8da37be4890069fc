/*
 * Listens to AMap navigation events but acts on only two of them. When a route calculation
 * succeeds with an AMapCalcRouteResult, it draws the navigator's current path through a
 * NaviRouteOverlay and then starts navigation. On each NaviInfo update, it writes the remaining
 * distance and remaining minutes into the given TextView. Every other callback has an empty body.
 * The overlay passed to the constructor may be null; it is then built on the first successful
 * route and reused after that.
 */
package com.didi.marketguide.utils;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.didi.marketguide.R;
import com.didi.ph.amp.navi.NaviRouteOverlay;
import com.didiglobal.express.driver.service.log.LogService;

public class MarketMapNaviListener implements AMapNaviListener {

    /**
     * Starts as the constructor argument, possibly null, and after the first route success holds
     * the overlay that later routes redraw into.
     */
    private NaviRouteOverlay routeOverlay;
    private AMap aMap;
    private AMapNavi navi;
    private Context context;
    /**
     * Overwritten on every onNaviInfoUpdate, so it always shows the most recent remaining distance
     * and time.
     */
    private TextView textView;


    public MarketMapNaviListener(AMapNavi navi, AMap aMap, NaviRouteOverlay routeOverlay, Context context, TextView textView) {
        this.navi = navi;
        this.routeOverlay = routeOverlay;
        this.aMap = aMap;
        this.context = context;
        this.textView = textView;
    }

    /**
     * This and the other empty callbacks satisfy the interface only; events such as init failure,
     * yaw reroute or arrival change nothing on the map or in the text view.
     */
    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int naviType) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    /**
     * Arrival does not clear the text view, so it keeps the last remaining-distance text.
     */
    @Override
    public void onArriveDestination() {

    }

    /**
     * Route failures, like the overload taking AMapCalcRouteResult further down, leave the map and
     * the text view unchanged.
     */
    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }


    @Override
    public void onNaviInfoUpdate(NaviInfo naviinfo) {


        // Passed through formatDistance, so 2345 shows as "2.34公里".
        int retainDistance = naviinfo.getPathRetainDistance();
        // Integer division by 60 truncates, so 150 becomes 2 and 59 becomes 0.
        int retainTime = naviinfo.getPathRetainTime() / 60;

        LogService.getInstance().debug(NaviUtil.formatDistance(retainDistance)+" "+retainTime);
        // The string is the text_retain resource, the formatted distance, a space, the minute
        // count, then the text_minute resource.
        textView.setText(context.getResources().getString(R.string.text_retain)
                +NaviUtil.formatDistance(retainDistance)+" "+retainTime
                +context.getResources().getString(R.string.text_minute));
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    /**
     * This int[] overload is empty; only the overload taking AMapCalcRouteResult draws the route.
     */
    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {

    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo facilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo facilityInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat modeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(
            AimLessModeCongestionInfo congestionInfo) {

    }

    @Override
    public void onPlayRing(int ringType) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        //绘制路线
        AMapNaviPath path = navi.getNaviPath();
        // The path is read from the navigator rather than from the result argument; if it is null,
        // nothing is drawn but navigation still starts below.
        if (null != path) {
            if (null == routeOverlay) {
                // The overlay is created only once, with the current path, and
                // applyOverlayOptions(false) runs only at creation, not on reuse.
                routeOverlay = new NaviRouteOverlay(aMap, path, context);
                routeOverlay.applyOverlayOptions(false);

            }
            if (null != routeOverlay) {
                // The newest path is set before addToMap, so a reused overlay draws this route and
                // not an earlier one.
                routeOverlay.setAMapNaviPath(path);
                routeOverlay.addToMap();
            }
        }

        // Runs on every successful calculation, whether or not a path was drawn.
        navi.startNavi(1);
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] facilityInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

}
