/*
 * Exposes a map view component to Hummer JS scripts. It is built on the Baidu navigation SDK's map
 * view, and scripts use it to place markers and polylines, move the camera, plan driving, riding
 * or walking routes, and start light or full-screen navigation. Driving plans go through the SDK
 * route plan manager, which posts status messages to a main-thread handler. Riding and walking
 * plans go through two RoutePlanSearch instances, whose listeners draw the route overlay and frame
 * the map. Each path reports to the JS callback from setRouteResultListener with 0 for success or
 * -1 for failure. Markers are tracked in several maps keyed by tag and by overlay, and these must
 * be kept in step; the lifecycle callbacks forward to the light navigation manager.
 */
package com.didiglobal.express.driver.baidumap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNLightNaviManager;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.component.view.View;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.lifecycle.IFullLifeCycle;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.utility.YogaResUtils;
import com.didi.hummerx.comp.lib.baidu.FullScreenGuideActivity;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams;
import com.didi.hummerx.comp.lib.baidu.model.DDEdgePadding;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDLineDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.baidumap.mapapi.overlayutil.BikingRouteOverlay;
import com.didiglobal.express.driver.baidumap.mapapi.overlayutil.WalkingRouteOverlay;
import com.didiglobal.express.driver.baidumap.util.NaviInfo;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.event.NotifyStartLightNaviEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExpressContext;
import com.didiglobal.express.driver.navigation.NavigationModel;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;
import com.didiglobal.express.driver.ui.support.ActivityMaintenance;
import com.didiglobal.express.driver.utils.ApolloToggleManager;
import com.didiglobal.express.driver.utils.DensityUtil;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.MapPointZipperUtil;
import com.didiglobal.express.driver.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * JS creates this component under the name HMXBMapView. Its constructor builds the map before any
 * JsMethod can run. The same constructor also registers the component on the event bus so that
 * NotifyStartLightNaviEvent reaches startLightNavi.
 */
@Component("HMXBMapView")
public class HMXBMapView extends View implements IFullLifeCycle {

    private static final String TAG = "HMXBMapView";
    /**
     * These are route margins for the light navigation settings. They are passed in the order
     * left, top, right, bottom, both in initLightNavi and again on every onResume. The bottom
     * margin of 900 is three times the top margin.
     */
    private final static int ROUTE_MARGIN_LEFT   = 175;
    private final static int ROUTE_MARGIN_RIGHT  = 175;
    private final static int ROUTE_MARGIN_TOP    = 300;
    private final static int ROUTE_MARGIN_BOTTOM = 900;

    /**
     * The light navigation manager is fetched once, when the instance is created. Every lifecycle
     * forward, listener swap, and start or stop of light navigation in this component goes through
     * this single reference.
     */
    private final IBNLightNaviManager mLightNaviManager = BaiduNaviManagerFactory.getLightNaviManager();

    /**
     * This stays null if initMapView threw. For that reason, each public map operation checks it
     * first and returns after logging.
     */
    private BaiduMap mBaiduMap;

    private final HummerContext mHummerContext;
    /**
     * Maps each annotation tag to its marker overlay. addAnnotation uses it to refuse a repeated
     * tag, and the remove methods use it to find the overlay. The tag "end_specail_tag" is
     * reserved for the destination marker from setLightNaviAnnotation.
     */
    private final Map<String, Overlay> mMarkerMap;
    private       MapView             mMapView;
    /**
     * These three maps are keyed by the overlay object that addMarker returns. The click listener
     * and the annotation are stored as a pair, and only when a click listener was given. The info
     * window is stored only when the info view callback produced a usable view.
     */
    private final Map<Overlay, JSCallback> markClickEventListeners = new HashMap<>();
    private final Map<Overlay, BaiduAnnotation> markAnnotations            = new HashMap<>();
    private final Map<Overlay, InfoWindow>      markInfowindows            = new HashMap<>();
    /**
     * Holds polylines from addPolyline only. A call with appendLine false removes every overlay in
     * this list from the map and then empties the list.
     */
    private final List<Overlay>                 overlays                   = new ArrayList<>();
    /**
     * This FrameLayout is the host the SDK map view is attached to. initMapView and onResume
     * attach it, and onDestroy detaches it.
     */
    private       FrameLayout                   mapContainer               = null;
    private       Polyline mPolyline;
    /**
     * Set only by setBizConfig. A null value makes every route plan and the navigation page use
     * vehicle type 1.
     */
    private DDBizConfigParams          mBizConfigParams;
    private BaiduLightNaviListener     baiduLightNaviListener;
    /**
     * Set when initMapView throws. openNaviPageWithParams then shows a toast and refuses to open
     * navigation for the whole life of this instance.
     */
    private boolean                    isInitError;
    /**
     * This is true only after a ROUTE_PLAN_SUCCESS message and before the next START or FAILED
     * message. While it is true, a NotifyStartLightNaviEvent starts light navigation; otherwise
     * the event is ignored.
     */
    private boolean                    isCalcuSuccess;
    /**
     * calculateDriveRoute sets this from poiList[1]. retryCalculate reuses it as the target when
     * it plans again from the current location.
     */
    private DDLatLng                   destPoint; // 目的地点
    /**
     * Holds the raw points of the last riding or walking request. The success listeners pass it to
     * setRegion so the map frames both ends. It is stored before the length check, so it can be
     * null or hold one point.
     */
    private DDLatLng[]                 ridePoiList;
    /**
     * The JS callback for route results. It receives a code of 0 or -1 and a list of DDRouteInfo
     * from the driving handler, the async and sync driving paths, and both the riding and walking
     * listeners.
     */
    private JSCallback                 mRouteResultCallBack;
    /**
     * startFullScreenNavi sets this to true, and calculateDriveRoute resets it to false. The
     * handler opens FullScreenGuideActivity on the ROUTE_PLAN_TO_NAVI message only while it is
     * true.
     */
    private boolean isStartFullScreenNavi = false;
    /**
     * Holds the start and end of the last riding or walking request. The route overlays use these
     * points, and they are added as the first and last entries of the returned coordinate lists.
     */
    private final List<LatLng>        startAndEndPoi   = new ArrayList<>();

    /**
     * getCenterCoordinate reads the live map target instead of this field, and setCenterCoordinate
     * moves the map.
     */
    @JsProperty("centerCoordinate")
    public DDLatLng centerCoordinate;

    /**
     * getHeight returns this field only when the map view is null or reading its layout params
     * throws. setHeight never writes it.
     */
    @JsProperty("height")
    public float height;

    /**
     * getZoomLevel reports the live zoom of the map, or 0 when there is no map, rather than this
     * field.
     */
    @JsProperty("zoomLevel")
    public float zoomLevel;

    /**
     * Starts at 128. Each calculateDriveRoute call overwrites it, and retryCalculate passes it
     * back so a retry uses the last strategy JS asked for. The value reaches routePlan unchanged.
     */
    private int retryStrategy = 128;
    /**
     * These values are the first argument of the JS click listener. A marker tap gives 0 from
     * onMarkerClick, and an info window tap gives 1 from the view's click listener.
     */
    private static final int CLICK_TYPE_MARKER = 0;
    private static final int CLICK_TYPE_INFO_WINDOW = 1;
    // 路线规划成功
    private static final int CALCULATE_DRIVE_ROUTE_SUCCESS = 0;
    // 路线规划失败
    private static final int CALCULATE_DRIVE_ROUTE_FAILED = -1;
    /**
     * Both searches are created in the constructor, each with its own result listener. onDestroy
     * destroys them.
     */
    private RoutePlanSearch mRideSearch = null;
    private RoutePlanSearch mWalkSearch = null;
    /**
     * Starts at -1, which matches no mode. Every calculate call sets it, even when the input is
     * rejected. The handler and the search listeners compare it against their own mode, so a
     * result that arrives after the user switched mode is dropped.
     */
    private int currentNaviType = -1;
    /**
     * 路径规划线路管理类, 骑行
     */
    private BikingRouteOverlay bikingRouteOverlay;
    /**
     * 路径规划线路管理类, 步行
     */
    private WalkingRouteOverlay walkingRouteOverlay;
    /**
     * getRoutePlanInfo refreshes this on every driving result. While it is still null,
     * openNaviPageWithParams first asks retryCalculate to plan again.
     */
    private BNRoutePlanInfos routePlanInfos = null;
    /**
     * This handler is bound to the main looper and passed to routePlan by both calculateDriveRoute
     * and routePlanToNavi. Route plan status therefore always arrives on the UI thread, and
     * onDestroy removes any queued messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            switch (msg.what) {
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI:
                    LogService.getInstance().info("开始导航");
                    // The SDK reaches this step for plans from both calculateDriveRoute and
                    // routePlanToNavi. Only a plan started by startFullScreenNavi opens the
                    // guidance activity.
                    if(isStartFullScreenNavi){
                        Intent inanvi = new Intent(mHummerContext,FullScreenGuideActivity.class);
                        mHummerContext.startActivity(inanvi);
                    }
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START:
                    // The flag is cleared as soon as planning starts. A start-navigation event
                    // that arrives mid-plan then does nothing, instead of starting on a stale
                    // route.
                    isCalcuSuccess = false;
                    LogService.getInstance().info("正在规划路线");
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS:
                    isCalcuSuccess = true;
                    LogService.getInstance().info("路径规划成功");
                    // A driving plan that finishes while riding or walking is the current mode is
                    // treated as stale. It stops light navigation and sends nothing to JS, and the
                    // return has the same effect as break here.
                    if (currentNaviType != NavigationModel.NaviMode.Driving) {
                        LogService.getInstance().info("onGetDrivingRouteResult===> current naviType is not driving");
                        stopLightNavigation();
                        return;
                    }
                    // This step reads the fresh plan and reports it to JS, either on this thread
                    // or through an io thread, depending on the toggle.
                    callBackRouteInfo();
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED:
                    isCalcuSuccess = false;
                    LogService.getInstance().info("路径规划失败 code：" + msg.arg1);
                    // The SDK error code is sent as one DDRouteInfo inside a mutable list. For
                    // example, arg1 of 5 gives a single entry "code:5" with code -1.
                    if (mRouteResultCallBack != null) {
                        mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, new ArrayList<>(Collections.singletonList(new DDRouteInfo("code:" + msg.arg1))));
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * showsUserLocation registers this listener, and onDestroy removes it. Each accepted fix is
     * copied field by field into MyLocationData: accuracy, bearing as direction, latitude and
     * longitude.
     */
    private final LocationListener mMyLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mBaiduMap != null && location != null && mMapView != null) {
                // map view 销毁后不在处理新接收的位置
                MyLocationData locationData = new MyLocationData.Builder()
                        .accuracy(location.accuracy)
                        .direction(location.bearing)
                        .latitude(location.latitude)
                        .longitude(location.longtitude)
                        .build();
                mBaiduMap.setMyLocationData(locationData);
            }
        }

        @Override
        public void onError(int errorCode, int source, String message) {
        }

        @Override
        public void onStatusUpdate(String provider, int status, String extras) {
        }
    };
    /**
     * Holds the subscription of the latest async route report. Each new report overwrites it, and
     * onDestroy disposes it so a late result is not delivered to JS.
     */
    @Nullable
    private Disposable               disposable;

    /**
     * The order matters. initMapView must run before initBikeNavi and initWalkNavi, because those
     * pass mBaiduMap to their route overlays, and the overlays get null if map setup failed.
     * Registration on the event bus is undone in onDestroy.
     */
    public HMXBMapView(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
        EventService.register(this);
        mHummerContext = context;
        mMarkerMap = new HashMap<>();
        initMapView();
        initLightNavi();
        initBikeNavi();
        initWalkNavi();
    }

    @JsMethod("addAnnotation")
    public void addAnnotation(final BaiduAnnotation annotation, JSCallback infoViewCallBack, JSCallback listener) {

        // Checks run in this order: map, annotation, icon, coordinates, tag. Each failure only
        // logs and returns, so JS gets no error back.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (annotation == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }

        if (TextUtils.isEmpty(annotation.icon)) {
            LogService.getInstance().infoWithTag(TAG, "annotation.icon is empty");
            return;
        }
        // A coordinate that is exactly 0 counts as unset. For example, lat 0.0 with lng 116.4 is
        // refused, and so is 39.9 with 0.0.
        if (annotation.lat == 0 || annotation.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "annotation lat or lng is invalid ");
            return;
        }

        // Tags must be unique while a marker is tracked. removeAnnotation, stopLightNavigation or
        // removeAllAnnotation free a tag again. A HashMap accepts null keys, so only one
        // annotation with a null tag can be held.
        if (mMarkerMap.get(annotation.tag) != null) {
            LogService.getInstance().infoWithTag(TAG, "The Tag " + annotation.tag + " has been added, Tag should be a unique value");
            return;
        }

        // Icons starting with "http", which also covers "https", are downloaded as bitmaps. In
        // that case the marker is added later, on Glide's callback, after this method has already
        // returned.
        if (annotation.icon.startsWith("http")) {
            Glide.with(mHummerContext).asBitmap().load(annotation.icon).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(resource);
                    addMarker(annotation, infoViewCallBack, listener, bitmap);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            // Any other icon string takes the local drawable path and is added at once, on the
            // calling thread.
            addMarker(annotation, infoViewCallBack, listener, BitmapDescriptorFactory.fromResource(YogaResUtils.a(annotation.icon, "drawable", null)));
        }

    }

    /**
     * Draws one textured polyline through the given points. With appendLine false, every polyline
     * this component drew before is removed first. For example, three points with appendLine false
     * replace all earlier lines with one new line, while appendLine true keeps them and adds a new
     * line.
     */
    @JsMethod("addPolyline")
    public void addPolyline(DDLatLng[] latLngList, DDLineDescription lineDescription) {
        BaiduMap didiMap = mBaiduMap;
        if (didiMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        // Fewer than two points cannot form a line. The method returns before removing anything,
        // so the existing lines stay.
        if(latLngList == null  || lineDescription == null || latLngList.length < 2){
            return;
        }
        if (!lineDescription.appendLine) {
            didiMap.removeOverLays(overlays);
            overlays.clear();
        }
        List<LatLng> mapPoints = new ArrayList<>();
        for (DDLatLng p : latLngList) {
            mapPoints.add(new LatLng(p.lat, p.lng));
        }
        int width = lineDescription.width;
        String resIcon = lineDescription.icon;
        // The texture is loaded from the app assets by file name. An empty icon, or an asset that
        // yields null, falls back to the green arrow image.
        BitmapDescriptor texture = BitmapDescriptorFactory.fromAsset(TextUtils.isEmpty(resIcon) ? "Icon_road_green_arrow.png" : resIcon);
        if (texture == null) {
            texture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
        }
        List<BitmapDescriptor> mCustomTextureList = new ArrayList<>();
        mCustomTextureList.add(texture);
        List<Integer> mCustomTextureIndexList = new ArrayList<>();
        // The index list has a single 0, which points at the only texture in the list.
        mCustomTextureIndexList.add(0);
        OverlayOptions mOverlayOptions = new PolylineOptions().points(mapPoints).width(width).customTextureList(mCustomTextureList).textureIndex(mCustomTextureIndexList);
        Polyline overlay = (Polyline) mBaiduMap.addOverlay(mOverlayOptions);
        overlays.add(overlay);
    }

    /**
     * Starts a driving plan from poiList[0] to poiList[1]; any further points are not used. The
     * result arrives asynchronously as messages to the handler, which calls back JS. Before
     * planning, the method replaces the end marker, installs the light navigation listener, clears
     * riding or walking lines, shows the car logo and stops any running light navigation.
     */
    @JsMethod("calculateDriveRoute")
    public void calculateDriveRoute(DDLatLng[] poiList, boolean isMultiRoute, int retryStrategy, String endMarkerIcon, int endType) {
        // The mode is set before the length check. Even a rejected call switches to driving, so a
        // pending riding or walking result is then ignored.
        currentNaviType = NavigationModel.NaviMode.Driving;
        if (poiList == null || poiList.length < 2) {
            return;
        }
        try {
            this.retryStrategy = retryStrategy;
            destPoint = new DDLatLng(poiList[1].lat, poiList[1].lng);
            // A non-empty icon clears the whole map through removeAllAnnotation, including
            // polylines, before the new end marker is drawn.
            if (!TextUtils.isEmpty(endMarkerIcon)) {
                removeAllAnnotation();
            }
            // This runs even when the icon is null. In that case only the SDK's custom images are
            // reset and no end marker is added.
            setLightNaviAnnotation(poiList[1], endMarkerIcon);
            prepareNaviListener();
            mLightNaviManager.setLightNaviListener(baiduLightNaviListener);

            BNRoutePlanNode sNode = new BNRoutePlanNode.Builder()
                    .longitude(poiList[0].lng)
                    .latitude(poiList[0].lat)
                    .build();
            BNRoutePlanNode eNode = new BNRoutePlanNode.Builder()
                    .longitude(poiList[1].lng)
                    .latitude(poiList[1].lat)
                    .build();

            List<BNRoutePlanNode> lists = new ArrayList<>();
            lists.add(sNode);
            lists.add(eNode);
            Bundle bundle = new Bundle();
            if(mBizConfigParams != null){
                // carType 0 gives vehicle type 1. Any other value gives 3, so for example carType
                // 1 or 2 plans as type 3.
                int vehicle = mBizConfigParams.carType == 0 ? 1 : 3;
                bundle.putInt("calc_route_vehicle_type", vehicle);
            }else{
                bundle.putInt("calc_route_vehicle_type", 1);
            }
            clearWalkOrRidingRouteLine();
            BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(true);
            mLightNaviManager.showRoute(true);
            // Light navigation is stopped before replanning. The new plan then starts idle until
            // startLightNavigation or the event handler starts it.
            mLightNaviManager.stopLightNavi(false);
            BaiduNaviFactory.getInstance().setBusy(false);
            isStartFullScreenNavi = false;
            BaiduNaviManagerFactory.getRoutePlanManager().routePlan(lists, retryStrategy, bundle, handler);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "got exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Runs a walking or riding search from poiList[0] to poiList[1]. The matching listener draws
     * the line, frames the map and reports to JS. A naviType that is neither walking nor riding
     * starts no search, but still hides the car logo.
     */
    @JsMethod("calculateRideRoute")
    public void calculateRideRoute(DDLatLng[] poiList, int naviType) {
        currentNaviType = naviType;
        ridePoiList = poiList;
        if (poiList == null || poiList.length < 2) {
            return;
        }
        try {
            PlanNode stNode = PlanNode.withLocation(new LatLng(poiList[0].lat, poiList[0].lng));
            PlanNode enNode = PlanNode.withLocation(new LatLng(poiList[1].lat, poiList[1].lng));
            // The endpoints are replaced before the search starts. The overlay and the coordinate
            // list built in the listener must use this request's endpoints, not the previous
            // one's.
            startAndEndPoi.clear();
            startAndEndPoi.add(new LatLng(poiList[0].lat, poiList[0].lng));
            startAndEndPoi.add(new LatLng(poiList[1].lat, poiList[1].lng));

            if (naviType == NavigationModel.NaviMode.Walking) {
                clearWalkOrRidingRouteLine();
                mWalkSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
            }
            if (naviType == NavigationModel.NaviMode.Riding) {
                clearWalkOrRidingRouteLine();
                mRideSearch.bikingSearch(new BikingRoutePlanOption().from(stNode).to(enNode).ridingType(1));
            }
            BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(false);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "calculateRideRoute exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Removes every overlay from the map: markers, polylines and drawn routes. The overlays list
     * and the marker maps are left as they are.
     */
    @JsMethod("clear")
    public void clear() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.clear();
    }

    @JsMethod("exitNavi")
    public void exitNavi() {
        // Finishes the first FullScreenGuideActivity found in the app's activity list. It then
        // finishes the first RouteResultToNaviActivity, and each loop stops at its first match.
        List<Activity> activities = ActivityUtils.getActivityList();
        for (Activity activity: activities
             ) {
            if(activity instanceof  FullScreenGuideActivity) {
                if(activity != null) {
                    activity.finish();
                    break;
                }
            }
        }
        for (Activity activity: activities
        ) {
            if(activity instanceof  RouteResultToNaviActivity) {
                if(activity != null) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    /**
     * Reads the live map target. It returns null when there is no map, so JS must allow for a
     * missing value.
     */
    public DDLatLng getCenterCoordinate() {
        BaiduMap map = mBaiduMap;
        if (map == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return null;
        }
        MapStatus mapStatus = map.getMapStatus();
        LatLng target = mapStatus.target;
        return new DDLatLng(target.latitude, target.longitude);
    }

    public float getHeight() {
        try {
            if (mMapView != null) {
                ViewGroup.LayoutParams lp = mMapView.getLayoutParams();
                // The layout height is stored in pixels, and this converts it to dp for JS, as the
                // reverse of setHeight.
                return DensityUtil.INSTANCE.pxToDpFromSystem(lp.height);
            }
        } catch (Exception ignore) {

        }
        return height;
    }

    public float getZoomLevel() {
        BaiduMap map = mBaiduMap;
        if (map == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return 0;
        }
        return map.getMapStatus().zoom;
    }

    /**
     * The raw params string is passed through unchanged, and this view does not parse it.
     */
    @JsMethod("launchNavi")
    public void launchNavi(String params) {
        ExpressContext.launchNavi(params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The light navigation manager needs an Activity. The app's current activity is preferred,
        // and the top activity is the fallback. The choice is logged at error level even on
        // success.
        Activity activity = DriverApplication.getInstance().getActivity();
        if(activity == null) {
            activity = ActivityMaintenance.getInstance().getTopActivity();
        }
        LogService.getInstance().errorWithTag(TAG, "activity=" + activity);
        if (activity != null) {
            mLightNaviManager.onCreate(activity);
        } else {
            // Failure code 2 marks a missing Activity here. initMapView reports 1 for its own
            // failure.
            TraceHelper.reportMapViewFailed("lightNaviCreate", 2);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop events, stop location updates, destroy the searches, drop the click
        // data, dispose the async report, then release the SDK. If one SDK call in the try block
        // throws, the calls after it in that block are skipped.
        super.onDestroy();
        LogService.getInstance().infoWithTag(TAG, "====>onDestroy");
        EventService.unregisterIfRegistered(this);
        if (mBaiduMap != null) {
            // The location listener is removed only when a map exists. This matches
            // showsUserLocation, which adds it only in that case.
            mBaiduMap.setMyLocationEnabled(false);
            LocationService.getInstance().removeListener(mMyLocationListener);
        }
        if (mWalkSearch != null) {
            mWalkSearch.destroy();
        }
        if (mRideSearch != null) {
            mRideSearch.destroy();
        }
        markClickEventListeners.clear();
        markAnnotations.clear();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        try {
            // Detaching the shared map view from this container is done before the light
            // navigation manager is destroyed. Removing handler messages last drops any route
            // status still queued for a destroyed view.
            BaiduNaviManagerFactory.getMapManager().detach(mapContainer);
            mLightNaviManager.setLightNaviListener(null);
            mLightNaviManager.onDestroy(false);
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignore) {
            LogService.getInstance().infoWithTag(TAG, "====>onDestroy" + Log.getStackTraceString(ignore));
        }
    }

    @Override
    public void onPause() {
        try {
            LogService.getInstance().infoWithTag(TAG, "====>onPause");
            // The map manager is paused only when the navigation SDK reports it is initialised.
            // The light navigation manager is paused in every case, and errors are only logged.
            if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                BaiduNaviManagerFactory.getMapManager().onPause();
            }
            mLightNaviManager.onPause();
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, "error:" + Log.getStackTraceString(e));
        }
    }

    @Override
    public void onResume() {
        LogService.getInstance().debugWithTag(TAG, "========>onResume");
        // The margins and the single-route setting are applied again on each resume, whether or
        // not the SDK was initialised when initLightNavi ran. Unlike onPause, nothing here is
        // wrapped in a try block.
        BaiduNaviManagerFactory.getLightNaviSettingManager().setRouteMargin(ROUTE_MARGIN_LEFT, ROUTE_MARGIN_TOP, ROUTE_MARGIN_RIGHT, ROUTE_MARGIN_BOTTOM);
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            BaiduNaviManagerFactory.getMapManager().onResume();
            BaiduNaviManagerFactory.getMapManager().attach(mapContainer);
        }
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false);
        mLightNaviManager.onResume();
        // The same lazily created listener is installed again on each resume, so the callbacks JS
        // set before a pause keep working.
        prepareNaviListener();
        mLightNaviManager.setLightNaviListener(baiduLightNaviListener);
    }

    @Override
    public void onStart() {
        LogService.getInstance().infoWithTag(TAG, "====>onStart");
        // onStart and onStop only forward to the light navigation manager, and have no state of
        // their own.
        mLightNaviManager.onStart();
    }

    @Override
    public void onStop() {
        LogService.getInstance().infoWithTag(TAG, "====>onStop");
        mLightNaviManager.onStop();
    }

    /**
     * Saves the start and end nodes with BaiduNaviFactory and records the destination for
     * QuickToNaviManager. It can redraw the end marker, then opens RouteResultToNaviActivity with
     * the vehicle type and the options. Navigation is not opened when map setup failed or when the
     * navigation SDK is not initialised; in both cases a toast is shown.
     */
    public void openNaviPageWithParams(DDRouteNaviInfo start, DDRouteNaviInfo end, boolean checkRoute, String bottomText, Map<String, Object> extraParams) {
        if (isInitError) {
            ToastUtils.show(mHummerContext.getApplicationContext(), "开启导航失败，请重启APP");
            return;
        }

        if (start != null) {
            BNRoutePlanNode startNode = new BNRoutePlanNode.Builder()
                .longitude(start.longitude)
                .latitude(start.latitude)
                .name(start.poiName)
                .build();
            BaiduNaviFactory.getInstance().saveStartNode(mHummerContext, startNode);
        }
        String endMarkerIcon = null;
        if (extraParams != null) {
            // The end marker icon comes only from the "endImage" extra, read through toString. A
            // missing entry leaves the current markers untouched.
            Object endImage = extraParams.get("endImage");
            if (endImage != null) {
                endMarkerIcon = endImage.toString();
            }
        }

        if (end != null) {
            BNRoutePlanNode endNode = new BNRoutePlanNode.Builder()
                .longitude(end.longitude)
                .latitude(end.latitude)
                .name(end.poiName)
                .build();
            BaiduNaviFactory.getInstance().saveEndNode(mHummerContext, endNode);
            NaviInfo naviInfo = new NaviInfo();
            naviInfo.setLatitude(end.latitude);
            naviInfo.setLongitude(end.longitude);
            naviInfo.setPoiName(end.poiName);
            QuickToNaviManager.INSTANCE.setNaviInfo(naviInfo); // 记录目的地信息，用于信息补全
            // Only with an end image: the whole map is cleared and the end marker is drawn at the
            // destination, in the same way as calculateDriveRoute.
            if (!TextUtils.isEmpty(endMarkerIcon)) {
                removeAllAnnotation();
                DDLatLng endPoint = new DDLatLng();
                endPoint.lat = end.latitude;
                endPoint.lng = end.longitude;
                setLightNaviAnnotation(endPoint, endMarkerIcon);
            }
        }

        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            // The retry plans asynchronously through the handler. The activity below is started in
            // the same call and does not wait for the new plan.
            if (routePlanInfos == null) {
                LogService.getInstance().infoWithTag(TAG, "[map] routePlanInfos == null");
                retryCalculate(endMarkerIcon);
            }
            int vehicle;
            // This gives the same mapping as calculateDriveRoute. No config, or carType 0, gives
            // 1, and any other carType gives 3.
            if (mBizConfigParams != null && mBizConfigParams.carType != 0) {
                vehicle = 3;
            } else {
                vehicle = 1;
            }
            Intent intent = new Intent(mHummerContext, RouteResultToNaviActivity.class).putExtra("carType", vehicle);
            intent.putExtra("ARG_CHECK_ROUTE", checkRoute);
            if (bottomText != null) {
                intent.putExtra("ARG_BOTTOM_BTN_TEXT", bottomText);
            }
            if (extraParams != null && !extraParams.isEmpty()) {
                // The map is put into the intent through a Serializable cast. A map object that is
                // not Serializable makes the cast throw ClassCastException.
                intent.putExtra("extra_params", (Serializable) extraParams);
            }
            clearWalkOrRidingRouteLine();
            mHummerContext.startActivity(intent);
        } else {
            LogService.getInstance().infoWithTag(TAG, "[map] baiduNaviManager is not inited");
            ToastUtils.show(mHummerContext.getApplicationContext(), "开启导航失败，请重试");
        }
    }

    /**
     * Wipes every overlay from the map, not only the markers, and then empties the tag map so
     * every tag can be used again.
     */
    @JsMethod("removeAllAnnotation")
    public void removeAllAnnotation() {
        clear();
        mMarkerMap.clear();
    }

    @JsMethod("removeAnnotation")
    public void removeAnnotation(BaiduAnnotation annotation) {
        if (annotation == null) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        Overlay marker = mMarkerMap.get(annotation.tag);

        if (marker == null) {
            return;
        }
        marker.remove();
        mMarkerMap.remove(annotation.tag);
        markClickEventListeners.remove(marker);
        markAnnotations.remove(marker);
        markInfowindows.remove(marker);
    }

    @JsMethod("setBizConfig")
    public void setBizConfig(DDBizConfigParams bizParam) {
        if (bizParam != null) {
            QuickToNaviManager.INSTANCE.updateBizConfig(bizParam);
            mBizConfigParams = bizParam;
            if (mBizConfigParams.carNumber != null) {
                BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(mBizConfigParams.carNumber);
            }
            if (mBizConfigParams.carType == 1) {
                BNTruckInfo.Builder truckInfoBuilder = new BNTruckInfo.Builder();
                // Only positive values are passed to the builder, so zero means not given. For
                // example, vehicleLoad 0 with vehicleWeight 18 sets the weight and leaves the load
                // at the builder's default.
                if (mBizConfigParams.vehicleLoad > 0) {
                    truckInfoBuilder.loadWeight(mBizConfigParams.vehicleLoad);
                }
                if (mBizConfigParams.vehicleWeight > 0) {
                    truckInfoBuilder.weight(mBizConfigParams.vehicleWeight);
                }
                if (mBizConfigParams.vehicleLength > 0) {
                    truckInfoBuilder.length(mBizConfigParams.vehicleLength);
                }
                if (mBizConfigParams.vehicleWidth > 0) {
                    truckInfoBuilder.width(mBizConfigParams.vehicleWidth);
                }
                if (mBizConfigParams.vehicleHeight > 0) {
                    truckInfoBuilder.height(mBizConfigParams.vehicleHeight);
                }
                if (mBizConfigParams.vehicleAxis > 0) {
                    truckInfoBuilder.axlesNumber(mBizConfigParams.vehicleAxis);
                }
                if (mBizConfigParams.carNumber != null) {
                    truckInfoBuilder.plate(mBizConfigParams.carNumber);
                }
                if (mBizConfigParams.vehicleType > 0) {
                    truckInfoBuilder.truckType(mBizConfigParams.vehicleType);
                }
                LogService.getInstance().infoWithTag(TAG, "vehiclePowerType = " + mBizConfigParams.vehiclePowerType);
                // Unlike the dimensions, the power type is always passed, even when it is 0.
                truckInfoBuilder.powerType(mBizConfigParams.vehiclePowerType);
                // The SDK calls are wrapped in a Throwable catch. An SDK error is logged, the
                // stored config stays set, and nothing is thrown back to JS.
                try {
                    BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(truckInfoBuilder.build());
                    BaiduNaviManagerFactory.getCommonSettingManager().setTruckLimitSwitch(true);
                    BaiduNaviManagerFactory.getCommonSettingManager().setTruckWeightLimitSwitch(true);
                } catch (Throwable t) {
                    LogService.getInstance().infoWithTag(TAG, "got error:" + Log.getStackTraceString(t));
                }
            }
        }
    }

    /**
     * Moves the map centre at once, without animation, and keeps the current zoom. setRegion is
     * the animated way to frame points.
     */
    public void setCenterCoordinate(final DDLatLng centerCoordinate) {
        BaiduMap map = mBaiduMap;
        if (map == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (centerCoordinate == null) {
            LogService.getInstance().infoWithTag(TAG, "latLng is null");
            return;
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(centerCoordinate.lat, centerCoordinate.lng)));
    }

    /**
     * Converts dp to pixels after dropping the fraction, so 180.7 becomes 180 dp before the
     * conversion. Errors are swallowed, and the height field is not updated.
     */
    public void setHeight(float height) {
        try {
            if (mMapView != null) {
                ViewGroup.LayoutParams lp = mMapView.getLayoutParams();
                lp.height = DensityUtil.INSTANCE.dpToPx((int) height);
                mMapView.setLayoutParams(lp);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Resets the SDK's custom map images for slots 2 and 1 to the hm_marker_alpha drawable. When
     * markerShow is not null, it then adds a destination marker at destLatLng under the reserved
     * tag. The icon is always treated as a local drawable name, never as a URL, and destLatLng
     * must not be null in that case.
     */
    public void setLightNaviAnnotation(DDLatLng destLatLng, String markerShow) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(YogaResUtils.a("hm_marker_alpha", "drawable", null));
        BaiduNaviManagerFactory.getCommonSettingManager().setDIYImageToMap(bitmap.getBitmap(), 2);

        BitmapDescriptor bitmap1 = BitmapDescriptorFactory.fromResource(YogaResUtils.a("hm_marker_alpha", "drawable", null));
        BaiduNaviManagerFactory.getCommonSettingManager().setDIYImageToMap(bitmap1.getBitmap(), 1);

        if (markerShow != null) {
            BaiduAnnotation baiduAnnotation = new BaiduAnnotation();
            baiduAnnotation.icon = markerShow;
            baiduAnnotation.lat = destLatLng.lat;
            baiduAnnotation.lng = destLatLng.lng;
            // addMarker does not check for an existing tag, so a repeat call overwrites this
            // reserved entry. Both callers clear all annotations first when the icon is not empty.
            baiduAnnotation.tag = "end_specail_tag";
            // addMarker is called here with no info view callback and no click listener, so the
            // destination marker cannot be tapped.
            addMarker(baiduAnnotation, null, null, BitmapDescriptorFactory.fromResource(YogaResUtils.a(markerShow, "drawable", null)));
        }
    }

    /**
     * The seconds value goes to BaiduNaviFactory as an interval. The JS callback is stored on the
     * shared light navigation listener, which is created if it is missing.
     */
    @JsMethod("setNaviResultListener")
    public void setNaviResultListener(JSCallback naviListener, int seconds) {
        prepareNaviListener();
        BaiduNaviFactory.getInstance().setInterval(seconds);
        baiduLightNaviListener.setNaviDataCallback(naviListener);
    }

    @JsMethod("setReCalculateDriveRouteListener")
    public void setReCalculateDriveRouteListener(JSCallback recalculateRouteListener) {
        prepareNaviListener();
        // This is the same shared listener that setRouteResultListener and setNaviResultListener
        // use, so each setter adds its own callback to it.
        baiduLightNaviListener.setReCalculateCallback(recalculateRouteListener);
    }

    /**
     * Animates the camera to fit every given point inside the padding. For example, two points
     * with padding left 98, right 48, top 98, bottom 250 give a box with those margins. A single
     * point gives bounds with no extent.
     */
    @JsMethod("setRegion")
    public void setRegion(DDLatLng[] latLng, DDEdgePadding padding) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (latLng == null || latLng.length == 0) {
            LogService.getInstance().infoWithTag(TAG, "setRegion has been cancelled, latLng array is invalid");
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DDLatLng latLng1 : latLng) {
            builder.include(new LatLng(latLng1.lat, latLng1.lng));
        }
        LatLngBounds bounds = builder.build();
        int left = 0, right = 0, top = 0, bottom = 0;
        if (padding != null) {
            Context context = getContext();
            if (context != null) {
                // The padding is converted in place before its fields are read. When there is no
                // context, the fields are used as given, and with no padding all four margins are
                // 0.
                padding.convertValue(context);
            }
            left = padding.left;
            right = padding.right;
            top = padding.top;
            bottom = padding.bottom;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, left, right, top, bottom));
    }

    @JsMethod("setRouteResultListener")
    public void setRouteResultListener(JSCallback routeListener) {
        // Kept here for the handler, the async and sync reports, and the riding and walking
        // listeners. It is also handed to the light navigation listener.
        mRouteResultCallBack = routeListener;
        prepareNaviListener();
        baiduLightNaviListener.setRouteResultCallback(routeListener);
    }

    @JsMethod("setExitNaviListener")
    public void setExitNaviListener(JSCallback exitListener) {
    }

    @JsMethod("setSelectResultListener")
    public void setSelectResultListener(JSCallback routeId) {
    }

    @JsMethod("setStartNaviListener")
    public void setStartNaviListener(JSCallback startNaviListener) {
    }

    public void setZoomLevel(float zoomLevel) {
        BaiduMap map = mBaiduMap;

        if (map == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // An out-of-range zoom is rejected rather than clamped. For example, if the map's maximum
        // is 21, then a value of 22 is logged and leaves the zoom unchanged.
        if (zoomLevel > map.getMaxZoomLevel() || zoomLevel < mBaiduMap.getMinZoomLevel()) {
            LogService.getInstance().errorWithTag(TAG, "zoomLevel is invalid");
            return;
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel));
    }

    @JsMethod("showsUserLocation")
    public void showsUserLocation(boolean value) {
        BaiduMap bMap = mBaiduMap;
        if (bMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        // Passing false does nothing: the location layer and the listener stay as they were.
        if (value) {
            bMap.setMyLocationEnabled(true);
            // 先移除再添加，避免重复注册
            LocationService.getInstance().removeListener(mMyLocationListener);
            LocationService.getInstance().addListener(mMyLocationListener);
        }
    }

    /**
     * 开始全屏导航
     */
    @JsMethod("startFullScreenNavi")
    public void startFullScreenNavi(DDRouteNaviInfo start, DDRouteNaviInfo[] wayPointList, DDRouteNaviInfo end) {
        // Does nothing when the navigation SDK is not initialised. Otherwise it picks the vehicle
        // type with the same carType rule, then sets the flag that lets the TO_NAVI message open
        // full-screen guidance. start and end must not be null, because routePlanToNavi reads
        // their fields directly.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            Bundle bundle = new Bundle();
            if(mBizConfigParams != null){
                int vehicle = mBizConfigParams.carType == 0 ? 1 : 3;
                bundle.putInt("calc_route_vehicle_type", vehicle);
            }else{
                bundle.putInt("calc_route_vehicle_type", 1);
            }
            isStartFullScreenNavi = true;
            routePlanToNavi(bundle, start, wayPointList, end);
        }
    }

    // 收到事件后，若路线规划成功则开始轻导航
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startLightNavi(NotifyStartLightNaviEvent event) {
        // The event is delivered on the main thread, the same thread where the handler sets
        // isCalcuSuccess. This check therefore sees the latest planning state.
        LogService.getInstance().infoWithTag(TAG, "====> notify event startLightNavi");
        if (isCalcuSuccess) {
            try {
                mLightNaviManager.startLightNavi();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JsMethod("startLightNavigation")
    public void startLightNavigation(String routerId, BaiduAnnotation startAnnotation, BaiduAnnotation endAnnotation,
                                     JSCallback startInfoViewCallBack, JSCallback endInfoViewCallBack) {
        int selectRouterIndex = 0;
        // The route id is parsed as a double and truncated. For example, "2.0" or "2.7" selects
        // route 2 and starts after the SDK's selection callback. "0", negative values, empty text
        // or unparseable text start light navigation on the current route straight away.
        String trimmedId       = (routerId == null) ? "" : routerId.trim();
        if (TextUtils.isEmpty(trimmedId)) {
            LogService.getInstance().errorWithTag(TAG, "startLightNavigation invalid routerId(empty): " + routerId);
            mLightNaviManager.startLightNavi();
            return;
        }
        try {
            selectRouterIndex = (int) Double.parseDouble(trimmedId);
            if (selectRouterIndex > 0) {
                BaiduNaviManagerFactory.getRoutePlanManager().selectRoute(selectRouterIndex, () -> {
                    mLightNaviManager.startLightNavi();

                });
            } else {
                mLightNaviManager.startLightNavi();
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, "startLightNavigation parse routerId error: " + routerId + ", " + Log.getStackTraceString(e));
            mLightNaviManager.startLightNavi();
        }
    }

    @JsMethod("startMarketMap")
    public void startMarketMap(String id) {
        if (id == null || TextUtils.isEmpty(id)) {
            LogService.getInstance().infoWithTag(TAG, "===startMarketMap=== id== null");
        } else {
            LogService.getInstance().infoWithTag(TAG, "===startMarketMap=== " + id);
        }
    }

    // 组装百度[SDK] 导航参数并开启导航
    @JsMethod("startNaviCompositeManager")
    public void startNaviCompositeManager(final DDRouteNaviInfo start, final DDRouteNaviInfo[] listViaPoints, final DDRouteNaviInfo end, boolean checkRoute, String bottomBtnText) {
        // Both entry points open the navigation page through openNaviPageWithParams. This one
        // passes checkRoute and the button text and no extras, and the V2 below passes extras with
        // checkRoute false and no button text.
        openNaviPageWithParams(start, end, checkRoute, bottomBtnText, null);
    }

    @JsMethod("startNaviCompositeManagerV2")
    public void startNaviCompositeManagerV2(final DDRouteNaviInfo start, final DDRouteNaviInfo[] listViaPoints, final DDRouteNaviInfo end, final Map<String, Object> extraParams) {
        openNaviPageWithParams(start, end, false, null, extraParams);
    }


    @JsMethod("stopLightNavigation")
    public void stopLightNavigation() {
        try {
            LogService.getInstance().infoWithTag(TAG, "stopLightNavigation");
            mLightNaviManager.stopLightNavi(false);
            mLightNaviManager.showRoute(false);
            Overlay marker = mMarkerMap.get("end_specail_tag");
            if (marker != null) {
                marker.remove();
                mMarkerMap.remove("end_specail_tag");
                markClickEventListeners.remove(marker);
                markAnnotations.remove(marker);
                markInfowindows.remove(marker);
            }
        } catch (Throwable t) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(t));
        }
    }

    /**
     * Adds the marker only when the map and the bitmap exist and the app's current activity is
     * alive and not finishing. Otherwise nothing is drawn and the tag is not recorded, so the same
     * tag can be added again later.
     */
    private void addMarker(BaiduAnnotation annotation, JSCallback infoViewCallBack, JSCallback clickListener, BitmapDescriptor bitmapDescriptor) {

        if (mBaiduMap == null || bitmapDescriptor == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        mBaiduMap.switchOverlayLayerAndNavigationLayer(true);
        LatLng mMarkerLatLong = new LatLng(annotation.lat, annotation.lng);
        float mAnchorX = annotation.anchorX, mAnchorY = annotation.anchorY;
        // An anchor of 0 means unset and becomes the centre, 0.5. For example, anchorX 0 with
        // anchorY 1 gives (0.5, 1), so an anchor of exactly 0 cannot be chosen.
        if (mAnchorX == 0) {
            mAnchorX = 0.5f;
        }
        if (mAnchorY == 0) {
            mAnchorY = 0.5f;
        }
        // zIndex is multiplied by 1000 before it reaches the map, so annotation zIndex 2 becomes
        // 2000.
        MarkerOptions ooA = new MarkerOptions().icon(bitmapDescriptor).position(mMarkerLatLong).zIndex(annotation.zIndex * 1000).rotate(annotation.rotateAngle).anchor(mAnchorX, mAnchorY).draggable(annotation.draggable);
        Activity activity    = DriverApplication.getInstance().getActivity();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            Overlay overlay = mBaiduMap.addOverlay(ooA);
            if (infoViewCallBack != null) {
                // The info view callback is called synchronously with the annotation. The objID
                // read from its returned value is passed on to the context, and only a non-null
                // HMBase with a non-null view becomes the info window.
                JSValue infoView = (JSValue) infoViewCallBack.call(annotation);
                if (infoView != null) {
                    long id = infoView.getLong("objID");
                    HMBase infoWindowView = (HMBase) mHummerContext.r().c(id);
                    if (infoWindowView != null && infoWindowView.getView() != null) {
                        android.view.View view = infoWindowView.getView();
                        InfoWindow window = new InfoWindow(view, mMarkerLatLong, annotation.infoWindowOffsetY);
                        if (clickListener != null) {
                            view.setOnClickListener(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(android.view.View v) {
                                    clickListener.call(CLICK_TYPE_INFO_WINDOW, annotation);
                                }
                            });
                        }
                        // The cast to Marker holds because the overlay was built from
                        // MarkerOptions. The window is recorded so that removal also drops it.
                        markInfowindows.put(overlay, window);
                        ((Marker) overlay).showInfoWindow(window);
                    }
                }
            }

            // Without a click listener, nothing is stored, and onMarkerClick returns false for
            // this marker.
            if (clickListener != null) {
                markClickEventListeners.put(overlay, clickListener);
                markAnnotations.put(overlay, annotation);
            }
            mMarkerMap.put(annotation.tag, overlay);
        }
    }

    private void callBackRouteInfo() {
        // When the toggle is on, the route info is read on an io thread and reported on the main
        // thread. Otherwise it is read and reported right here on the handler's thread.
        if (ApolloToggleManager.INSTANCE.isRouteInfoAsync()) {
            setRouteInfosAsyncCallBack();
        }else{
            setRouteInfosCallBack();
        }
    }

    // 清除步骑行、开启其他导航需要清除步骑行规划路线
    private void clearWalkOrRidingRouteLine() {
        // Each overlay is removed only if it was created. The overlays themselves stay reusable
        // for the next search.
        if (bikingRouteOverlay != null) {
            bikingRouteOverlay.removeOverlays();
        }
        if (walkingRouteOverlay != null) {
            walkingRouteOverlay.removeOverlays();
        }
    }

    /**
     * Builds the JS coordinate list in this order: the request start, then every waypoint of every
     * step in order, then the request end. For example, steps with 3 and 4 waypoints give 9
     * points. If an exception occurs, the points gathered so far are returned.
     */
    private List<DDLatLng> getRideRouteInfo(BikingRouteLine mRouteLine) {
        List<DDLatLng> routePoints = new ArrayList<>();
        try {
            boolean drawStartEnd = !ListUtil.isEmpty(startAndEndPoi) && startAndEndPoi.size() >= 2;
            if (drawStartEnd) {
                routePoints.add(new DDLatLng(startAndEndPoi.get(0).latitude, startAndEndPoi.get(0).longitude));
            }
            if (mRouteLine.getAllStep() != null && !mRouteLine.getAllStep().isEmpty()) {
                for (BikingRouteLine.BikingStep mBikingStep : mRouteLine.getAllStep()) {
                    List<com.baidu.mapapi.model.LatLng> list = mBikingStep.getWayPoints();
                    if (!ListUtil.isEmpty(list)) {
                        for (com.baidu.mapapi.model.LatLng latLng : list) {
                            routePoints.add(new DDLatLng(latLng.latitude, latLng.longitude));
                        }
                    }
                }
            }
            if (drawStartEnd) {
                routePoints.add(new DDLatLng(startAndEndPoi.get(1).latitude, startAndEndPoi.get(1).longitude));
            }
        } catch (Exception ex) {
            LogService.getInstance().infoWithTag(TAG, "====>getRideRouteInfo" + Log.getStackTraceString(ex));
        }
        return routePoints;
    }
    /**
     * Reads the SDK's current plan into routePlanInfos and builds one DDRouteInfo per route tab.
     * Each entry carries an id equal to its index as a string ("0", "1", ...), time, length,
     * label, lights, toll and the flattened points. An empty or missing plan is reported and gives
     * an empty list, which both callers turn into a failure.
     */
    private List<DDRouteInfo> getRoutePlanInfo() {
        List<DDRouteInfo> routePoints = new ArrayList<>();

        try {
            routePlanInfos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();

            if (routePlanInfos != null && !ListUtil.isEmpty(routePlanInfos.getRouteTabInfos())) {
                for (int j = 0; j < routePlanInfos.getRouteTabInfos().size(); j++) {

                        long distance = (long) routePlanInfos.getRouteTabInfos().get(j).getLength();
                        long time = (long) routePlanInfos.getRouteTabInfos().get(j).getPassTime();
                        String name = routePlanInfos.getRouteTabInfos().get(j).getPusLabelName();
                        int light = routePlanInfos.getRouteTabInfos().get(j).getLights();
                        int toll = routePlanInfos.getRouteTabInfos().get(j).getToll();
                        List<DDLatLng> routePointsTemp = new ArrayList<>();
                        // The j-th point list is taken as the geometry of the j-th tab, so the two
                        // SDK lists are expected to line up by index.
                        if (routePlanInfos.getRouteInfoLatLngLists() != null && ListUtil.isNotEmpty(routePlanInfos.getRouteInfoLatLngLists())) {
                            for (ArrayList<LatLng> list : routePlanInfos.getRouteInfoLatLngLists().get(j)) {
                                for (LatLng latLng : list) {
                                    routePointsTemp.add(new DDLatLng(latLng.latitude, latLng.longitude));
                                }
                            }
                        }

                    // The flattened points pass through MapPointZipperUtil.limitRoutePoints with a
                    // limit of 800 before they are sent to JS.
                    List<DDLatLng> result = MapPointZipperUtil.limitRoutePoints(routePointsTemp,800);
                    routePoints.add(new DDRouteInfo(String.valueOf(j),time,distance,result,name,light,toll));
                }
            } else {
                LogService.getInstance().infoWithTag(TAG, "getRoutePlanInfo route == null");
                TraceHelper.reportBaiduRouteError();
            }
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, "====>getRoutePlanInfo" + Log.getStackTraceString(e));
        }

        return routePoints;
    }

    /**
     * Works like getRideRouteInfo for a walking line: the request start, then each step's
     * waypoints in order, then the request end. On an exception, it returns the points gathered so
     * far.
     */
    private List<DDLatLng> getWalkRouteInfo(WalkingRouteLine mRouteLine) {
        List<DDLatLng> routePoints = new ArrayList<>();

        try {
            boolean drawStartEnd = !ListUtil.isEmpty(startAndEndPoi) && startAndEndPoi.size() >= 2;
            if (drawStartEnd) {
                routePoints.add(new DDLatLng(startAndEndPoi.get(0).latitude, startAndEndPoi.get(0).longitude));
            }
            if (mRouteLine.getAllStep() != null && mRouteLine.getAllStep().size() > 0) {
                for (WalkingRouteLine.WalkingStep bikingStep : mRouteLine.getAllStep()) {
                    List<LatLng> list = bikingStep.getWayPoints();
                    if (!ListUtil.isEmpty(list)) {
                        for (LatLng latLng : list) {
                            routePoints.add(new DDLatLng(latLng.latitude, latLng.longitude));
                        }
                    }
                }
            }
            if (drawStartEnd) {
                routePoints.add(new DDLatLng(startAndEndPoi.get(1).latitude, startAndEndPoi.get(1).longitude));
            }
        } catch (Exception ex) {
            LogService.getInstance().infoWithTag(TAG, "====>getWalkRouteInfo" + Log.getStackTraceString(ex));
        }
        return routePoints;
    }

    private void initBikeNavi() {
        // Only the biking callback has a body. It draws the first route line, frames the request
        // points, and reports one DDRouteInfo with naviType 3, or a failure when no line came
        // back.
        mRideSearch = RoutePlanSearch.newInstance();
        bikingRouteOverlay = new BikingRouteOverlay(mBaiduMap);
        OnGetRoutePlanResultListener rideListener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                // Results for a mode other than riding are dropped silently, without any JS
                // callback, because the mode was changed after this search started.
                if (currentNaviType != NavigationModel.NaviMode.Riding) {
                    LogService.getInstance().info("onGetBikingRouteResult===> currentNaviType is not riding");
                    return;
                }
                if (bikingRouteResult != null) {
                    List<BikingRouteLine> routeLines = bikingRouteResult.getRouteLines();
                    List<DDRouteInfo> routeInfoList = new ArrayList<>();
                    if (!ListUtil.isEmpty(routeLines)) {
                        // Only the first returned line is drawn and reported, even when the SDK
                        // returns several.
                        BikingRouteLine mRouteLine = routeLines.get(0);
                        bikingRouteOverlay.setRouteLine(mRouteLine);
                        bikingRouteOverlay.setRoutePoints(startAndEndPoi);
                        bikingRouteOverlay.addRouteOverlay();

                            // The padding is set before setRegion converts it for the current
                            // context. The bottom margin is the largest, and both the riding and
                            // the walking listener use the same four values.
                            DDEdgePadding padding = new DDEdgePadding();
                            padding.top = 98;
                            padding.right = 48;
                            padding.left = 98;
                            padding.bottom = 250;
                            setRegion(ridePoiList, padding);

                        DDRouteInfo routeInfo = new DDRouteInfo();
                        routeInfo.time = mRouteLine.getDuration();
                        routeInfo.distance = mRouteLine.getDistance();
                        routeInfo.coordinates = getRideRouteInfo(mRouteLine);
                        routeInfo.naviType = 3;
                        routeInfoList.add(routeInfo);
                        if (mRouteResultCallBack != null) {
                            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, routeInfoList);
                        }
                        LogService.getInstance().infoWithTag(TAG, "onGetBikingRouteResult===> distance:" + routeLines.get(0).getDistance() + ",time:" + routeLines.get(0).getDuration());
                    } else {
                        // A failure sends -1 with an empty list. A toast asking for a manual
                        // refresh is shown only when the toggle chain below yields an experiment
                        // whose "showToast" mode is 1.
                        if (mRouteResultCallBack != null) {
                            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, routeInfoList);
                        }
                        IToggle toggle = Apollo.n("freight_ride_calculate_refresh_interval");
                        if (toggle != null && toggle.a()) {
                            IExperiment exp = toggle.c();
                            if (exp != null) {
                                int    mode       = exp.b("showToast", 0);
                                if (mode == 1) {
                                    ToastUtils.show(mHummerContext, "路线规划失败，请手动刷新更新路线");
                                }
                            }
                        }
                        LogService.getInstance().infoWithTag(TAG, "onGetBikingRouteResult===> failed");
                    }
                }
            }
        };
        mRideSearch.setOnGetRoutePlanResultListener(rideListener);
    }

    /**
     * 百度实时导航
     */
    private void initLightNavi() {
        // When the SDK is not initialised yet, nothing is set here. onResume still applies the
        // margins and the single-route setting later.
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            BaiduNaviManagerFactory.getLightNaviSettingManager().setLightQuiet(true);
            BaiduNaviManagerFactory.getLightNaviSettingManager().setRouteMargin(ROUTE_MARGIN_LEFT, ROUTE_MARGIN_TOP, ROUTE_MARGIN_RIGHT, ROUTE_MARGIN_BOTTOM);
            BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(false);
        }
    }

    private void initMapView() {
        try {
            // The SDK's map view is attached to a FrameLayout inside a LinearLayout, and both fill
            // this component's view. onDestroy and onResume detach and reattach that same
            // container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mapContainer = new FrameLayout(mHummerContext);
            LinearLayout linearLayout = new LinearLayout(mHummerContext);
            linearLayout.addView(mapContainer, params);
            getView().addView(linearLayout, params);
            mMapView = BaiduNaviManagerFactory.getMapManager().getMapView();
            BaiduNaviManagerFactory.getMapManager().attach(mapContainer);
            mBaiduMap = mMapView.getMap();
            mBaiduMap.setTrafficEnabled(true);
            BaiduNaviFactory.getInstance().setBusy(false);
            // A tap is routed to the JS listener stored for that marker with click type 0. The
            // method returns true only when a listener ran, and markers without one report the tap
            // as not handled.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    LogService.getInstance().infoWithTag(TAG, "onMarkerClick");
                    JSCallback callback = markClickEventListeners.get(marker);
                    if (callback != null) {
                        BaiduAnnotation annotation = markAnnotations.get(marker);
                        callback.call(CLICK_TYPE_MARKER, annotation);
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // On any setup error, the instance is marked so navigation is refused later. The
            // failure is reported with code 1, and mBaiduMap may stay null.
            isInitError = true;
            TraceHelper.reportMapViewFailed(Log.getStackTraceString(e), 1);
            LogService.getInstance().errorWithTag(TAG, "error:" + Log.getStackTraceString(e));
        }
    }

    private void initWalkNavi() {
        // Mirrors initBikeNavi. Only the walking callback has a body, and it reports naviType 2
        // with the same framing and failure handling.
        mWalkSearch = RoutePlanSearch.newInstance();
        walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);
        OnGetRoutePlanResultListener walkingListener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                // Results for a mode other than walking are dropped silently, because
                // calculateRideRoute changed the mode after this search started.
                if (currentNaviType != NavigationModel.NaviMode.Walking) {
                    LogService.getInstance().info("onGetWalkingRouteResult===> currentNaviType is not walking");
                    return;
                }
                if (walkingRouteResult != null) {
                    List<WalkingRouteLine> walkingRouteLines = walkingRouteResult.getRouteLines();
                    List<DDRouteInfo> routeInfoList = new ArrayList<>();
                    if (!ListUtil.isEmpty(walkingRouteLines)) {
                        WalkingRouteLine mRouteLine = walkingRouteLines.get(0);
                        walkingRouteOverlay.setRouteLine(mRouteLine);
                        walkingRouteOverlay.setRoutePoints(startAndEndPoi);
                        walkingRouteOverlay.addRouteOverlay();

                            DDEdgePadding padding = new DDEdgePadding();
                            padding.top = 98;
                            padding.right = 48;
                            padding.left = 98;
                            padding.bottom = 250;
                            setRegion(ridePoiList, padding);

                        DDRouteInfo routeInfo = new DDRouteInfo();
                        routeInfo.time = mRouteLine.getDuration();
                        routeInfo.distance = mRouteLine.getDistance();
                        routeInfo.coordinates = getWalkRouteInfo(mRouteLine);
                        routeInfo.naviType = 2;
                        routeInfoList.add(routeInfo);
                        if (mRouteResultCallBack != null) {
                            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, routeInfoList);
                        }
                        LogService.getInstance().infoWithTag(TAG, "onGetWalkingRouteResult===> distance:" + walkingRouteLines.get(0).getDistance() + ",time:" + walkingRouteLines.get(0).getDuration());
                    } else {
                        if (mRouteResultCallBack != null) {
                            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, routeInfoList);
                        }
                        IToggle toggle = Apollo.n("freight_ride_calculate_refresh_interval");
                        if (toggle != null && toggle.a()) {
                            IExperiment exp = toggle.c();
                            if (exp != null) {
                                int    mode       = exp.b("showToast", 0);
                                if (mode == 1) {
                                    ToastUtils.show(mHummerContext, "路线规划失败，请手动刷新更新路线");
                                }
                            }
                        }
                        LogService.getInstance().infoWithTag(TAG, "onGetWalkingRouteResult===> failed");

                    }
                }
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
            }
        };
        mWalkSearch.setOnGetRoutePlanResultListener(walkingListener);
    }

    private void prepareNaviListener() {
        // The listener is created once and then shared. Every setter, calculateDriveRoute and
        // onResume reach the same instance, so callbacks set earlier are kept.
        if (baiduLightNaviListener == null) {
            baiduLightNaviListener = new BaiduLightNaviListener(mHummerContext);
        }
    }

    /**
     * Replans a drive from the last known location to destPoint, using the stored retry strategy.
     * The string given here becomes the end marker icon of that plan. With no usable location, a
     * toast is shown instead, and its text depends on the location permission.
     */
    private void retryCalculate(String routeId) {
        Location lastLocation = LocationService.getInstance().getLocation();
        if (lastLocation == null || !DispatchManager.INSTANCE.isLocationValid(lastLocation)) {
            ToastUtils.show(mHummerContext.getApplicationContext(), DispatchManager.INSTANCE.hasCoarseLocationPermission(mHummerContext.j()) ? "您的定位异常，无法获取定位，请您换个地方试一试" : "您未开启定位权限，开启后才可以正常使用导航功能");
        } else {
            DDLatLng startPoint = new DDLatLng(lastLocation.latitude, lastLocation.longtitude);
            // A destination with latitude or longitude below 1, or no destination at all, skips
            // the retry without any message.
            if (destPoint != null && !(destPoint.lat < 1) && !(destPoint.lng < 1)) {
                DDLatLng[] poiList = {startPoint, destPoint};
                calculateDriveRoute(poiList, false, retryStrategy, routeId, -1);
            }
        }
    }

    /**
     * Orders the nodes as start, then every waypoint in array order, then end. For example, two
     * waypoints give four nodes. A running cruise is stopped before planning, and the result
     * reaches the handler like any driving plan.
     */
    private void routePlanToNavi(Bundle bundle, DDRouteNaviInfo startPoi, DDRouteNaviInfo[] wayPoints, DDRouteNaviInfo endPoi) {
        List<BNRoutePlanNode> lists = new ArrayList<>();
        BNRoutePlanNode sNode = new BNRoutePlanNode.Builder()
                .longitude(startPoi.longitude)
                .latitude(startPoi.latitude)
                .name(startPoi.poiName)
                .build();
        BNRoutePlanNode eNode = new BNRoutePlanNode.Builder()
                .longitude(endPoi.longitude)
                .latitude(endPoi.latitude)
                .name(endPoi.poiName)
                .build();
        lists.add(sNode);
        if (wayPoints != null) {
            for (DDRouteNaviInfo wayPoint : wayPoints) {
                lists.add(new BNRoutePlanNode.Builder()
                        .longitude(wayPoint.longitude)
                        .latitude(wayPoint.latitude)
                        .name(wayPoint.poiName)
                        .build());
            }
        }
        lists.add(eNode);
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(lists, 1, bundle, handler);
    }

    private void setRouteInfosAsyncCallBack() {
        LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack");
        try {
            // getRoutePlanInfo runs on an io thread, and its single result is delivered on the
            // main thread. The stream never completes, and onDestroy disposes it through the
            // stored disposable.
            Observable.create((ObservableEmitter<List<DDRouteInfo>> emitter) -> emitter.onNext(getRoutePlanInfo()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DDRouteInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<DDRouteInfo> routes) {
                        LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack onNext");
                        try {
                            if (mRouteResultCallBack == null) {
                                return;
                            }
                            if (ListUtil.isNotEmpty(routes)) {
                                mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, routes);
                            } else {
                                // The empty list from getRoutePlanInfo is a mutable ArrayList. The
                                // failure detail can therefore be added to it before it is sent
                                // with code -1.
                                routes.add(new DDRouteInfo("code:-1 detail:route == null"));
                                mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, routes);
                            }
                        } catch (Exception e) {
                            LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack onNext exception:" + Log.getStackTraceString(e));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack onError");
                        try {
                            // An error thrown while reading the plan is reported as failure code
                            // -1, with detail "code:-2", which tells it apart from the empty-plan
                            // case.
                            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, new ArrayList<>(Collections.singletonList(new DDRouteInfo("code:-2 detail:route == null"))));
                        } catch (Exception ex) {
                            LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack onError exception:" + Log.getStackTraceString(ex));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        } catch (Exception e) {
            LogService.getInstance().infoWithTag(TAG, "setRouteInfosAsyncCallBack error:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Does the same as the async path, but on the calling thread. The plan is read and cached even
     * when no JS callback is set, and only the report is skipped.
     */
    private void setRouteInfosCallBack() {
        LogService.getInstance().infoWithTag(TAG, "setRouteInfosCallBack");
        List<DDRouteInfo> mRouteInfo = getRoutePlanInfo();
        if (mRouteResultCallBack == null) {
            return;
        }
        if (ListUtil.isNotEmpty(mRouteInfo)) {
            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, mRouteInfo);
        } else {
            mRouteInfo.add(new DDRouteInfo("code:-1 detail:route == null"));
            mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, mRouteInfo);
        }
    }
}
