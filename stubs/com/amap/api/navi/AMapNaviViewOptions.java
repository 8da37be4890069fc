// Stand-in for the navigation SDK's navigation-view settings: AMapNaviViewOptions.
package com.amap.api.navi;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    private boolean layoutVisible = true;
    private float pointX = 0.5f;
    private float pointY = 0.5f;
    private boolean afterRouteAutoGray;
    private boolean autoLockCar;
    private boolean autoNaviViewNightMode;
    private boolean modeCrossDisplayShow;
    private boolean realCrossDisplayShow;
    private boolean screenAlwaysBright;
    private int tilt;
    private boolean trafficBarEnabled;
    private boolean trafficInfoUpdateEnabled;
    private boolean trafficLayerEnabled;
    private boolean trafficLine;
    private RouteOverlayOptions routeOverlayOptions;

    public void setLayoutVisible(boolean visible) {
        layoutVisible = visible;
    }

    public boolean isLayoutVisible() {
        return layoutVisible;
    }

    public void setPointToCenter(double x, double y) {
        pointX = (float) x;
        pointY = (float) y;
    }

    public void setAfterRouteAutoGray(boolean on) {
        afterRouteAutoGray = on;
    }

    public void setAutoLockCar(boolean on) {
        autoLockCar = on;
    }

    public void setAutoNaviViewNightMode(boolean on) {
        autoNaviViewNightMode = on;
    }

    public void setModeCrossDisplayShow(boolean on) {
        modeCrossDisplayShow = on;
    }

    public void setRealCrossDisplayShow(boolean on) {
        realCrossDisplayShow = on;
    }

    public void setScreenAlwaysBright(boolean on) {
        screenAlwaysBright = on;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public void setTrafficBarEnabled(boolean on) {
        trafficBarEnabled = on;
    }

    public void setTrafficInfoUpdateEnabled(boolean on) {
        trafficInfoUpdateEnabled = on;
    }

    public void setTrafficLayerEnabled(boolean on) {
        trafficLayerEnabled = on;
    }

    public void setTrafficLine(boolean on) {
        trafficLine = on;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        routeOverlayOptions = options;
    }
}

