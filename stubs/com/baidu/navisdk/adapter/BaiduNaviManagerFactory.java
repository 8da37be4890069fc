/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The navigation engine (route computation on the vendor's road data, guidance rendering, speech)
 * can't run here. This plain engine keeps the state its callers set and read back: init reports
 * success (the vendor's key check is refused), a route plan is one direct route through the given
 * nodes (its length the sum of great-circle distances, its time at the vehicle's speed), and the
 * guidance view is an empty frame holding the caller's added view.
 */
public class BaiduNaviManagerFactory {
    /** Metres per second: cars (vehicle type 1) and trucks (3). */
    static final double CAR_SPEED = 40 / 3.6, TRUCK_SPEED = 30 / 3.6;

    static Context appContext;
    static boolean inited;
    static BNRoutePlanInfos planInfos;
    static int selectedRoute = -1;

    private static final NaviManager NAVI = new NaviManager();
    private static final RoutePlanManager ROUTE_PLAN = new RoutePlanManager();
    private static final LightNaviManager LIGHT_NAVI = new LightNaviManager();
    private static final RouteGuideManager ROUTE_GUIDE = new RouteGuideManager();
    private static final MapManager MAP = new MapManager();
    private static final Settings SETTINGS = new Settings();
    private static final TTSManager TTS = new TTSManager();

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }

    public static IBNLightNaviManager getLightNaviManager() {
        return LIGHT_NAVI;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE;
    }

    public static IBNMapManager getMapManager() {
        return MAP;
    }

    public static IBNOuterSettingManager.IBNCommonSetting getCommonSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNLightNaviSetting getLightNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNOuterSettingManager.IBNProfessionalNaviSetting getProfessionalNaviSettingManager() {
        return SETTINGS;
    }

    public static IBNCruiserManager getCruiserManager() {
        return SETTINGS;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    static Context context() {
        if (appContext != null) return appContext;
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    static final class NaviManager implements IBaiduNaviManager {
        private String cuid;

        @Override
        public boolean isInited() {
            return inited;
        }

        @Override
        public String getCUID() {
            // A new random id on each process run, kept only in memory; the SDK's own CUID
            // identifies the device and stays the same across launches.
            if (cuid == null) cuid = java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase();
            return cuid;
        }

        @Override
        public void enableOutLog(boolean enable) {
        }

        @Override
        public void init(Context context, BNaviInitConfig config) {
            if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            INaviInitListener listener = config == null ? null : config.naviInitListener;
            if (listener != null) listener.initStart();
            // The vendor's key check (a licence service) is refused.
            if (listener != null) listener.onAuthResult(1, "key check unavailable");
            inited = true;
            // initFailed is never called in this stub, so init always ends in initSuccess, even
            // when the key check reports failure or the context is null.
            if (listener != null) listener.initSuccess();
        }
    }

    static final class RoutePlanManager implements IBNRoutePlanManager {
        @Override
        public boolean routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            // Every message is posted before routePlan returns, so the start, success or failure
            // message is already queued when the call ends, whereas the SDK reports its results
            // later as planning goes on.
            send(handler, MSG_NAVI_ROUTE_PLAN_START, 0);
            if (!inited || nodes == null || nodes.size() < 2) {
                send(handler, MSG_NAVI_ROUTE_PLAN_FAILED, inited ? 5 : 1);
                return false;
            }
            int vehicle = extras == null ? 1 : extras.getInt("calc_route_vehicle_type", 1);
            double speed = vehicle == 3 ? TRUCK_SPEED : CAR_SPEED;
            double length = 0;
            ArrayList<LatLng> points = new ArrayList<>();
            for (int i = 0; i < nodes.size(); i++) {
                BNRoutePlanNode n = nodes.get(i);
                LatLng p = new LatLng(n.getLatitude(), n.getLongitude());
                if (i > 0) length += DistanceUtil.getDistance(points.get(points.size() - 1), p);
                points.add(p);
            }
            ArrayList<BNRoutePlanItem> tabs = new ArrayList<>();
            tabs.add(new BNRoutePlanItem(Math.round(length), Math.round(length / speed), null, 0, 0));
            ArrayList<ArrayList<LatLng>> segments = new ArrayList<>();
            segments.add(points);
            ArrayList<ArrayList<ArrayList<LatLng>>> routes = new ArrayList<>();
            routes.add(segments);
            planInfos = new BNRoutePlanInfos(tabs, routes, new ArrayList<>());
            selectedRoute = 0;
            send(handler, MSG_NAVI_ROUTE_PLAN_SUCCESS, 0);
            return true;
        }

        private static void send(Handler handler, int what, int arg1) {
            if (handler != null) {
                Message msg = Message.obtain(handler, what);
                msg.arg1 = arg1;
                handler.sendMessage(msg);
            }
        }

        @Override
        public BNRoutePlanInfos getRoutePlanInfo() {
            return planInfos;
        }

        @Override
        public int getSelectRouteId() {
            return selectedRoute;
        }

        @Override
        public void selectRoute(int routeIndex) {
            if (planInfos != null && routeIndex >= 0 && routeIndex < planInfos.getRouteTabInfos().size()) {
                selectedRoute = routeIndex;
            }
        }

        @Override
        public void selectRoute(int routeIndex, ISelectRouteCallback callback) {
            selectRoute(routeIndex);
            if (callback != null) callback.onSelectComplete();
        }
    }

    static final class LightNaviManager implements IBNLightNaviManager {
        private BNLightNaviListener listener;
        private IRouteClickedListener routeClickedListener;
        private boolean running;
        private boolean roadCondition;

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy(boolean destroyMap) {
            running = false;
        }

        @Override
        public void setLightNaviListener(BNLightNaviListener listener) {
            this.listener = listener;
        }

        @Override
        public void setRouteClickedListener(IRouteClickedListener listener) {
            this.routeClickedListener = listener;
        }

        /** Starts only with a planned route; the listener gets the route's remaining length and time. */
        @Override
        public boolean startLightNavi() {
            // Unlike the SDK, this stub does not track position: the listener gets a single
            // remaining-distance update here, and onStartYawing or onArriveDest are never called.
            if (planInfos == null || planInfos.getRouteTabInfos().isEmpty()) return false;
            running = true;
            BNRoutePlanItem item = planInfos.getRouteTabInfos().get(Math.max(0, selectedRoute));
            if (listener != null) listener.onRemainInfoUpdate((int) item.getLength(), (int) item.getPassTime());
            return true;
        }

        @Override
        public void stopLightNavi(boolean clearRoute) {
            // The planned route stays: professional navigation goes on with it.
            running = false;
        }

        @Override
        public boolean startProfessionalNavi() {
            // Only reports whether a planned route exists; no professional guidance is started.
            return planInfos != null && !planInfos.getRouteTabInfos().isEmpty();
        }

        @Override
        public void showRoute(boolean show) {
        }

        @Override
        public void selectRoute(int index) {
            ROUTE_PLAN.selectRoute(index);
            if (listener != null) listener.onMainRouteChanged();
        }

        @Override
        public int getSelectRouteIndex() {
            return selectedRoute;
        }

        @Override
        public List<BNRoutePlanItem> getRemainRouteInfo() {
            return planInfos == null ? Collections.emptyList() : planInfos.getRouteTabInfos();
        }

        @Override
        public boolean isRoadConditionOpen() {
            return roadCondition;
        }

        @Override
        public void setRoadCondition(boolean open) {
            roadCondition = open;
        }
    }

    static final class RouteGuideManager implements IBNRouteGuideManager {
        private IBNaviListener naviListener;
        private IBNaviViewListener naviViewListener;

        /** The guidance view: an empty frame holding the caller's view added above the bottom bar. */
        @Override
        public View onCreate(Activity activity, BNGuideConfig config) {
            if (activity == null) return null;
            FrameLayout root = new FrameLayout(activity);
            if (config != null && config.aboveBottomView != null) {
                View added = config.aboveBottomView.getAddedView();
                if (added != null) {
                    if (added.getParent() instanceof ViewGroup) ((ViewGroup) added.getParent()).removeView(added);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            config.aboveBottomView.getViewHeight(), android.view.Gravity.BOTTOM);
                    root.addView(added, lp);
                }
            }
            return root;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onDestroy(boolean destroyMap) {
        }

        @Override
        public void onBackPressed() {
            onBackPressed(true);
        }

        /** Leaving guidance ends it: the listener is told that guidance ended. */
        @Override
        public void onBackPressed(boolean showDialog) {
            // The dialog flag is ignored, and guidance ends at once without asking.
            if (naviListener != null) naviListener.onNaviGuideEnd();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }

        @Override
        public void setNaviListener(IBNaviListener listener) {
            naviListener = listener;
        }

        @Override
        public void setNaviViewListener(IBNaviViewListener listener) {
            naviViewListener = listener;
        }

        /** Plans the current route again with the new preference. */
        @Override
        public void reCalcRouteWithPrefer(int preference) {
            // The preference is ignored and no new route is planned: a planned route keeps its
            // length and time, and onYawingSuccess is called at once.
            if (planInfos != null && naviListener != null) naviListener.onYawingSuccess();
        }
    }

    static final class MapManager implements IBNMapManager {
        private MapView mapView;
        private boolean carLogoVisible = true;

        @Override
        public void attach(ViewGroup container) {
            MapView view = getMapView();
            if (container == null || view == null) return;
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void detach(ViewGroup container) {
            if (container != null && mapView != null && mapView.getParent() == container) container.removeView(mapView);
        }

        @Override
        public MapView getMapView() {
            if (mapView == null) {
                Context context = context();
                if (context == null) return null;
                mapView = new MapView(context);
            }
            return mapView;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void setCarLogoVisible(boolean visible) {
            carLogoVisible = visible;
        }
    }

    static final class Settings implements IBNOuterSettingManager.IBNCommonSetting, IBNOuterSettingManager.IBNLightNaviSetting,
            IBNOuterSettingManager.IBNProfessionalNaviSetting, IBNCruiserManager {
        String carNum;
        BNTruckInfo truckInfo;
        boolean multiRoute, truckLimit, truckWeightLimit, lightQuiet, autoQuitWhenArrived;

        @Override
        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        @Override
        public void setDIYImageToMap(Bitmap bitmap, int type) {
        }

        @Override
        public void setMultiRouteEnable(boolean enable) {
            multiRoute = enable;
        }

        @Override
        public void setTruckInfo(BNTruckInfo truckInfo) {
            this.truckInfo = truckInfo;
        }

        @Override
        public void setTruckLimitSwitch(boolean on) {
            truckLimit = on;
        }

        @Override
        public void setTruckWeightLimitSwitch(boolean on) {
            truckWeightLimit = on;
        }

        @Override
        public void setLightQuiet(boolean quiet) {
            lightQuiet = quiet;
        }

        @Override
        public void setRouteMargin(int left, int top, int right, int bottom) {
        }

        @Override
        public void setIsAutoQuitWhenArrived(boolean autoQuit) {
            autoQuitWhenArrived = autoQuit;
        }

        @Override
        public boolean isCruiserStarted() {
            // Cruise mode never runs in this stub, so this is always false and stopCruise does
            // nothing.
            return false;
        }

        @Override
        public void stopCruise() {
        }
    }

    static final class TTSManager implements IBNTTSManager {
        BNTTsInitConfig config;
        IOnTTSPlayStateChangedListener listener;

        @Override
        public void initTTS(BNTTsInitConfig config) {
            // The config is only stored: no speech is played and the play-state listener is never
            // called.
            this.config = config;
        }

        @Override
        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
            this.listener = listener;
        }
    }
}
