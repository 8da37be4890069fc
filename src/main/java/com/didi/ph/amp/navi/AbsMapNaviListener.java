/*
 * Gives default bodies for many of the AMap navigation listener callbacks, so a subclass overrides
 * only the events it cares about and leaves the rest of the interface to itself. Most bodies are
 * empty, and several only write a log line. onLocationChange also writes the latest coordinates
 * into static fields of AMapNaviActivity, which is shared state other code can read. A subclass
 * that calls super keeps this logging and the position recording.
 */
package com.didi.ph.amp.navi;

import com.amap.api.navi.MyNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.didi.ph.amp.AMapNaviActivity;
import com.didi.ph.foundation.log.PLog;

/**
 * Abstract because it leaves some interface callbacks to subclasses, which must implement them.
 */
public abstract class AbsMapNaviListener implements MyNaviListener {

    /**
     * Taken from this class rather than getClass(), so subclasses log under the base class name as
     * well.
     */
    private static final String TAG = AbsMapNaviListener.class.getSimpleName();

    @Override
    public void onInitNaviFailure() {
        PLog.error(TAG, "onInitNaviFailure");
    }

    @Override
    public void onInitNaviSuccess() {
        PLog.error(TAG, "onInitNaviSuccess");
    }

    @Override
    public void onStartNavi(int type) {
        PLog.debug(TAG, "onStartNavi: " + type);
    }

    @Override
    public void onTrafficStatusUpdate() {
        PLog.debug(TAG, "onTrafficStatusUpdate");

    }

    /**
     * The location reaches the static fields only through this method, so an override that skips
     * super stops the last-position updates.
     */
    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
        // On a null location nothing is written, so the static fields keep the previous fix.
        if (aMapNaviLocation != null) {
            // Latitude and longitude are stored as two separate static fields, each read from the
            // same coordinate object.
            AMapNaviActivity.lastLatitude = aMapNaviLocation.getCoord().getLatitude();
            AMapNaviActivity.lastLongitude = aMapNaviLocation.getCoord().getLongitude();
            PLog.debug(TAG, "onLocationChange: " + aMapNaviLocation.getCoord().getLatitude() + " : " + aMapNaviLocation.getCoord().getLongitude());
        }
    }

    /**
     * This two-argument variant is ignored; only the single-string variant below logs the text.
     */
    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGetNavigationText(String text) {
        PLog.debug(TAG, "onGetNavigationText: " + text);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    /**
     * Only the yaw recalculation is logged; the traffic-jam variant below has an empty body.
     */
    @Override
    public void onReCalculateRouteForYaw() {
        PLog.debug(TAG, "onReCalculateRouteForYaw");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int index) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        PLog.debug(TAG, "Gps status = " + enabled);
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCameraInfo, AMapNaviCameraInfo endCameraInfo, int status) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * Assumes a non-null result with a non-null id array, since it reads the array length for the
     * log with no check.
     */
    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        // Logs how many route ids were returned, for example 3 when three alternatives were
        // computed.
        PLog.debug(TAG, "onCalculateRouteSuccess: " + aMapCalcRouteResult.getRouteid().length);
    }

    /**
     * Like the success variant, it dereferences the result without a null check.
     */
    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        PLog.debug(TAG, "onCalculateRouteFailure: " + aMapCalcRouteResult.getErrorCode() + " : " + aMapCalcRouteResult.getErrorDetail());
    }

    /**
     * All three OnUpdateTrafficFacility overloads are no-ops, so a subclass must override the one
     * the SDK actually calls.
     */
    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    /**
     * Both lane-info overloads are empty; the byte arrays are not read here.
     */
    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackground, byte[] laneRecommended) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void notifyParallelRoad(int type) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int type) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }
}
