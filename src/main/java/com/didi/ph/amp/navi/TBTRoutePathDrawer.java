/*
 * Draws the start and end markers and moves the camera and start marker as locations arrive, in
 * one of two modes. Car-north mode (0) re-centres or rotates the camera to the vehicle bearing and
 * keeps the marker upright. Map-north mode (1) leaves the camera alone and turns a flat marker by
 * the bearing. Touches recorded by onMapTouch pause camera following and keep the user's zoom for
 * up to 15 seconds. Drawing a marker again removes the one it replaces.
 */
package com.didi.ph.amp.navi;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviLocation;
import com.didi.ph.amp.utils.AMapUtils;
import com.didi.hummerx.comp.lib.baidu.utils.UIUtils;
import com.didi.ph.foundation.log.PLog;

/**
 * <pre>
 *     desc   : 导航路线绘制
 * </pre>
 */
public class TBTRoutePathDrawer {

    private static final String TAG = "RoutePathDrawer";

    public static final int NAVI_MODE_CAR_NORTH = 0;
    public static final int NAVI_MODE_MAP_NORTH = 1;
    public static final float DEFAULT_ZOOM = 16.5f;
    private static final float DEFAULT_TILT = 15;
    private static final int ANIMATION_DURATION = 400;

    /**
     * Stays car-north until switchNaviMode is called. Only the two switch methods change it.
     */
    private int naviMode = NAVI_MODE_CAR_NORTH;

    /**
     * Last valid location, read by cameraCallback when a follow animation ends.
     */
    private AMapNaviLocation currentLocation;

    private Marker startMarker;
    private Marker endMarker;
    private AMap mAMap;
    private Context context;
    /**
     * Set on touch-down and cleared by switchNaviMode. With lastTouchTime, it decides whether the
     * user's zoom is kept.
     */
    private boolean userZoomed = false;
    /**
     * Uptime in milliseconds of the last ACTION_DOWN, compared against a 15,000 ms window.
     */
    private long lastTouchTime;
    private boolean touching = false;

    public TBTRoutePathDrawer(AMap aMap, Context context, TBTDrawableManager drawableManager) {
        mAMap = aMap;
        this.context = context;
    }

    /**
     * Passes a null context. The marker-option builders read resources from the context, so they
     * can't be used on an instance built this way.
     */
    public TBTRoutePathDrawer(AMap aMap) {
        this(aMap, null, null);
    }

    /**
     * 绘制起点
     */
    public void drawStartMarker(MarkerOptions options) {
        PLog.debug(TAG, "[drawStartMarker]");
        if (startMarker != null) {
            startMarker.remove();
        }
        startMarker = mAMap.addMarker(options);
        startMarker.setVisible(true);
        // Centring the anchor puts the icon's middle on the coordinate, so rotations pivot there.
        startMarker.setAnchor(0.5f, 0.5f);
    }

    public void setInfoWindowAdapter(AMap.InfoWindowAdapter infoWindowAdapter) {
        if (mAMap == null) {
            return;
        }
        mAMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    public void showStartInfoWindow() {
        if (startMarker != null) {
            startMarker.showInfoWindow();
        }
    }

    public Marker getStartMarker() {
        return startMarker;
    }

    public Marker getEndMarker() {
        return endMarker;
    }

    public void hideStartInfoWindow() {
        if (startMarker != null) {
            startMarker.hideInfoWindow();
        }
    }

    /**
     * 绘制起点
     */
    public void drawStartMarkerAt(LatLng starPoint, int startResId) {
        drawStartMarker(createStartMarkerOptions(starPoint, startResId));
    }

    /**
     * 绘制终点
     */
    public void drawEndMarker(MarkerOptions options) {
        PLog.debug(TAG, "[drawEndMarker]");
        if (endMarker != null) {
            endMarker.remove();
        }
        // No anchor is set here or in createEndMarkerOptions, so the end icon keeps the map's
        // default anchor.
        endMarker = mAMap.addMarker(options);
        endMarker.setVisible(true);
    }

    /**
     * 绘制终点
     */
    public void drawEndMarkerAt(LatLng endPoint, int endResId) {
        drawEndMarker(createEndMarkerOptions(endPoint, endResId));
    }

    /**
     * 隐藏起点图标
     */
    public void hideStartMarker() {
        // Only hides the marker and keeps the object, so a later drawStartMarker still removes it.
        if (startMarker != null) {
            startMarker.setVisible(false);
        }
    }

    /**
     * 隐藏终点图标
     */
    public void hideEndMarker() {
        if (endMarker != null) {
            endMarker.setVisible(false);
        }
    }

    /**
     * 更新起点图标
     */
    private CancelableCallback cameraCallback = new CancelableCallback() {
        @Override
        public void onFinish() {
            if (currentLocation.getCoord() != null) {
                LatLng latLng = new LatLng(currentLocation.getCoord().getLatitude(),
                    currentLocation.getCoord().getLongitude());
                // Locations outside the AMap data area are never used to place the marker.
                if (startMarker != null && AMapUtils.isInAMapDataArea(context, latLng)) {
                    startMarker.setRotateAngle(0);
                    startMarker.setPosition(latLng);
                }
            }
        }

        @Override
        public void onCancel() {
        }
    };

    public void updateCurrentLocation(AMapNaviLocation location, boolean prepareNavi, boolean resetZoomIfOutOfDataArea) {
        // Rejected locations leave currentLocation unchanged.
        if (location == null || location.getCoord() == null) {
            PLog.error(TAG, "[updateCurrentLocation] location is null.");
            return;
        }
        currentLocation = location;
        LatLng latLng = new LatLng(currentLocation.getCoord().getLatitude(), currentLocation.getCoord().getLongitude());
        switch (naviMode) {
            case NAVI_MODE_CAR_NORTH:
                // Outside the data area, car-north mode moves neither the marker nor the camera.
                if (startMarker != null && AMapUtils.isInAMapDataArea(context, latLng)) {
                    startMarker.setRotateAngle(0);
                    startMarker.setPosition(latLng);
                    float currentZoom = DEFAULT_ZOOM;
                    if (!prepareNavi) {
                        // While a finger is down, following pauses for 15 s after the touch. With
                        // a touch at 100000 ms, an update at 110000 (gap 10000) is skipped, and
                        // one at 116000 (gap 16000) follows again.
                        if (touching && SystemClock.uptimeMillis() - lastTouchTime < 15 * 1000) {
                            return;
                        }
                        if (resetZoomIfOutOfDataArea) {
                            // A zoom the user set within 15 s is kept if it lies within 5 to 19.
                            // For example, 12 stays 12, while 3 or 20 falls back to 16.5.
                            if (userZoomed && SystemClock.uptimeMillis() - lastTouchTime < 15 * 1000) {
                                currentZoom = mAMap.getCameraPosition().zoom;
                                if (currentZoom < 5 || currentZoom > 19) {
                                    currentZoom = DEFAULT_ZOOM;
                                }
                            }
                            CameraPosition cameraPosition = new CameraPosition(
                                latLng, currentZoom,
                                mAMap.getCameraPosition().tilt,
                                location.getBearing());
                            mAMap.animateCamera(
                                CameraUpdateFactory.newCameraPosition(cameraPosition),
                                ANIMATION_DURATION, cameraCallback);
                        } else {
                            // Keeps the current target and zoom and only turns the camera to the
                            // vehicle bearing.
                            CameraPosition cameraPosition = new CameraPosition(
                                mAMap.getCameraPosition().target,
                                mAMap.getCameraPosition().zoom,
                                mAMap.getCameraPosition().tilt,
                                location.getBearing());
                            mAMap.animateCamera(
                                CameraUpdateFactory.newCameraPosition(cameraPosition),
                                ANIMATION_DURATION, cameraCallback);
                        }
                    } else {
                        // While preparing, only the zoom is reset; the target and bearing stay.
                        mAMap.animateCamera(
                            CameraUpdateFactory.zoomTo(DEFAULT_ZOOM),
                            ANIMATION_DURATION, cameraCallback);
                    }
                }
                break;
            case NAVI_MODE_MAP_NORTH:
                if (startMarker != null) {
                    // The marker is flat in this mode. A bearing of 90 gives a rotate angle of
                    // 270; the camera isn't touched.
                    startMarker.setRotateAngle(360 - location.getBearing());
                    startMarker.setPosition(latLng);
                }
                break;
            default:
                break;
        }
    }

    public void switchNaviMode(int naviMode) {
        // Resetting means the new mode starts at the default zoom until the next touch. A value
        // other than 0 or 1 matches no case and leaves the mode unchanged.
        userZoomed = false;
        switch (naviMode) {
            case NAVI_MODE_CAR_NORTH:
                switchToCarNorthMode();
                break;
            case NAVI_MODE_MAP_NORTH:
                switchToMapNorthMode();
                break;
        }
    }

    public int getNaviMode() {
        return naviMode;
    }

    /**
     * 切换到车头朝上
     */
    private void switchToCarNorthMode() {
        PLog.debug(TAG, "[switchModeToCarNorth]");
        naviMode = NAVI_MODE_CAR_NORTH;
        int mapCenterX = UIUtils.getScreenWidth(context);
        // Focus point: x is half the screen width; y is 125 dp plus 70% of the height left after
        // 125 dp and 40 dp. If dpToPx gives 375 and 120 on a 2000 px screen, y = 375 + (int)(0.7 ×
        // 1505) = 375 + 1053 = 1428.
        int mapBottomPadding = (int) (0.7 * (UIUtils.getScreenHeight(context)
            - UIUtils.dpToPx(context, 125)
            - UIUtils.dpToPx(context, 40)));

        int mapCenterY = UIUtils.dpToPx(context, 125) + mapBottomPadding;

        // Clamps y to 70% of the screen height when the sum falls below the screen's bottom edge.
        if (mapCenterY > UIUtils.getScreenHeight(context)) {
            mapCenterY = (int) (0.7 * UIUtils.getScreenHeight(context));
        }

        mAMap.setPointToCenter(mapCenterX / 2, mapCenterY);
        if (startMarker != null) {
            startMarker.setRotateAngle(0);
            startMarker.setFlat(false);
            // Centres on the marker at zoom 16.5, tilt 15 and bearing 0. No callback is passed, so
            // the marker isn't repositioned afterwards.
            CameraPosition cameraPosition = new CameraPosition(startMarker.getPosition(),
                DEFAULT_ZOOM,
                DEFAULT_TILT,
                0);
            mAMap.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                ANIMATION_DURATION, null);
        }

    }

    /**
     * 切换到正北朝上
     */
    private void switchToMapNorthMode() {
        PLog.debug(TAG, "[switchModeToMapNorth]");
        naviMode = NAVI_MODE_MAP_NORTH;
        // Moves the focus point back to the screen centre without animating the camera.
        mAMap.setPointToCenter(UIUtils.getScreenWidth(context)
                / 2, UIUtils.getScreenHeight(context)
                / 2);
        if (startMarker != null) {
            startMarker.setRotateAngle(360);
            // A flat marker lies on the map surface, so its rotation is measured against the map.
            startMarker.setFlat(true);
        }
    }

    /**
     * 创建待规划的起点marker
     */
    public MarkerOptions createStartMarkerOptions(LatLng starPoint, int startResId) {
        // The start marker uses perspective and a centred anchor; the end marker below uses
        // neither.
        MarkerOptions options = new MarkerOptions()
            .position(starPoint)
            .icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    context.getResources(), startResId)))
            .draggable(false)
            .perspective(true)
            .anchor(0.5f, 0.5f);

        return options;
    }

    /**
     * 创建待规划的终点marker
     */
    public MarkerOptions createEndMarkerOptions(LatLng endPoint, int endResId) {
        MarkerOptions options = new MarkerOptions()
            .position(endPoint)
            .icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(
                    context.getResources(), endResId)))
            .draggable(false);

        return options;
    }

    public void onMapTouch(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP change state. MOVE or CANCEL events leave touching as it
        // was, and the 15 s window still limits the pause.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touching = true;
            lastTouchTime = SystemClock.uptimeMillis();
            userZoomed = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
        }
    }
}
