// Stand-in for the navigation SDK's route overlay (draws nothing): RouteOverLay.
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import com.amap.api.maps.AMap;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.RouteOverlayOptions;

public class RouteOverLay {
    private final AMap map;
    private AMapNaviPath path;
    private RouteOverlayOptions options;
    private boolean trafficLine = true;
    private boolean arrowVisible = true;
    private boolean trafficLightsVisible = true;
    private Bitmap startPointBitmap;
    private Bitmap endPointBitmap;
    private Bitmap wayPointBitmap;
    private int zIndex;
    private float width = 40f;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        this.options = options;
        if (options != null && options.getLineWidth() > 0) {
            width = options.getLineWidth();
        }
    }

    public RouteOverlayOptions getRouteOverlayOptions() {
        return options;
    }

    public float getWidth() {
        return width;
    }

    public void setStartPointBitmap(Bitmap bitmap) {
        startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        endPointBitmap = bitmap;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        wayPointBitmap = bitmap;
    }

    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void setTrafficLightsVisible(boolean visible) {
        trafficLightsVisible = visible;
    }

    /**
     * Greys out the part of the route already driven, up to the given location.
     */
    public void updatePolyline(AMapNaviLocation location) {
    }

    public void setAMapNaviPath(AMapNaviPath path) {
        this.path = path;
    }

    public void setTrafficLine(boolean on) {
        trafficLine = on;
    }

    public void setArrowOnRoute(boolean visible) {
        arrowVisible = visible;
    }

    /**
     * This and the other map methods below have empty bodies here, so nothing is drawn, removed or
     * zoomed; the SDK overlay draws the route on the map and moves the camera to fit it.
     */
    public void addToMap() {
    }

    public void removeFromMap() {
    }

    public void zoomToSpan() {
    }

    public void destroy() {
    }
}

