/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNHighwayInfo;
import com.baidu.navisdk.adapter.struct.BNRoadCondition;
import com.baidu.navisdk.adapter.struct.BNaviInfo;
import com.baidu.navisdk.adapter.struct.BNaviLocation;

import java.util.List;

/** Turn-by-turn guidance events; every callback is empty, so a subclass overrides the ones it needs. */
public class IBNaviListener {
    public enum DayNightMode {
        DAY, NIGHT
    }

    public enum Action {
        SHOW, HIDE, UPDATE
    }

    public enum MapStateMode {
        NORMAL, FULL_VIEW, FOLLOW
    }

    public void onGuideInfoUpdate(BNaviInfo naviInfo) {
    }

    public void onMapStateChange(MapStateMode mode) {
    }

    public void onEnlargeMapUpdate(Action action, View view, String name, int imgWidth, String strRouteIDs, Bitmap bitmap) {
    }

    public void onFastExitWayInfoUpdate(Action action, String name, int imageType, String dist) {
    }

    public void onMainSideBridgeUpdate(int mainSideBridge) {
    }

    public void onHighWayInfoUpdate(Action action, BNHighwayInfo info) {
    }

    public void onArrivedWayPoint(int wayPointIndex) {
    }

    public void onArriveDestination() {
    }

    public void onDayNightChanged(DayNightMode dayNightMode) {
    }

    public void onNotificationShow(String message) {
    }

    public void onLocationChange(BNaviLocation loc) {
    }

    public void onRoadConditionInfoUpdate(double totalConditionLength, List<BNRoadCondition> allRoadConditions) {
    }

    public void onHeavyTraffic() {
    }

    public void onRoadNameUpdate(String roadName) {
    }

    public void onSpeedUpdate(int speedKm, int speedPercent) {
    }

    public void onRemainInfoUpdate(int remainDist, int remainTime) {
    }

    public void onStartYawing(String msg) {
    }

    public void onYawingArriveViaPoint(int viaPointIndex) {
    }

    public void onYawingSuccess() {
    }

    public void onOverSpeed(int speed, int speedLimit) {
    }

    public void onNaviGuideEnd() {
    }

    public void onMainRouteChange(int routeIndex) {
    }

    public void onGuideViewModeChanged(int mode) {
    }
}
