/*
 * Wraps an AMap navigation view as a Hummer component, so script code can place the map, calculate
 * ride routes, start and stop navigation, and receive navigation events through callbacks. The
 * constructor builds the native view and camera handle that every other method uses. One lazily
 * created DDNaviListener is shared by the route calls and all the callback setters, so a callback
 * set before or after a route request lands on the same object. Lifecycle callbacks forward
 * create, resume, pause and destroy to the native view, and destroy also stops navigation and
 * detaches the listener.
 */
package com.didi.ph.amp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviLatLng;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.component.view.View;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.lifecycle.IFullLifeCycle;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.ph.amp.navi.DDNaviListener;
import com.didi.ph.foundation.log.PLog;

@Component("HMXAMapNaviView")
public class HMXAMapNaviView extends View implements AMapNaviViewListener, IFullLifeCycle {
    private static final String TAG = "HMXAMapNaviView";

    @JsProperty("centerCoordinate")
    public DDLatLng centerCoordinate;

    /**
     * Builds the native map view here, so it exists before any script property or method call
     * reaches this component.
     */
    public HMXAMapNaviView(HummerContext hummerContext, JSValue jsValue, String viewId) {
        super(hummerContext, jsValue, viewId);
        this.mHummerContext = hummerContext;
        initNaviMapView();
    }

    private HummerContext mHummerContext;
    private AMap mAMap;
    private AMapNaviView mNaviMapView;
    private DDNaviListener mDDNaviListener;

    /**
     * Nests the navigation view, filling its parent, inside a LinearLayout that is added to the
     * component's root view. It then caches the AMap for camera work, registers this object for
     * view events and sets the default anchor point.
     */
    private void initNaviMapView() {
        mNaviMapView = new AMapNaviView(mHummerContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout tools = new LinearLayout(mHummerContext);
        tools.addView(mNaviMapView, params);
        getView().addView(tools, params);
        mAMap = mNaviMapView.getMap();
        mNaviMapView.setAMapNaviViewListener(this);
        adjustPointToCenter();
    }

    /**
     * Creates the listener once and reuses it afterwards, so callbacks registered earlier are kept
     * when a route is calculated later.
     */
    private void prepareNaviListener() {
        if (mDDNaviListener == null) {
            mDDNaviListener = new DDNaviListener(AMapNavi.getInstance(mHummerContext));
        }
    }

    /**
     * Moves the camera without animation and keeps the current zoom, while tilt and bearing reset
     * to 0. For example, at zoom 15 a new coordinate gives a camera at that point, zoom 15, 0, 0.
     * Null input is logged and ignored.
     */
    public void setCenterCoordinate(DDLatLng latLng) {
        if (latLng == null) {
            PLog.debug(TAG, "latLng is null");
            return;
        }
        CameraPosition cameraPosition = new CameraPosition(new LatLng(latLng.lat, latLng.lng), mAMap.getCameraPosition().zoom, 0f, 0f);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mAMap.moveCamera(cameraUpdate);
    }

    /**
     * Reads the live camera target rather than the last value set, so it reflects any pan by the
     * user.
     */
    public DDLatLng getCenterCoordinate() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return null;
        }
        LatLng latLng = mAMap.getCameraPosition().target;
        return new DDLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Applies the 0.5, 0.5 anchor during construction; setPointToCenter later replaces it with the
     * same options call.
     */
    private void adjustPointToCenter() {
        AMapNaviViewOptions viewOptions = mNaviMapView.getViewOptions();
        viewOptions.setPointToCenter(.5f, .5f);
        mNaviMapView.setViewOptions(viewOptions);
    }

    @JsMethod("setPointToCenter")
    public void setPointToCenter(float x, float y) {
        AMapNaviViewOptions viewOptions = mNaviMapView.getViewOptions();
        viewOptions.setPointToCenter(x, y);
        mNaviMapView.setViewOptions(viewOptions);
    }

    /**
     * Attaches the shared listener before requesting the route, so its route result callback can
     * receive the outcome. Null endpoints return without doing anything.
     */
    @JsMethod("calculateRideRoute")
    public void calculateRideRoute(DDLatLng startPoint, DDLatLng endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        AMapNavi mAMapNavi = AMapNavi.getInstance(mHummerContext);
        prepareNaviListener();
        mAMapNavi.addAMapNaviListener(mDDNaviListener);
        mAMapNavi.calculateRideRoute(new NaviLatLng(startPoint.lat, startPoint.lng), new NaviLatLng(endPoint.lat, endPoint.lng));
    }

    /**
     * Same flow as calculateRideRoute, but only the destination is passed to the navigator.
     */
    @JsMethod("calculateRideRouteWithEndPoint")
    public void calculateRideRouteWithEndPoint(DDLatLng endPoint) {
        if (endPoint == null) {
            return;
        }
        AMapNavi mAMapNavi = AMapNavi.getInstance(mHummerContext);
        prepareNaviListener();
        mAMapNavi.addAMapNaviListener(mDDNaviListener);
        mAMapNavi.calculateRideRoute(new NaviLatLng(endPoint.lat, endPoint.lng));
    }

    @JsMethod("setShowMode")
    public void setShowMode(int showMode) {
        mNaviMapView.setShowMode(showMode);
    }

    /**
     * Does nothing when the route id is empty or the navigator holds no calculated path. The id
     * must be numeric text, because Integer.valueOf throws on anything else. The route is selected
     * before navigation starts, and voice is configured afterwards.
     */
    @JsMethod("startNavi")
    public void startNavi(String routeId, boolean isUseInnerVoice) {
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        AMapNavi mAMapNavi = AMapNavi.getInstance(mHummerContext);
        if (mAMapNavi.getNaviPath() == null) {
            return;
        }
        mAMapNavi.selectRouteId(Integer.valueOf(routeId));
        // NaviType.GPS为真实导航，传NaviType.EMULATOR表示模拟导航
        mAMapNavi.startNavi(NaviType.GPS);
        // 是否使用高德自带的播报
        mAMapNavi.setUseInnerVoice(isUseInnerVoice);
    }

    @JsMethod("stopNavi")
    public void stopNavi() {
        AMapNavi mAMapNavi = AMapNavi.getInstance(mHummerContext);
        mAMapNavi.stopNavi();
    }

    /**
     * Each listener setter creates the shared listener if needed and stores the callback on it;
     * attaching it to the navigator happens in the route methods.
     */
    @JsMethod("setRouteResultListener")
    public void setRouteResultListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setRouteResultCallback(callback);
    }

    @JsMethod("setNaviResultListener")
    public void setNaviResultListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setNaviInfoCallback(callback);
    }

    @JsMethod("setNaviTtsListener")
    public void setNaviTtsListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setNavigationTextCallback(callback);
    }

    @JsMethod("setGpsStatusListener")
    public void setGpsStatusListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setGpsStatusCallback(callback);
    }

    @JsMethod("setReCalculateDriveRouteListener")
    public void setReCalculateDriveRouteListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setYawRecalculateCallback(callback);
    }

    @JsMethod("setReCalculateRouteForTrafficJamListener")
    public void setReCalculateRouteForTrafficJamListener(JSCallback callback) {
        prepareNaviListener();
        mDDNaviListener.setTrafficJamRecalculateCallback(callback);
    }

    /**
     * The view event callbacks below do nothing; they exist to satisfy AMapNaviViewListener.
     */
    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {

    }

    /**
     * Returning false leaves back-button handling to the SDK's default behaviour.
     */
    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int mode) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }


    @Override
    public void onLockMap(boolean locked) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onMapTypeChanged(int type) {

    }

    @Override
    public void onNaviViewShowMode(int mode) {

    }

    /**
     * Hides the SDK's built-in navigation layout through the same read, modify, write pattern on
     * view options used above.
     */
    @JsMethod("removeDefaultLayout")
    public void removeDefaultLayout() {
        AMapNaviViewOptions viewOptions = mNaviMapView.getViewOptions();
        viewOptions.setLayoutVisible(false);
        mNaviMapView.setViewOptions(viewOptions);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passes a fresh empty Bundle, so no saved map state is restored.
        mNaviMapView.onCreate(new Bundle());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Stops navigation first and then detaches and drops the shared listener, so it gets no more
     * navigator events. The native view is destroyed last.
     */
    @Override
    public void onDestroy() {
        stopNavi();
        super.onDestroy();
        if (mDDNaviListener != null) {
            AMapNavi mAMapNavi = AMapNavi.getInstance(mHummerContext);
            mAMapNavi.removeAMapNaviListener(mDDNaviListener);
            mDDNaviListener = null;
        }
        mNaviMapView.onDestroy();
    }

    @Override
    public void onResume() {
        mNaviMapView.onResume();
    }

    @Override
    public void onPause() {
        mNaviMapView.onPause();
    }
}
