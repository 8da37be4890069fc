/*
 * Hosts a Baidu map inside a React Native view and exposes it to JavaScript as commands that take
 * JSON strings, parse them with Gson and turn them into overlays, camera moves, route planning and
 * reverse geocoding. Results and map events go back through dispatchMethodCallback, which wraps a
 * callback id, a serialised result and a keepAlive flag in an onMethodCallback event for the root
 * view; a finished map load also sends an onComplete event. createViewInstance builds the map and
 * its listeners, and onDropViewInstance or the host destroy callback tears them down. The map view
 * and all overlay registries live in instance fields, so every command acts on the most recently
 * created map. The registries tie tags, fence ids and polygon ids to SDK overlays so later
 * removals, hit tests and click handlers can find them, and initMapV3Listener swaps the status
 * listener from setMapTouchEvent for a hot-map variant and drops the touch listener.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.ArcOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.WeightedLatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNLightNaviManager;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNTruckInfo;
import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.hummer.render.utility.DPUtil;
import com.didi.hummer.render.utility.YogaResUtils;
import com.didi.hummerx.comp.HMXOmega;
import com.didi.hummerx.comp.lib.baidu.FullScreenGuideActivity;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams;
import com.didi.hummerx.comp.lib.baidu.model.DDHotMapData;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDShapeDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDTexrDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDWeightLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DRNDDEdgePadding;
import com.didi.hummerx.comp.lib.baidu.model.DRNDLineDescription;
import com.didi.hummerx.comp.lib.baidu.model.DRNTouchUpdateData;
import com.didi.hummerx.comp.lib.baidu.model.DynamicInfo;
import com.didi.hummerx.comp.lib.baidu.model.TaskFenceInfo;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.bean.HeatMapData;
import com.didiglobal.express.driver.databinding.DevFakeMapBinding;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.BaiduCustomViewManager;
import com.didiglobal.express.driver.utils.CustomVerticalCenterSpan;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerHelper;
import com.facebook.react.uimanager.ViewManagerDelegate;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.viewmanagers.BaiduMapViewManagerDelegate;
import com.facebook.react.viewmanagers.BaiduMapViewManagerInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a single map in instance fields: each createViewInstance call overwrites mMapView,
 * mBaiduMap, binding and reactContext, so commands and SDK listeners act on the map from the
 * latest call. The overlay registries below carry over between views unless onDropViewInstance or
 * onHostDestroy empties them.
 */
@ReactModule(name = BaiduMapViewManager.NAME)
public class BaiduMapViewManager extends SimpleViewManager<ConstraintLayout> implements BaiduMapViewManagerInterface<ConstraintLayout> {
    /**
     * Returned by getName and also used by the ReactModule annotation, so the module name and the
     * view name are the same string.
     */
    public static final String NAME = "BaiduMapView";
    private static final String TAG = "BaiduMapViewManager";
    /**
     * Set in initMapView and nulled in onDropViewInstance; onHostDestroy nulls mMapView but leaves
     * this one set. Most commands return early when it is null, which turns calls made before the
     * map exists or after it is dropped into no-ops.
     */
    private BaiduMap mBaiduMap;
    /**
     * Needed alongside mBaiduMap by getMapCenterPoint, getMapLeftPoint, setCenterCoordinate and
     * the Glide callback in addTextAnnotationWithPopView, which bail out when it is null; the
     * lifecycle listener forwards resume and pause to it.
     */
    private MapView mMapView;
    /**
     * Generated delegate built around this instance and handed back by getDelegate, so the
     * framework can reach the interface methods implemented below.
     */
    private final BaiduMapViewManagerDelegate mDelegate;
    /**
     * Callback ids stored by the set...Listener commands, and for fence clicks by
     * addPolygonWithStatus; each is sent as callbackId when its SDK event fires. A null or empty
     * id makes dispatchMethodCallback drop the event, and onDropViewInstance nulls all eight.
     */
    private String mRouteResultCallBack;
    private String mTouchResultCallBack;
    private String mLoadedResultCallBack;
    private String mClickCallBack;
    private String mFenceClickCallBack;
    private String mFenceMoveCallBack;
    private String mMapStatusChangeStartCallback;
    private String mMapStatusChangeFinishCallback;
    /**
     * Asset under customMapConfig that getCustomStyleFilePath copies into the app files directory
     * so its path can be given to setMapCustomStylePath.
     */
    String CUSTOM_FILE_NAME_CX = "express_driver_common_map.sty";
    /**
     * Transparent circle added by addHeatMapV3 at the map centre; the null check there keeps it to
     * one per map, and onDropViewInstance resets it so the next map gets its own.
     */
    private Overlay transparentMarker;
    /**
     * Options of the hot-map polygons from the latest addHeatMapV3 call, each carrying its level
     * in extraInfo; getHotMapV3Level scans them to find the level under the map centre.
     */
    private final List<OverlayOptions> hotMapPolygonList = new ArrayList<>();
    /**
     * Overlays drawn from hotMapPolygonList, kept so the next addHeatMapV3 call can remove the
     * previous set before drawing its own.
     */
    private final List<Overlay> hotMapOverlayList = new ArrayList<>();
    /**
     * Maps an icon marker to the separate text marker drawn with it by the resource-icon path of
     * addTextAnnotationWithPopView, so removeAnnotation can take both off the map together.
     */
    private final Map<Overlay, Overlay> textMarkers = new HashMap<>();
    /**
     * Options for the current dynamic-area outlines; addDynamicPolygonAndTag clears it before
     * addDynamicPolygon refills it and adds the whole list in one addOverlays call.
     */
    private final List<OverlayOptions> dynamicPolygonList = new ArrayList<>();
    /**
     * Every overlay of the current dynamic areas, both outline polygons and tag markers, so
     * removeDynamicPolygonAndTag can take the whole set off in one pass.
     */
    private final List<Overlay> dynamicOverlayList = new ArrayList<>();
    /**
     * Tag, or fence id for fence tags, to overlay, shared by annotations, circles, grid tags,
     * fence tags and text annotations, so one key space covers them all. The public addAnnotation
     * refuses a tag already present, the other adders overwrite the entry, and removals look up by
     * the same key.
     */
    private final Map<String, Overlay> mMarkerMap = new HashMap<>();
    /**
     * Marker to callback id for annotation and fence-tag markers; the marker click listener checks
     * this map first and sends the matching markAnnotations entry with keepAlive true.
     */
    private final Map<Overlay, String> markClickEventListeners = new HashMap<>();
    /**
     * Marker to callback id for dynamic-area tags, consulted only when markClickEventListeners has
     * no entry for the tapped marker; these taps are sent with keepAlive false.
     */
    private final Map<Overlay, String> markDynamicClickListeners = new HashMap<>();
    /**
     * Payload for dynamic-tag taps: a BaiduAnnotation holding only the tag's centre lat and lng.
     */
    private final Map<Overlay, BaiduAnnotation> markDynamicAnnotations = new HashMap<>();
    /**
     * Payload for taps on markers in markClickEventListeners: the parsed annotation itself, or for
     * fence tags a new BaiduAnnotation wrapping the TaskFenceInfo.
     */
    private final Map<Overlay, BaiduAnnotation> markAnnotations = new HashMap<>();
    /**
     * Markers made by addTextAnnotationWithPopView: the icon marker with its InfoWindow on the
     * http path, and the text marker with a null value on the resource path; removeAnnotation
     * deletes both kinds of key.
     */
    private final Map<Overlay, InfoWindow> markInfowindows = new HashMap<>();
    private ThemedReactContext reactContext;
    /**
     * Start points for the addHeatMap gradient, matched index for index with the four colours
     * below and rising from 0.08 to 1.0.
     */
    public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = {0.08f, 0.40f, 0.45f, 1.0f};
    /**
     * Gradient colours in #AARRGGBB form, all with the same leading alpha byte so the layer stays
     * partly see-through.
     */
    private static final int[] ALT_HEATMAP_GRADIENT_COLORS =
            {
                    Color.parseColor("#4d6f78ff"),
                    Color.parseColor("#4dffbb00"),
                    Color.parseColor("#4d48ea00"),
                    Color.parseColor("#4dff0000"),
            };
    /**
     * Built once from the two arrays above and shared by every addHeatMap call.
     */
    private static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(BaiduMapViewManager.ALT_HEATMAP_GRADIENT_COLORS, ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Ground distance in metres from the left-edge midpoint of the map view to its centre, half
     * the visible width, set in onMapLoaded. It stays 0 until the first load, and that 0 is what
     * setMapLoadedEventListener sends if registered earlier.
     */
    private double mapLoadedDis;
    /**
     * View binding whose root ConstraintLayout is returned to React; dispatchMethodCallback falls
     * back to this root when callers pass none, and onDropViewInstance nulls it so later callbacks
     * are dropped.
     */
    private DevFakeMapBinding binding;
    /**
     * Lifecycle listener currently registered on reactContext, kept so a later createViewInstance
     * or onDropViewInstance can unregister it and listeners do not pile up.
     */
    private LifecycleEventListener currentLifecycleListener;

    /**
     * Grid data added by addHotMapPolygon and read by index after rectContainsPointIndex;
     * addHotMapPolygon appends here before addPolygon appends the matching polygon to polygonList,
     * so position i in both lists describes the same grid.
     */
    private final List<DDHotMapData> ddHotMapDataList = new ArrayList<>();
    /**
     * Polygons from addPolygon; hit-tested by rectContainsPointIndex and shown or hidden together
     * with markerList by the zoom threshold.
     */
    private final List<Polygon> polygonList = new ArrayList<>();
    /**
     * Polygon id to the overlays drawn for it by addPolygonWithId; removePolygonById takes an id's
     * overlays off the map and drops the entry.
     */
    private final Map<String, List<Overlay>> overlayMap = new HashMap<>();
    /**
     * Polygon id to the options built for it; unlike overlayMap it survives removePolygonById, so
     * addPolygonWithId can redraw an id from this cache and showPolygonByIds can fit the camera to
     * it.
     */
    private final Map<String, List<OverlayOptions>> overlayOptionsMap = new HashMap<>();
    /**
     * Fence id to the polygon drawn by addPolygonWithStatus or selectPolygonWithStatus;
     * fenceRectContainsPointIndex casts each value to Polygon to hit-test taps and the map centre.
     */
    private final Map<String, Overlay> rewardOverLayMap = new HashMap<>();
    /**
     * Fence id to the TaskFenceInfo sent back when a tap or a map move lands inside that fence.
     */
    private final Map<String, TaskFenceInfo> fenceInfoMap = new HashMap<>();
    /**
     * Fence id to the options used for that fence's polygon.
     */
    private final Map<String, OverlayOptions> rewardOverLayOptionMap = new HashMap<>();
    /**
     * Polylines and arcs drawn by addPolyline and addFlyPolyline; either call with appendLine 0
     * removes all of them first.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    /**
     * Vehicle settings from setBizConfig; calculateDriveRoute reads carType from it to pick the
     * vehicle type of the route request.
     */
    private DDBizConfigParams mBizConfigParams;
    /**
     * Text markers from addMakerText, one per hot-map grid, shown above the zoom threshold.
     */
    private final List<Marker> markerList = new ArrayList<>();
    /**
     * Price markers from addMakerText, only for grids with reward above 0, shown at or below the
     * zoom threshold, the opposite of markerList.
     */
    private final List<Marker> markerPriceList = new ArrayList<>();
    /**
     * Geocoder of the latest searchPoi call; a new search destroys the previous one first, and
     * onDropViewInstance and onHostDestroy destroy it too.
     */
    private GeoCoder geoCoder;
    /**
     * Pushes each location fix into the map's own location layer; showsUserLocation registers it
     * with the shared LocationService and onHostDestroy removes it. Errors and status updates are
     * ignored.
     */
    private final LocationListener mMyLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Fixes come from a shared service and can arrive after the map is dropped, so a fix
            // is applied only while the map fields are set.
            if (mBaiduMap != null && location != null && mMapView != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.accuracy)
                        .direction(location.bearing)
                        .latitude(location.latitude)
                        .longitude(location.longtitude)
                        .build();
                mBaiduMap.setMyLocationData(locData);
            }
        }

        @Override
        public void onError(int errorCode, int state, @Nullable String message) {
        }

        @Override
        public void onStatusUpdate(@Nullable String name, int status, @Nullable String desc) {
        }
    };

    /**
     * Set from the notChange argument of each addPolygon call; while true, the zoom-finish handler
     * installed by setMapTouchEvent leaves polygon and marker visibility alone. addHotMapPolygon
     * passes false, turning toggling back on.
     */
    private boolean isNotChange = false;
    /**
     * Latest plan read from the navigation SDK by setRouteInfosCallBack after a successful route
     * plan.
     */
    private BNRoutePlanInfos routePlanInfos = null;

    /**
     * All map state starts empty; a map exists only after createViewInstance has run.
     */
    public BaiduMapViewManager() {
        mDelegate = new BaiduMapViewManagerDelegate<>(this);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Each call registers a fresh lifecycle listener, inflates a new binding, initialises the SDK
     * when no map view is alive, and builds a new map through initMapView before returning the
     * binding root. The order matters: binding must exist before initMapView adds the map into its
     * root, and reactContext must be set before initMapView reads it for the style file.
     */
    @NonNull
    @Override
    public ConstraintLayout createViewInstance(@NonNull ThemedReactContext context) {
        // Stored first because initMapView, the lifecycle listener and later commands read it.
        reactContext = context;
        // 每次创建 View 前先移除旧的监听
        if (currentLifecycleListener != null) {
            context.removeLifecycleEventListener(currentLifecycleListener);
        }
        // Ties the map to the host: resume and pause are forwarded to the map view, and destroy
        // releases the map, the location listener and the geocoder and empties several registries.
        LifecycleEventListener lifecycleEventListener = new LifecycleEventListener() {

            @Override
            public void onHostResume() {
                if (mMapView != null) {
                    mMapView.onResume();
                }
            }

            @Override
            public void onHostPause() {
                if (mMapView != null) {
                    mMapView.onPause();
                }
            }

            @Override
            public void onHostDestroy() {
                // Cleared first so a later onDropViewInstance skips unregistering this listener.
                currentLifecycleListener = null;
                // clear removes the map's overlays, and turning off the location layer together
                // with removing mMyLocationListener stops fixes from reaching it.
                if (mBaiduMap != null) {
                    mBaiduMap.clear();
                    mBaiduMap.setMyLocationEnabled(false);
                    LocationService.getInstance().removeListener(mMyLocationListener);
                }
                if (mMapView != null) {
                    mMapView.onDestroy();
                    // Only mMapView is nulled here; mBaiduMap stays set, so commands that check
                    // only mBaiduMap still run while those that also check mMapView return.
                    mMapView = null;
                }
                if (geoCoder != null) {
                    geoCoder.destroy();
                }
                // Only part of the state is emptied here: mMarkerMap, polygonList, the fence maps,
                // the polyline list, the marker lists and the text-annotation maps keep their
                // entries until onDropViewInstance.
                hotMapPolygonList.clear();
                dynamicPolygonList.clear();
                dynamicOverlayList.clear();
                markDynamicAnnotations.clear();
                markDynamicClickListeners.clear();
                markClickEventListeners.clear();
                markAnnotations.clear();
                overlayMap.clear();
                overlayOptionsMap.clear();
            }
        };
        // Added to the context and remembered in currentLifecycleListener so the next view
        // creation or drop can take it off again.
        reactContext.addLifecycleEventListener(lifecycleEventListener);
        currentLifecycleListener = lifecycleEventListener;

        //初始化布局
        binding = DevFakeMapBinding.inflate(LayoutInflater.from(context), null, false);
        // SDK setup runs only when no map view is alive, on the first view or after a drop;
        // failures are logged and view creation carries on, leaving initMapView to report its own
        // errors. GCJ02 is the coordinate type the SDK uses for LatLng values, and every command
        // here passes coordinates through without conversion.
        if (mMapView == null) {
            SDKInitializer.setAgreePrivacy(context.getApplicationContext(), true);
            try {
                SDKInitializer.initialize(context.getApplicationContext());
                SDKInitializer.setCoordType(CoordType.GCJ02);
            } catch (Throwable e) {
                LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
            }
        }
        initMapView(context);
        return binding.getRoot();
    }

    @Override
    @Nullable
    public ViewManagerDelegate<ConstraintLayout> getDelegate() {
        return mDelegate;
    }

    /**
     * Builds the map for the current binding: it hides the navigation car logo and stops light
     * navigation, wraps a new MapView in a LinearLayout that fills binding's root, turns on
     * traffic, hides the zoom buttons, installs the touch, marker-click and load listeners and
     * applies the custom style. Any exception is reported through TraceHelper and logged rather
     * than thrown, so the view is still returned; a failure before getMap leaves mBaiduMap with
     * its previous value.
     */
    private void initMapView(Context context) {
        try {
            IBNLightNaviManager lightNaviManager = BaiduNaviManagerFactory.getLightNaviManager();
            //隐藏车标
            BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(false);

            // The light navigation manager can be null, hence the check; when present it is
            // stopped and its route view switched off before the map is built.
            if (lightNaviManager != null) {
                //关闭轻导航服务，并释放资源
                lightNaviManager.stopLightNavi(false);
                //关闭轻导航服务路线view显示
                lightNaviManager.showRoute(false);
            }
            // A new MapView is created on every call and replaces whatever mMapView held.
            BaiduMapOptions options = new BaiduMapOptions();
            mMapView = new MapView(context, options);
            // The MapView sits in a LinearLayout that fills binding's root; both use MATCH_PARENT
            // params.
            ViewGroup layout = new LinearLayout(context);
            //把BaiduMapView加到layout上面
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(mMapView, params);
            //把LinearLayout加到DevFakeMapBinding上面
            binding.getRoot().addView(layout, params);

            mBaiduMap = mMapView.getMap();
            // clear starts the map with no overlays; traffic starts on and setTrafficEnabled can
            // change it later.
            mBaiduMap.clear();
            mBaiduMap.setTrafficEnabled(true);
            //设置为普通地图类型
            mBaiduMap.setMapType(1);
            mMapView.showZoomControls(false);
            //设置百度地图触摸事件
            setMapTouchEvent();
            //点击监听
            mBaiduMap.setOnMarkerClickListener(marker -> {
                // Every tap first animates the camera to the marker's position while the map is
                // alive, posted onto the view's message queue; the tap is then reported only if a
                // callback is registered for that marker. Returning true tells the SDK the tap was
                // handled, false leaves it to default handling.
                try {
                    LatLng latLng = marker.getPosition();
                    if (latLng != null && mBaiduMap != null && mMapView != null) {
                        mMapView.post(() -> mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng)));
                    }
                } catch (Exception e) {
                    //ignored
                }
                // Each marker is put into at most one of the two listener maps, since different
                // adders fill them, so this order only decides which map is looked up first.
                if (!TextUtils.isEmpty(markClickEventListeners.get(marker))) {
                    dispatchMethodCallback(null, markClickEventListeners.get(marker), markAnnotations.get(marker), true);
                    return true;
                }
                if (!TextUtils.isEmpty(markDynamicClickListeners.get(marker))) {
                    // Dynamic-tag taps use the three-argument overload, so keepAlive is false.
                    dispatchMethodCallback(null, markDynamicClickListeners.get(marker), markDynamicAnnotations.get(marker));
                    return true;
                }
                return false;
            });
            //设置自定义地图
            String customStyleFilePath = getCustomStyleFilePath(reactContext, CUSTOM_FILE_NAME_CX);
            // The style comes from the file written by getCustomStyleFilePath and is switched on
            // right after the path is set.
            mMapView.setMapCustomStylePath(customStyleFilePath);
            mMapView.setMapCustomStyleEnable(true);
            //地图加载监听
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    //地图可视区域左侧中点坐标
                    LatLng mapLeftPoint = getMapLeftPoint();
                    //中心点坐标
                    LatLng mapCenterPoint = getMapCenterPoint();
                    // The distance from the left-edge midpoint to the centre is half the visible
                    // width in metres; for example points 1500 m apart give mapLoadedDis 1500.0,
                    // which Gson turns into "1500.0" in the callback.
                    double dis = DistanceUtil.getDistance(mapLeftPoint, mapCenterPoint);
                    mapLoadedDis = dis;
                    // The load callback goes out with keepAlive false each time the map finishes
                    // loading, if setMapLoadedEventListener stored an id.
                    if (!TextUtils.isEmpty(mLoadedResultCallBack)) {
                        dispatchMethodCallback(null, mLoadedResultCallBack, mapLoadedDis);
                    }
                    // onComplete goes to the root's React tag through the event dispatcher;
                    // reactContext is preferred with the root's own context as a fallback, and any
                    // failure is swallowed so the load callback above is unaffected.
                    try {
                        View view = binding != null ? binding.getRoot() : null;
                        if (null != view) {
                            ThemedReactContext ctx = reactContext;
                            if (ctx == null) {
                                ctx = (ThemedReactContext) view.getContext();
                            }
                            EventDispatcher mEventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(ctx, view.getId());
                            if (mEventDispatcher != null) {
                                mEventDispatcher.dispatchEvent(new MapCompleteEvent(view.getId()));
                            }
                        }
                    } catch (Exception e) {
                        //ignored
                    }
                }
            });
        } catch (Exception e) {
            // Failure code 1 is reported with the stack trace, which is also logged.
            TraceHelper.reportMapViewFailed(Log.getStackTraceString(e), 1);
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Copies the named asset from customMapConfig into the app's files directory, replacing any
     * existing copy, and returns the absolute path of the copy. It returns null only when closing
     * a stream fails.
     */
    private String getCustomStyleFilePath(Context context, String customMapStyleFileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String absolutePath = null;
        try {
            inputStream = context.getAssets().open("customMapConfig/" + customMapStyleFileName);
            // The whole asset is read into one buffer sized from available() and written out in
            // one call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            absolutePath = context.getFilesDir().getAbsolutePath();
            File file = new File(absolutePath + "/" + customMapStyleFileName);
            // An old copy is deleted first so the file holds just the current asset bytes.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(buffer);
        } catch (IOException e) {
            // the path is still returned below
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                // A failed close discards the path and returns null, which initMapView passes to
                // setMapCustomStylePath.
                return null;
            }
        }
        return absolutePath + "/" + customMapStyleFileName;
    }

    /**
     * Overload that sends keepAlive false, used for one-shot replies.
     */
    private void dispatchMethodCallback(ConstraintLayout root, String callbackId, Object result) {
        dispatchMethodCallback(root, callbackId, result, false);
    }

    /**
     * Sends a result to JavaScript as an onMethodCallback event on the root view, carrying
     * callbackId, resultStr and keepAlive. Strings go through as they are and other non-null
     * results are serialised by Gson, so a Double 12.5 becomes "12.5", a List becomes a JSON array
     * and null becomes "". The event is dropped when the id is empty, and dropped with a warning
     * when no root view or context remains after the view is released.
     */
    private void dispatchMethodCallback(ConstraintLayout root, String callbackId, Object result, boolean keepAlive) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        // SDK listeners pass null for root, so the current binding root is used; once
        // onDropViewInstance nulls binding, the event is dropped below.
        if (root == null && binding != null) {
            root = binding.getRoot();
        }
        if (root == null) {
            LogService.getInstance().warnWithTag(TAG, "drop callback after view released, callbackId=" + callbackId);
            return;
        }
        String resultStr = "";
        if (result != null) {
            // A String result is sent verbatim, which is how callers send a literal "" or "[]".
            resultStr = result instanceof String ? result.toString() : new Gson().toJson(result);
        }
        WritableMap map = Arguments.createMap();
        map.putString("callbackId", callbackId);
        // resultStr is put as "" whenever the serialisation is empty, so the key is never null in
        // the payload.
        map.putString("resultStr", TextUtils.isEmpty(resultStr) ? "" : resultStr);
        map.putBoolean("keepAlive", keepAlive);
        ThemedReactContext ctx = reactContext;
        if (ctx == null) {
            ctx = (ThemedReactContext) root.getContext();
        }
        if (ctx == null) {
            LogService.getInstance().warnWithTag(TAG, "drop callback because reactContext is null, callbackId=" + callbackId);
            return;
        }
        // Events are addressed by the root's view id, the same id the onComplete event uses.
        EventDispatcher mEventDispatcher = UIManagerHelper.getEventDispatcherForReactTag(ctx, root.getId());
        if (mEventDispatcher != null) {
            mEventDispatcher.dispatchEvent(new MapMethodCallbackEvent(root.getId(), map));
        }
    }

    /**
     * Returns the level stored in extraInfo of the first hot-map polygon that contains latLng, or
     * null when none contains it, when that polygon has no extras, or on an exception. Scanning
     * stops at the first containing polygon even without extras. For example, with polygons of
     * levels "1" and "2" where only the second contains the point, the first is skipped and "2"
     * returned.
     */
    private String getHotMapV3Level(LatLng latLng) {
        try {
            for (int i = 0; i < hotMapPolygonList.size(); i++) {
                PolygonOptions polygonOptions = (PolygonOptions) hotMapPolygonList.get(i);
                if (polygonOptions != null) {
                    if (SpatialRelationUtil.isPolygonContainsPoint(polygonOptions.getPoints(), latLng)) {
                        Bundle bundle = polygonOptions.getExtraInfo();
                        if (bundle != null) {
                            return bundle.getString("level");
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return null;
    }

    /**
     * Projects the middle pixel of the map view to a map coordinate. The pixel is the view's x and
     * y in its parent plus half its width and height, using integer division: a view at (0,0)
     * sized 1080x1920 gives pixel (540,960). Returns null, after logging, when the map or view is
     * gone, the projection is unavailable, or anything throws.
     */
    private LatLng getMapCenterPoint() {
        try {
            if (mBaiduMap != null && mMapView != null) {
                //获取view的不同维度的位置
                int left = mMapView.getLeft();
                int top = mMapView.getTop();
                int right = mMapView.getRight();
                int bottom = mMapView.getBottom();
                int posX = (int) (mMapView.getX() + (right - left) / 2);
                int posY = (int) (mMapView.getY() + (bottom - top) / 2);
                //获取手势点Projection
                final Projection projection = mBaiduMap.getProjection();
                if (projection == null) {
                    LogService.getInstance().error("getMapCenterPoint projection == null");
                    return null;
                }
                // 根据屏幕坐标获取地图坐标
                return projection.fromScreenLocation(new Point(posX, posY));
            }
            LogService.getInstance().error("getMapCenterPoint mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
        } catch (Exception e) {
            LogService.getInstance().error("getMapCenterPoint" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Same projection as getMapCenterPoint but at the left edge: x is the view's own x position
     * and y its vertical middle, so the 1080x1920 view at (0,0) gives pixel (0,960). The distance
     * from this point to the centre point is what onMapLoaded and getDistanceFromCenter report.
     */
    private LatLng getMapLeftPoint() {
        try {
            if (mBaiduMap != null && mMapView != null) {
                //获取view的不同维度的位置
                int top = mMapView.getTop();
                int bottom = mMapView.getBottom();
                int posX = (int) (mMapView.getX());
                int posY = (int) (mMapView.getY() + (bottom - top) / 2);
                //获取手势点Projection
                final Projection projection = mBaiduMap.getProjection();
                if (projection == null) {
                    LogService.getInstance().error("getMapLeftPoint projection == null");
                    return null;
                }
                // 根据屏幕坐标获取地图坐标
                return projection.fromScreenLocation(new Point(posX, posY));
            }
            LogService.getInstance().error("getMapLeftPoint mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
        } catch (Exception e) {
            LogService.getInstance().error("getMapLeftPoint" + Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Adds one icon marker from a JSON BaiduAnnotation, registering eventListener as its tap
     * callback when given. Checks run in order: map present, JSON parsed, icon non-empty, both
     * coordinates non-zero, tag not yet in mMarkerMap; a failed check logs and returns with
     * nothing drawn. An http icon is downloaded through Glide and the marker added later in
     * onResourceReady, so the tag check sees only markers already on the map at call time; other
     * icons are drawn at once.
     */
    @Override
    public void addAnnotation(ConstraintLayout viewRef, String annotation, String eventListener) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(annotation, BaiduAnnotation.class);
        if (baiduAnnotation == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }
        if (TextUtils.isEmpty(baiduAnnotation.icon)) {
            LogService.getInstance().infoWithTag(TAG, "annotation.icon is empty");
            return;
        }
        // A coordinate of exactly 0 counts as missing, so points on the equator or the prime
        // meridian are rejected here.
        if (baiduAnnotation.lat == 0 || baiduAnnotation.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "annotation lat or lng is invalid ");
            return;
        }
        if (mMarkerMap.get(baiduAnnotation.tag) != null) {
            LogService.getInstance().infoWithTag(TAG, "The Tag " + baiduAnnotation.tag + " has been added, Tag should be a unique value");
            return;
        }

        // startsWith("http") also matches https URLs; everything else is treated as a local icon
        // name.
        if (baiduAnnotation.icon.startsWith("http")) {
            Glide.with(reactContext).asBitmap().load(baiduAnnotation.icon).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null) {
                        try {
                            // A positive markerScale resizes the downloaded bitmap on both axes
                            // with filtering, e.g. 0.5 turns a 100x80 image into 50x40; 0 or below
                            // keeps the original size, and a scaling error is logged and the
                            // unscaled bitmap used.
                            if (baiduAnnotation.markerScale > 0) {
                                Matrix matrix = new Matrix();
                                matrix.postScale(baiduAnnotation.markerScale, baiduAnnotation.markerScale);
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                        } catch (Exception e) {
                            LogService.getInstance().errorWithThrowable(e);
                        }
                        // The marker is added in Glide's callback, after this command has already
                        // returned.
                        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bitmap);
                        addMarker(baiduAnnotation, eventListener, bd);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } else {
            // For a non-http icon the name goes through YogaResUtils.a and the returned int is
            // used as the resource id of the marker image.
            int drawable = YogaResUtils.a(baiduAnnotation.icon, "drawable", null);
            addMarker(baiduAnnotation, eventListener, BitmapDescriptorFactory.fromResource(drawable));
        }
    }

    /**
     * Draws the marker from a built icon and records it under the annotation's tag. An anchor of 0
     * means the default 0.5, so an explicit 0 anchor cannot be asked for; zIndex is multiplied by
     * 1000, so zIndex 1 sits with fence tags at 1000 and zIndex 2 with dynamic tags at 2000. It
     * re-checks mBaiduMap because Glide can call it after the view is dropped.
     */
    private void addMarker(BaiduAnnotation baiduAnnotation, String eventListener, BitmapDescriptor iconBitmap) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        LatLng position = new LatLng(baiduAnnotation.lat, baiduAnnotation.lng);
        float anchorX = baiduAnnotation.anchorX == 0 ? 0.5f : baiduAnnotation.anchorX;
        float anchorY = baiduAnnotation.anchorY == 0 ? 0.5f : baiduAnnotation.anchorY;
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(iconBitmap)
                .position(position)
                .yOffset(baiduAnnotation.yOffset)
                .zIndex(baiduAnnotation.zIndex * 1000)
                .rotate(baiduAnnotation.rotateAngle)
                .anchor(anchorX, anchorY)
                .draggable(baiduAnnotation.draggable);
        Overlay marker = mBaiduMap.addOverlay(markerOptions);
        //加入MarkerMap中,方便后面根据tag获取及删除marker
        if (eventListener != null) {
            markClickEventListeners.put(marker, eventListener);
            markAnnotations.put(marker, baiduAnnotation);
        }
        mMarkerMap.put(baiduAnnotation.tag, marker);
    }

    /**
     * Draws a marker whose icon is a bubble view built by BaiduCustomViewManager from the
     * annotation, centred on its point. The marker goes into no registry, so no tag or tap
     * callback applies and only clearing the whole map removes it; any exception is logged and
     * swallowed.
     */
    @Override
    public void addBubbleAnnotation(ConstraintLayout viewRef, String bubbleParams) {
        try {
            BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(bubbleParams, BaiduAnnotation.class);
            if (mBaiduMap == null) {
                LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
                return;
            }
            if (baiduAnnotation == null) {
                LogService.getInstance().infoWithTag(TAG, "annotation is null");
                return;
            }
            LatLng position = new LatLng(baiduAnnotation.lat, baiduAnnotation.lng);
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            markerOptions.draggable(false);
            View bubbleView = BaiduCustomViewManager.getInstance().createBubbleView(reactContext, baiduAnnotation);
            if (bubbleView != null) {
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(bubbleView);
                markerOptions.icon(bitmapDescriptor);
            }
            Marker mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
            mMarker.setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Draws one fence tag at the fence centre for addFenceTag and records it in mMarkerMap under
     * the fence id. It needs the fence, its centre, the tag info, non-zero centre coordinates,
     * award text, progress text and a fence id; the first missing item ends the call. tagType 1
     * uses the compact layout with no text filled in, tagType 2 the full layout with title,
     * progress and a background chosen by progressType.
     */
    private void addTag(String eventListener, TaskFenceInfo taskFenceInfo, double tagType) {
        if (taskFenceInfo == null || taskFenceInfo.fenceInfo == null || taskFenceInfo.fenceInfo.center == null || taskFenceInfo.tagInfo == null) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (taskFenceInfo.fenceInfo.center.lat == 0 || taskFenceInfo.fenceInfo.center.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "tag lat or lng is invalid ");
            return;
        }
        String tagText = taskFenceInfo.tagInfo.awardInfo;
        if (TextUtils.isEmpty(tagText)) {
            LogService.getInstance().infoWithTag(TAG, "tag text is null ");
            return;
        }
        String progress = taskFenceInfo.tagInfo.progressInfo;
        if (TextUtils.isEmpty(progress)) {
            LogService.getInstance().infoWithTag(TAG, "tag progressInfo is null ");
            return;
        }
        String fenceId = taskFenceInfo.fenceInfo.fenceId;
        if (TextUtils.isEmpty(fenceId)) {
            LogService.getInstance().infoWithTag(TAG, "tag is null ");
            return;
        }

        View tagView = null;
        // tagType arrives as a double from JavaScript and is compared with exactly 1 and 2.
        if (tagType == 1) {
            tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_fence_mini_pop, null);
        } else if (tagType == 2) {
            tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_fence_pop, null);
            LinearLayout llContent = tagView.findViewById(R.id.hm_hot_map_fence_pop);
            ImageView ivProgress = tagView.findViewById(R.id.iv_progress);
            LinearLayout llWait = tagView.findViewById(R.id.ll_wait);
            // progressType 0 uses the waiting background, hides the progress icon and gives llWait
            // a left margin built from 18; progressType 1 uses the regular background, shows the
            // icon and uses 8. Both build the bottom margin from 4, and other values keep the
            // layout defaults.
            int progressType = taskFenceInfo.tagInfo.progressType;
            if(progressType == 0){
                llContent.setBackgroundResource(R.mipmap.hot_map_fence_pop_wait);
                ivProgress.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 单位为px
                params.leftMargin = DPUtil.a(reactContext, 18);
                params.bottomMargin = DPUtil.a(reactContext, 4);
                llWait.setLayoutParams(params);
            }else if(progressType == 1){
                llContent.setBackgroundResource(R.mipmap.hot_map_fence_pop);
                ivProgress.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // 单位为px
                params.leftMargin = DPUtil.a(reactContext, 8);
                params.bottomMargin = DPUtil.a(reactContext, 4);
                llWait.setLayoutParams(params);
            }
            TextView tvTagText = tagView.findViewById(R.id.tv_fence_title);
            TextView tvProgress = tagView.findViewById(R.id.tv_fence_progress);
            tvTagText.setText(tagText);
            tvProgress.setText(progress);
        }

        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(tagView);
        LatLng latLng = new LatLng(taskFenceInfo.fenceInfo.center.lat, taskFenceInfo.fenceInfo.center.lng);
        LogService.getInstance().debugWithTag(TAG, "position:" + latLng.latitude + "," + latLng.longitude);
        // Fence tags get the fixed zIndex 1000, below dynamic tags at 2000.
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(bd)
                .position(latLng)
                .zIndex(1000);
        Overlay marker = mBaiduMap.addOverlay(markerOptions);
        // The tap payload wraps the whole TaskFenceInfo, so a tap returns the fence data that drew
        // the tag.
        if (eventListener != null) {
            markClickEventListeners.put(marker, eventListener);
            BaiduAnnotation baiduAnnotation = new BaiduAnnotation();
            baiduAnnotation.taskFenceInfo = taskFenceInfo;
            markAnnotations.put(marker, baiduAnnotation);
        }
        // Keyed by fence id rather than a tag, so removeFenceTag finds it from the same
        // TaskFenceInfo; a second tag for the same fence overwrites the entry.
        mMarkerMap.put(fenceId, marker);
    }

    /**
     * Draws one grid tag for addGridTag: a text bubble whose digits are styled apart from the
     * words, stored under its tag. Unlike the public overload it needs non-empty text and tag,
     * overwrites an existing tag instead of refusing it, and swallows any exception, in which case
     * nothing is drawn for that entry.
     */
    private void addAnnotation(String eventListener, BaiduAnnotation baiduAnnotation) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (TextUtils.isEmpty(baiduAnnotation.icon)) {
            LogService.getInstance().infoWithTag(TAG, "annotation.icon is empty");
            return;
        }
        if (baiduAnnotation.lat == 0 || baiduAnnotation.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "annotation lat or lng is invalid ");
            return;
        }
        String text = baiduAnnotation.text;
        if (TextUtils.isEmpty(text)) {
            LogService.getInstance().infoWithTag(TAG, "annotation text is null ");
            return;
        }
        String tag = baiduAnnotation.tag;
        if (TextUtils.isEmpty(tag)) {
            LogService.getInstance().infoWithTag(TAG, "annotation tag is null ");
            return;
        }
        try {
            // All non-digit characters are stripped to get num, so "35 orders" gives "35" and "3.5
            // km" also gives "35"; text without digits gives an empty num and is drawn in one grey
            // style.
            String pointStr = "[^0-9]";
            Pattern p = Pattern.compile(pointStr);
            Matcher m = p.matcher(text);
            String num = m.replaceAll("").trim();
            SpannableString spannableString = new SpannableString(text);
            LogService.getInstance().debugWithTag(TAG, "num:" + num);
            int length = text.length();
            if (TextUtils.isEmpty(num)) {
                //非数字 全文灰色14
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableString.setSpan(colorSpan, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
                spannableString.setSpan(ass, 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                //数字 数字20 文字14 数字红色 文字灰色
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(20, true);
                // The size spans assume the digits lead the text: the first num.length characters
                // get 20 dp and the rest the vertical-centre span at 14. For "35 orders", length
                // 9, that is 20 dp on 0 to 2 and 14 on 2 to 9.
                spannableString.setSpan(ass, 0, num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new CustomVerticalCenterSpan(14), num.length(), length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The red span runs from the start to the end of the first occurrence of num and
                // grey covers the rest; for "35 orders" end is 0 + 2 = 2, so "35" is red and "
                // orders" grey.
                int end = text.indexOf(num) + num.length();
                ForegroundColorSpan colorSpanNum = new ForegroundColorSpan(Color.parseColor("#FF2600"));
                spannableString.setSpan(colorSpanNum, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan makerspan = new ForegroundColorSpan(Color.parseColor("#333333"));
                spannableString.setSpan(makerspan, end, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            View tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_pop, null);
            TextView textView = (TextView) tagView.findViewById(R.id.hm_hot_map_pop);
            textView.setText(spannableString);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(tagView);

            LatLng latLng = new LatLng(baiduAnnotation.lat, baiduAnnotation.lng);
            LogService.getInstance().errorWithTag(TAG, "position:" + latLng.latitude + "," + latLng.longitude);
            // zIndex is scaled by 1000, as in addMarker.
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(bd)
                    .position(latLng)
                    .zIndex(baiduAnnotation.zIndex * 1000);
            Overlay marker = mBaiduMap.addOverlay(markerOptions);
            if (eventListener != null) {
                markClickEventListeners.put(marker, eventListener);
                markAnnotations.put(marker, baiduAnnotation);
            }
            // Recorded under its tag so removeGridTag can find it.
            mMarkerMap.put(tag, marker);
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Draws a circle from a JSON BaiduAnnotation and stores it in mMarkerMap under its tag for
     * removeCircle. Centre, radius and line width must be non-zero and fill colour, stroke colour
     * and tag non-empty; radius is in metres and lineWidth in pixels per the SDK. Each colour is
     * normalised by StringUtil.normalizeColor and, if that yields nothing, converted from
     * rgba(...) by parseRgbaIfEmpty; if either is still empty the circle is not drawn.
     */
    @Override
    public void addCircle(ConstraintLayout viewRef, String circleParams) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(circleParams, BaiduAnnotation.class);
        if (baiduAnnotation == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }
        if (baiduAnnotation.lat == 0 || baiduAnnotation.lng == 0 || baiduAnnotation.radius == 0 || baiduAnnotation.lineWidth == 0
                || TextUtils.isEmpty(baiduAnnotation.fillColor) || TextUtils.isEmpty(baiduAnnotation.tag) || TextUtils.isEmpty(baiduAnnotation.strokeColor)) {
            LogService.getInstance().infoWithTag(TAG, "annotation param is invalid ");
            return;
        }
        String fillColor = StringUtil.normalizeColor(baiduAnnotation.fillColor);
        String lineColor = StringUtil.normalizeColor(baiduAnnotation.strokeColor);

        String sFillColor = parseRgbaIfEmpty(fillColor, baiduAnnotation.fillColor);
        String sStrokeColor = parseRgbaIfEmpty(lineColor, baiduAnnotation.strokeColor);
        if (TextUtils.isEmpty(sFillColor) || TextUtils.isEmpty(sStrokeColor)) {
            LogService.getInstance().infoWithTag(TAG, "annotation fillColor or strokeColor is invalid ");
            return;
        }
        LatLng position = new LatLng(baiduAnnotation.lat, baiduAnnotation.lng);
        OverlayOptions ooCircle = new CircleOptions()
                .center(position)
                .radius(baiduAnnotation.radius)
                .fillColor(Color.parseColor(sFillColor))
                .stroke(new Stroke(baiduAnnotation.lineWidth, Color.parseColor(sStrokeColor)));
        Overlay circle = mBaiduMap.addOverlay(ooCircle);
        //加入MarkerMap中,方便后面根据tag获取及删除circle
        mMarkerMap.put(baiduAnnotation.tag, circle);
    }

    /**
     * Removes the overlay stored under the tag and its entry; an unknown tag does nothing. Circles
     * share mMarkerMap with markers, so any tagged overlay is removed by this call, though the tap
     * maps are left untouched.
     */
    @Override
    public void removeCircle(ConstraintLayout viewRef, String circleParams) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(circleParams, BaiduAnnotation.class);
        if (baiduAnnotation == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }
        if (TextUtils.isEmpty(baiduAnnotation.tag)) {
            LogService.getInstance().infoWithTag(TAG, "annotation tag is null ");
            return;
        }
        Overlay marker = mMarkerMap.get(baiduAnnotation.tag);
        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(baiduAnnotation.tag);
        }
    }

    /**
     * Replaces the dynamic-area overlays: it parses DynamicInfo, needs at least one detail,
     * removes the previous outlines and tags, draws the new outlines and then one tag per detail
     * sized by displayStage. displayStage 1 returns before anything is removed, so the previous
     * set stays on the map; stages 2, 3 and 4 select the small, medium and large layouts in
     * addDynamicTag.
     */
    @Override
    public void addDynamicPolygonAndTag(ConstraintLayout viewRef, String dynamicInfo, String eventListener) {
        DynamicInfo info = GsonUtils.getGson().fromJson(dynamicInfo, DynamicInfo.class);
        if (mBaiduMap == null || info == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (ListUtil.isEmpty(info.dynamicAdjustDetails)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicAdjustDetails is null");
            return;
        }

        if (info.displayStage == 1) {
            return;
        }
        // 移除旧的动态区域覆盖物
        removeDynamicPolygonAndTag(null);
        dynamicPolygonList.clear();
        dynamicOverlayList.clear();
        // Outlines are drawn before tags, and addDynamicPolygon fires eventListener with an empty
        // result as soon as the outlines exist, before any tag is added.
        addDynamicPolygon(info.dynamicAdjustDetails, eventListener);
        for (DynamicInfo.DynamicAdjustDetail detail : info.dynamicAdjustDetails) {
            addDynamicTag(detail, info.displayStage, eventListener);
        }
    }

    /**
     * Turns each detail's area vertices into an outline with transparent fill, a 4 px orange
     * stroke and zIndex 100, appends the options to dynamicPolygonList and adds the whole list to
     * the map in one call. The new overlays join dynamicOverlayList, and eventListener, when
     * given, receives resultStr "" with keepAlive false.
     */
    public void addDynamicPolygon(List<DynamicInfo.DynamicAdjustDetail> dynamicAdjustDetails, String eventListener) {
        if (dynamicAdjustDetails == null || dynamicAdjustDetails.isEmpty() || mBaiduMap == null) {
            return;
        }

        for (DynamicInfo.DynamicAdjustDetail dynamicAdjustDetail : dynamicAdjustDetails) {
            // Details without an area or with no vertices are skipped instead of aborting the
            // batch.
            if (dynamicAdjustDetail == null || dynamicAdjustDetail.area == null || dynamicAdjustDetail.area.vertices.isEmpty()) {
                continue;
            }
            List<LatLng> latLngs = new ArrayList<>();
            for (DDLatLng locationGrid : dynamicAdjustDetail.area.vertices) {
                latLngs.add(new LatLng(locationGrid.lat, locationGrid.lng));
            }
            OverlayOptions ooPolygon = new PolygonOptions()
                    .points(latLngs)
                    .fillColor(Color.parseColor("#00000000"))
                    .stroke(new Stroke(4, Color.parseColor("#FF4A04")))
                    .zIndex(100);
            dynamicPolygonList.add(ooPolygon);
        }
        //添加到地图上
        List<Overlay> overlays = mBaiduMap.addOverlays(dynamicPolygonList);
        dynamicOverlayList.addAll(overlays);
        if (!TextUtils.isEmpty(eventListener)) {
            dispatchMethodCallback(null, eventListener, null);
        }
    }

    /**
     * Adds the marker for one dynamic area at its centre when displayTag is non-zero and the
     * centre coordinates are non-zero. displayStage 2 shows the small layout with no text, 3 the
     * medium layout with tagSubTitle, 4 the large layout with tagTitle. The marker sits at zIndex
     * 2000 above the outlines, joins dynamicOverlayList so the next replacement removes it, logs
     * an exposure event, and with a listener registers a tap that returns only the centre.
     */
    private void addDynamicTag(DynamicInfo.DynamicAdjustDetail dynamicAdjustDetail, int displayStage, String eventListener) {
        if (dynamicAdjustDetail == null || dynamicAdjustDetail.area == null
                || dynamicAdjustDetail.area.center == null || ListUtil.isEmpty(dynamicAdjustDetail.area.vertices)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicAdjustDetail is null");
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (dynamicAdjustDetail.displayTag == 0) {
            LogService.getInstance().infoWithTag(TAG, "not display dynamic tag");
            return;
        }

        if (dynamicAdjustDetail.area.center.lat == 0 || dynamicAdjustDetail.area.center.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "tag lat or lng is invalid ");
            return;
        }

        View tagView = null;
        if (displayStage == 2) {
            tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_dynamic_mini_pop, null);
        } else if (displayStage == 3) {
            tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_dynamic_medium_pop, null);
            TextView textView = tagView.findViewById(R.id.tv_dynamic_title);
            textView.setText(dynamicAdjustDetail.tagSubTitle);
        } else if (displayStage == 4) {
            tagView = LayoutInflater.from(reactContext).inflate(R.layout.hot_map_dynamic_large_pop, null);
            TextView textView = tagView.findViewById(R.id.tv_dynamic_title);
            textView.setText(dynamicAdjustDetail.tagTitle);
        }
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(tagView);
        // A descriptor that could not be made ends the call with no marker and no exposure event.
        if (bd == null) {
            return;
        }
        LatLng latLng = new LatLng(dynamicAdjustDetail.area.center.lat, dynamicAdjustDetail.area.center.lng);
        LogService.getInstance().debugWithTag(TAG, "dynamic position:" + latLng.latitude + "," + latLng.longitude);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(bd)
                .position(latLng)
                .zIndex(2000);
        Overlay marker = mBaiduMap.addOverlay(markerOptions);
        dynamicOverlayList.add(marker);
        trackDynamicTag(dynamicAdjustDetail.dynamicAdjustType);
        if (eventListener != null) {
            markDynamicClickListeners.put(marker, eventListener);
            BaiduAnnotation baiduAnnotation = new BaiduAnnotation();
            baiduAnnotation.lat = dynamicAdjustDetail.area.center.lat;
            baiduAnnotation.lng = dynamicAdjustDetail.area.center.lng;
            markDynamicAnnotations.put(marker, baiduAnnotation);
        }
    }

    /**
     * Reports one exposure event per dynamic tag drawn, with the adjustment type under mark_type.
     */
    private void trackDynamicTag(int dynamicAdjustType) {
        Map<String, Object> map = new HashMap<>();
        map.put("mark_type", dynamicAdjustType);
        HMXOmega.trackEvent("freight_dri_hotmap_mark_sw", map);
    }

    /**
     * Removes each dynamic overlay from the map, passes the same list to removeOverLays, and
     * clears both dynamic tap maps. An empty list returns early and leaves the tap maps as they
     * are; the list itself is emptied by addDynamicPolygonAndTag, not here.
     */
    @Override
    public void removeDynamicPolygonAndTag(ConstraintLayout viewRef) {
        if (ListUtil.isEmpty(dynamicOverlayList)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicOverlayList is null");
            return;
        }
        for (Overlay overlay : dynamicOverlayList) {
            overlay.remove();
        }
        mBaiduMap.removeOverLays(dynamicOverlayList);
        markDynamicClickListeners.clear();
        markDynamicAnnotations.clear();
    }

    /**
     * Removes the overlay stored under the JSON annotation's tag along with every record of it:
     * the mMarkerMap entry, tap listener, payload, InfoWindow key and any text marker paired with
     * it in textMarkers. An unknown tag or a missing tag does nothing.
     */
    @Override
    public void removeAnnotation(ConstraintLayout viewRef, String annotation) {
        BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(annotation, BaiduAnnotation.class);
        if (baiduAnnotation == null) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        Overlay marker = mMarkerMap.get(baiduAnnotation.tag);
        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(baiduAnnotation.tag);
            markClickEventListeners.remove(marker);
            markAnnotations.remove(marker);
            markInfowindows.remove(marker);
            Overlay textMarker = textMarkers.remove(marker);
            if (textMarker != null) {
                textMarker.remove();
                markInfowindows.remove(textMarker);
            }
        }
    }

    /**
     * Parses a JSON array of annotations and draws each through the private addAnnotation with the
     * same callback id, so every grid tag of a call shares one tap listener; entries that fail
     * validation are skipped one by one.
     */
    @Override
    public void addGridTag(ConstraintLayout viewRef, String baiduAnnotations, String callBack) {
        Type type = new TypeToken<List<BaiduAnnotation>>() {
        }.getType();
        List<BaiduAnnotation> baiduAnnotationList = GsonUtils.getGson().fromJson(baiduAnnotations, type);
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (ListUtil.isEmpty(baiduAnnotationList)) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }
        for (BaiduAnnotation baiduAnnotation : baiduAnnotationList) {
            addAnnotation(callBack, baiduAnnotation);
        }
    }

    /**
     * Removes each listed annotation by tag; entries without a tag are skipped and unknown tags
     * ignored. Only mMarkerMap and the tap maps are updated, since grid tags have no InfoWindow or
     * text marker.
     */
    @Override
    public void removeGridTag(ConstraintLayout viewRef, String baiduAnnotations) {
        Type type = new TypeToken<List<BaiduAnnotation>>() {
        }.getType();
        List<BaiduAnnotation> baiduAnnotationList = GsonUtils.getGson().fromJson(baiduAnnotations, type);
        if (ListUtil.isEmpty(baiduAnnotationList)) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        for (BaiduAnnotation baiduAnnotation : baiduAnnotationList) {
            String tag = baiduAnnotation.tag;
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Overlay marker = mMarkerMap.get(tag);
            if (marker != null) {
                marker.remove();
                mMarkerMap.remove(tag);
                markClickEventListeners.remove(marker);
                markAnnotations.remove(marker);
            }
        }
    }

    /**
     * Any existing marker with the same tag is removed first, so a repeated call replaces it. The
     * http path shows the text in an InfoWindow 30 px above the icon. The resource path draws the
     * text as a second marker at zIndex 1000, kept as a key in markInfowindows with a null window
     * and in textMarkers under the icon marker, so removeAnnotation removes both.
     */
    @Override
    public void addTextAnnotationWithPopView(ConstraintLayout viewRef, String annotation, String text) {
        // Exceptions, including a failed inflate, are swallowed, so the caller gets no signal.
        // Validation runs after the old marker is removed, so an invalid repeat call still removes
        // the earlier one.
        try {
            BaiduAnnotation baiduAnnotation = GsonUtils.getGson().fromJson(annotation, BaiduAnnotation.class);
            if (mBaiduMap == null || baiduAnnotation == null) {
                return;
            }
            if (!TextUtils.isEmpty(baiduAnnotation.tag)) {
                // removeAnnotation parses the same JSON again to get the tag.
                this.removeAnnotation(viewRef, annotation);
            }
            if (TextUtils.isEmpty(baiduAnnotation.icon)) {
                return;
            }
            if (baiduAnnotation.lat == 0 || baiduAnnotation.lng == 0) {
                return;
            }
            LatLng position = new LatLng(baiduAnnotation.lat, baiduAnnotation.lng);
            if (baiduAnnotation.icon.startsWith("http")) {
                Glide.with(reactContext)
                        .asBitmap()
                        .load(baiduAnnotation.icon)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // Glide can deliver after the view is dropped, so both map fields
                                // are checked before drawing.
                                if (mBaiduMap != null && mMapView != null && resource != null) {
                                    BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(resource);
                                    MarkerOptions markerOptions = new MarkerOptions()
                                            .icon(bd)
                                            .position(position);
                                    Overlay marker = mBaiduMap.addOverlay(markerOptions);
                                    // The http marker is recorded under the tag only once the
                                    // image arrives; until then removeAnnotation cannot find it.
                                    mMarkerMap.put(baiduAnnotation.tag, marker);

                                    View tagView = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.hot_map_pop, null);
                                    TextView textView = (TextView) tagView.findViewById(R.id.hm_hot_map_pop);
                                    textView.setText(text == null ? "" : text);
                                    InfoWindow mInfoWindow = new InfoWindow(tagView, position, 30);
                                    ((Marker) marker).showInfoWindow(mInfoWindow);
                                    markInfowindows.put(marker, mInfoWindow);
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            } else {
                int drawable = YogaResUtils.a(baiduAnnotation.icon, "drawable", null);
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(drawable);
                MarkerOptions markerOptions = new MarkerOptions()
                        .icon(bd)
                        .position(position);
                Overlay marker = mBaiduMap.addOverlay(markerOptions);
                mMarkerMap.put(baiduAnnotation.tag, marker);

                // On this path the text becomes a separate marker rather than an InfoWindow, built
                // from the same hot_map_pop layout.
                View tagView = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.hot_map_pop, null);
                TextView textView = (TextView) tagView.findViewById(R.id.hm_hot_map_pop);
                textView.setText(text == null ? "" : text);
                BitmapDescriptor bt = BitmapDescriptorFactory.fromView(tagView);
                MarkerOptions markerOptions2 = new MarkerOptions()
                        .position(position)
                        .icon(bt)
                        .zIndex(1000)
                        .anchor(0.5f, 150f);
                Overlay marker2 = mBaiduMap.addOverlay(markerOptions2);
                // The null value marks a text marker; only the key matters for removeAnnotation.
                markInfowindows.put(marker2, null);
                textMarkers.put(marker, marker2);
            }
        } catch (Exception e) {
            //ignored
        }
    }

    /**
     * Redraws one fence polygon to show whether it is chosen: the old polygon for the fence id is
     * removed and a new one added with colours from progressType and a stroke that is 2 px and
     * dotted when isChosen is 0, 4 px and solid otherwise. For example progressType 0 with
     * isChosen 1 gives the blue fill and a solid 4 px blue outline. fenceInfoMap is not updated
     * here, so tap payloads keep the data from addPolygonWithStatus.
     */
    @Override
    public void selectPolygonWithStatus(ConstraintLayout viewRef, String taskFenceInfo, double isChosen) {
        TaskFenceInfo fenceInfo = GsonUtils.getGson().fromJson(taskFenceInfo, TaskFenceInfo.class);
        if (fenceInfo == null || fenceInfo.fenceInfo == null || fenceInfo.fenceInfo.polygon == null || fenceInfo.fenceInfo.polygon.size() == 0 || fenceInfo.tagInfo == null) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        List<DDLatLng> points = fenceInfo.fenceInfo.polygon;
        String fenceId = fenceInfo.fenceInfo.fenceId;
        int progressType = fenceInfo.tagInfo.progressType;
        OverlayOptions oldOverlayOptions = rewardOverLayOptionMap.get(fenceId);
        Overlay oldOverlay = rewardOverLayMap.get(fenceId);
        if (oldOverlayOptions != null) {
            rewardOverLayOptionMap.remove(oldOverlayOptions);
        }
        // The old polygon leaves the map before the new one is drawn, so one outline per fence
        // shows.
        if (oldOverlay != null) {
            List<Overlay> overlays = new ArrayList<>();
            overlays.add(oldOverlay);
            mBaiduMap.removeOverLays(overlays);
            rewardOverLayMap.remove(oldOverlay);
        }
        // Colours default to the orange pair, used for progressType 1 and any other value;
        // progressType 0 switches to the blue pair.
        int fillColorInt = Color.parseColor("#4DFF7E3C");
        String stroke = "#FF7C38";
        if (progressType == 0) {
            fillColorInt = Color.parseColor("#87BFDBF6");
            stroke = "#2F93FF";
        } else if (progressType == 1) {
            fillColorInt = Color.parseColor("#4DFF7E3C");
            stroke = "#FF7C38";
        }

        Stroke strokeColor = new Stroke(isChosen == 0 ? 2 : 4, Color.parseColor(stroke));
        List<LatLng> latLngs = new ArrayList<>();
        for (DDLatLng latLng : points) {
            latLngs.add(new LatLng(latLng.lat, latLng.lng));
        }
        PolygonOptions options = new PolygonOptions();
        options.points(latLngs);
        options.stroke(strokeColor);
        options.fillColor(fillColorInt);
        options.dottedStroke(isChosen == 0 ? true : false);

        // The new overlay replaces the old one under the fence id, so later hit tests use the
        // redrawn polygon.
        Overlay newOverlay = (Overlay)mBaiduMap.addOverlay(options);
        rewardOverLayMap.put(fenceId, newOverlay);
        rewardOverLayOptionMap.put(fenceId, options);
    }

    /**
     * Parses a JSON list of fences and draws a tag for each through addTag with one shared
     * callback. tagType 0 draws nothing; the map check and parsing come first, so a missing map or
     * an empty list also ends the call.
     */
    @Override
    public void addFenceTag(ConstraintLayout viewRef, String taskFenceInfos, double tagType, String callBack) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        Type type = new TypeToken<List<TaskFenceInfo>>() {
        }.getType();
        List<TaskFenceInfo> taskFenceInfoList = GsonUtils.getGson().fromJson(taskFenceInfos, type);
        if (ListUtil.isEmpty(taskFenceInfoList)) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }
        if (tagType == 0) return;
        for (TaskFenceInfo taskFenceInfo : taskFenceInfoList) {
            addTag(callBack, taskFenceInfo, tagType);
        }
    }

    /**
     * Removes the tag marker of each listed fence, looked up by fence id in mMarkerMap, together
     * with its tap records; the fence polygons stay, since they live in rewardOverLayMap.
     */
    @Override
    public void removeFenceTag(ConstraintLayout viewRef, String taskFenceInfoList) {
        Type type = new TypeToken<List<TaskFenceInfo>>() {
        }.getType();
        List<TaskFenceInfo> baiduAnnotationList = GsonUtils.getGson().fromJson(taskFenceInfoList, type);
        if (ListUtil.isEmpty(baiduAnnotationList)) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        for (TaskFenceInfo taskFenceInfo : baiduAnnotationList) {
            if (taskFenceInfo == null || taskFenceInfo.fenceInfo == null) {
                continue;
            }
            String tag = taskFenceInfo.fenceInfo.fenceId;
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            Overlay marker = mMarkerMap.get(tag);
            if (marker != null) {
                marker.remove();
                mMarkerMap.remove(tag);
                markClickEventListeners.remove(marker);
                markAnnotations.remove(marker);
            }
        }
    }

    @Override
    public void removeAllAnnotation(ConstraintLayout viewRef) {
    }

    /**
     * Finds which hot-map grid polygon contains a point and sends that grid's data to the callback
     * with keepAlive true; nothing is sent when no polygon contains it. The point is parsed
     * straight into the SDK LatLng class, so its JSON keys follow that class's field names rather
     * than DDLatLng's lat and lng.
     */
    @Override
    public void pointAtPolygon(ConstraintLayout viewRef, String gridLocation, String annotation) {
        LatLng latLng = GsonUtils.getGson().fromJson(gridLocation, LatLng.class);
        if (latLng == null) {
            return;
        }
        int index = rectContainsPointIndex(latLng);
        if (index == -1) {
            return;
        }
        if ((annotation != null) && (ddHotMapDataList != null) && (ddHotMapDataList.size() > 0)) {
            dispatchMethodCallback(null, annotation, ddHotMapDataList.get(index), true);
        }
    }

    /**
     * Linear scan of polygonList returning the index of the first polygon that contains the point,
     * or -1 for a null point or no match; with three grids and the point in the second it returns
     * 1, which then indexes ddHotMapDataList.
     */
    private int rectContainsPointIndex(LatLng point) {
        if (point == null) {
            return -1;
        }
        if (polygonList != null && polygonList.size() > 0) {
            for (int i = 0; i < polygonList.size(); i++) {
                if (SpatialRelationUtil.isPolygonContainsPoint(polygonList.get(i).getPoints(), point)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Takes the id's overlays off the map and drops them from overlayMap while keeping the cached
     * options; an unknown id does nothing.
     */
    @Override
    public void removePolygonById(ConstraintLayout viewRef, String id) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        List<Overlay> overlays = overlayMap.get(id);
        if (overlays != null) {
            mBaiduMap.removeOverLays(overlays);
            overlayMap.remove(id);
        }
    }

    /**
     * Adds one hot-map grid: stores the grid data with its shape description, draws the outline
     * through addPolygon and puts the text and price markers at its centre through addMakerText.
     * Appending the data before the polygon keeps ddHotMapDataList and polygonList aligned by
     * index for the hit tests.
     */
    @Override
    public void addHotMapPolygon(ConstraintLayout viewRef, String ddHotMapData, String ddShapeDescription, String ddTexrDescription) {
        DDHotMapData ddHotMapData1 = GsonUtils.getGson().fromJson(ddHotMapData, DDHotMapData.class);
        DDShapeDescription ddShapeDescription1 = GsonUtils.getGson().fromJson(ddShapeDescription, DDShapeDescription.class);
        DDTexrDescription ddTexrDescription1 = GsonUtils.getGson().fromJson(ddTexrDescription, DDTexrDescription.class);
        if (ddHotMapData1 == null) {
            LogService.getInstance().infoWithTag(TAG, "ddHotMapData == null");
            return;
        }
        ddHotMapData1.setDdShapeDescription(ddShapeDescription1);
        ddHotMapDataList.add(ddHotMapData1);
        // The vertices are copied into an array and turned back into JSON because addPolygon takes
        // its input as JSON strings, the same way a JavaScript call does.
        DDLatLng[] gridLocations = new DDLatLng[ddHotMapData1.getGridCoordinates().getVertices().size()];
        for (int i = 0; i < ddHotMapData1.getGridCoordinates().getVertices().size(); i++) {
            gridLocations[i] = ddHotMapData1.getGridCoordinates().getVertices().get(i);
        }
        // notChange false re-enables zoom-based visibility toggling for all grids and markers.
        this.addPolygon(viewRef, GsonUtils.toJson(gridLocations), GsonUtils.toJson(ddShapeDescription1), false);
        this.addMakerText(ddHotMapData1.getGridCoordinates().getCenter(), ddTexrDescription1, ddHotMapData1.getPrice());
    }

    /**
     * Draws a filled polygon from a JSON vertex list and appends it to polygonList, where
     * rectContainsPointIndex and the zoom toggles find it. A stroke is added only when width is
     * positive, while the fill colour is always parsed. notChange is stored in isNotChange and
     * affects all polygons, not only this one.
     */
    @Override
    public void addPolygon(ConstraintLayout viewRef, String gridLocation, String shapeDescription, boolean notChange) {
        Type type = new TypeToken<List<DDLatLng>>() {
        }.getType();
        List<DDLatLng> polyline = GsonUtils.getGson().fromJson(gridLocation, type);
        DDShapeDescription ddShapeDescription = GsonUtils.getGson().fromJson(shapeDescription, DDShapeDescription.class);
        if (polyline == null || polyline.size() == 0) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        this.isNotChange = notChange;

        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < polyline.size(); i++) {
            DDLatLng ddLatLng = polyline.get(i);
            LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);
            points.add(latLng);
        }
        PolygonOptions options = new PolygonOptions();
        //增加点
        options.points(points);
        if (ddShapeDescription.width > 0) {
            //增加笔迹
            options.stroke(new Stroke(ddShapeDescription.width, Color.parseColor(ddShapeDescription.strokeColor)));
        }
        //设置填充色
        options.fillColor(Color.parseColor(ddShapeDescription.fillColor));
        Polygon addPolygon = (Polygon) mBaiduMap.addOverlay(options);
        polygonList.add(addPolygon);
    }

    /**
     * Draws a group of polygons under one id and records both the overlays and their options. If
     * options are already cached for the id they are redrawn as they are and the new geometry and
     * style arguments are ignored; for example removePolygonById("a") followed by
     * addPolygonWithId("a", ...) brings back the original shapes. The new overlay list replaces
     * the stored one for the id.
     */
    @Override
    public void addPolygonWithId(ConstraintLayout viewRef, String id, String polygonsGridLocation, String shapeDescription) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        Type type = new TypeToken<List<List<DDLatLng>>>() {
        }.getType();
        List<List<DDLatLng>> polygonsGridLocationList = GsonUtils.getGson().fromJson(polygonsGridLocation, type);
        DDShapeDescription ddShapeDescription = GsonUtils.getGson().fromJson(shapeDescription, DDShapeDescription.class);
        if (polygonsGridLocationList == null || polygonsGridLocationList.size() == 0) {
            return;
        }

        List<OverlayOptions> optionsList = overlayOptionsMap.get(id);
        if (optionsList != null) {
            List<Overlay> overlays = mBaiduMap.addOverlays(optionsList);
            overlayMap.put(id, overlays);
            return;
        }

        optionsList = new ArrayList<>();
        // One stroke and one fill colour are built once and shared by all polygons of the id; the
        // stroke is applied only when width is positive.
        Stroke stroke = new Stroke(ddShapeDescription.width, Color.parseColor(ddShapeDescription.strokeColor));
        int color = Color.parseColor(ddShapeDescription.fillColor);

        for (int j = 0; j < polygonsGridLocationList.size(); j++) {
            List<DDLatLng> polygonsGridLocationListItem = polygonsGridLocationList.get(j);
            List<LatLng> points = new ArrayList<LatLng>();
            for (int i = 0; i < polygonsGridLocationListItem.size(); i++) {
                DDLatLng ddLatLng = polygonsGridLocationListItem.get(i);
                LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);
                points.add(latLng);
            }

            PolygonOptions options = new PolygonOptions();
            //增加点
            options.points(points);
            if (ddShapeDescription.width > 0) {
                //增加笔迹
                options.stroke(stroke);
            }
            //设置填充色
            options.fillColor(color);

            optionsList.add(options);
        }

        List<Overlay> overlays = mBaiduMap.addOverlays(optionsList);
        overlayMap.put(id, overlays);

        overlayOptionsMap.put(id, optionsList);
    }

    /**
     * Draws every valid fence in the JSON list with colours from progressType and a solid stroke,
     * 2 px when isChosen is 0 and 4 px otherwise, then records the fence data, polygon and options
     * under its fence id for hit tests and selectPolygonWithStatus. Entries missing fence info,
     * polygon points or tag info are skipped.
     */
    @Override
    public void addPolygonWithStatus(ConstraintLayout viewRef, String taskFenceInfoList, String callBack) {
        Type type = new TypeToken<List<TaskFenceInfo>>() {
        }.getType();
        List<TaskFenceInfo> baiduAnnotationList = GsonUtils.getGson().fromJson(taskFenceInfoList, type);
        // The callback id is stored before any check, so even an empty list sets it; once set, map
        // taps go to the fence branch instead of mClickCallBack.
        mFenceClickCallBack = callBack;
        if (ListUtil.isEmpty(baiduAnnotationList)) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        for (TaskFenceInfo taskFenceInfo : baiduAnnotationList) {
            if (taskFenceInfo == null || taskFenceInfo.fenceInfo == null || taskFenceInfo.fenceInfo.polygon == null || taskFenceInfo.fenceInfo.polygon.size() == 0 || taskFenceInfo.tagInfo == null) {
                continue;
            }

            List<DDLatLng> points = taskFenceInfo.fenceInfo.polygon;
            String fenceId = taskFenceInfo.fenceInfo.fenceId;
            int progressType = taskFenceInfo.tagInfo.progressType;
            int isChosen = taskFenceInfo.isChosen;

            // 设置填充颜色和边框颜色
            int fillColorInt = Color.parseColor("#4DFF7E3C");
            String stroke = "#FF7C38";
            if (progressType == 0) {
                fillColorInt = Color.parseColor("#87BFDBF6");
                stroke = "#2F93FF";
            } else if (progressType == 1) {
                fillColorInt = Color.parseColor("#4DFF7E3C");
                stroke = "#FF7C38";
            }

            Stroke strokeColor = new Stroke(isChosen == 0 ? 2 : 4, Color.parseColor(stroke));
            List<LatLng> latLngs = new ArrayList<>();
            for (DDLatLng latLng : points) {
                latLngs.add(new LatLng(latLng.lat, latLng.lng));
            }
            PolygonOptions options = new PolygonOptions();
            options.points(latLngs);
            options.stroke(strokeColor);
            options.fillColor(fillColorInt);
            options.dottedStroke(false);

            //添加到地图上
            Overlay polygon = mBaiduMap.addOverlay(options);

            fenceInfoMap.put(fenceId, taskFenceInfo);
            rewardOverLayMap.put(fenceId, polygon);
            rewardOverLayOptionMap.put(fenceId, options);
        }
    }

    /**
     * Moves the camera, without animation, to the bounds of all cached polygons of the ids given
     * as a JSON string array. If any id has no cached options the call returns without moving; an
     * id only needs to have been added once, even if removed since.
     */
    @Override
    public void showPolygonByIds(ConstraintLayout viewRef, String ids) {
        if (overlayOptionsMap == null) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }
        String[] idList = GsonUtils.getGson().fromJson(ids, String[].class);
        if (idList == null || idList.length == 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (String id : idList) {
            List<OverlayOptions> optionsList = overlayOptionsMap.get(id);
            if (optionsList != null && optionsList.size() != 0) {
                for (OverlayOptions options : optionsList) {
                    if (options instanceof PolygonOptions) {
                        List<LatLng> points = ((PolygonOptions) options).getPoints();
                        builder.include(points);
                    }
                }
            } else {
                return;
            }
        }

        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Draws an arc through the first three points of the JSON list as start, middle and end;
     * further points are ignored and fewer than three draw nothing. With appendLine 0 all earlier
     * lines and arcs in overlays are removed first.
     */
    @Override
    public void addFlyPolyline(ConstraintLayout viewRef, String polyline, String lineStr) {
        DDLatLng[] polylineList = GsonUtils.getGson().fromJson(polyline, DDLatLng[].class);
        DRNDLineDescription lineDescription = GsonUtils.getGson().fromJson(lineStr, DRNDLineDescription.class);
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (polylineList == null || lineDescription == null) {
            return;
        }
        if (polylineList.length < 3) {
            return;
        }

        if (lineDescription.appendLine == 0) {
            mBaiduMap.removeOverLays(overlays);
            overlays.clear();
        }

        String color = lineDescription.color;
        int width = lineDescription.width;

        OverlayOptions arcOptions = new ArcOptions().color(Color.parseColor(color)).width(width).points(
                new LatLng(polylineList[0].lat, polylineList[0].lng),
                new LatLng(polylineList[1].lat, polylineList[1].lng),
                new LatLng(polylineList[2].lat, polylineList[2].lng));
        Overlay overlay = mBaiduMap.addOverlay(arcOptions);
        overlays.add(overlay);
    }

    /**
     * Draws a textured polyline through all points, at least two, using the asset named by icon or
     * ic_road_arrow.png when none is given. If the named asset cannot be loaded it falls back to
     * ic_road_arrow.png, and if that also fails nothing is drawn.
     */
    @Override
    public void addPolyline(ConstraintLayout viewRef, String polyline, String lineStr) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        DDLatLng[] polylineList = GsonUtils.getGson().fromJson(polyline, DDLatLng[].class);
        DRNDLineDescription lineDescription = GsonUtils.getGson().fromJson(lineStr, DRNDLineDescription.class);
        if (polylineList == null || lineDescription == null) {
            return;
        }
        if (polylineList.length < 2) {
            return;
        }

        // Earlier lines are removed before the texture is resolved, so with appendLine 0 a failed
        // texture still clears the old lines.
        if (lineDescription.appendLine == 0) {
            mBaiduMap.removeOverLays(overlays);
            overlays.clear();
        }

        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i < polylineList.length; i++) {
            DDLatLng ddLatLng = polylineList[i];
            LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);
            points.add(latLng);
        }

        int width = lineDescription.width;
        String icon = lineDescription.icon;

        // 自定义纹理
        List<BitmapDescriptor> customTextureList = new ArrayList<BitmapDescriptor>();
        BitmapDescriptor icon1 = BitmapDescriptorFactory.fromAsset(TextUtils.isEmpty(icon) ? "ic_road_arrow.png" : icon);
        if (icon1 != null) {
            customTextureList.add(icon1);
        } else {
            icon1 = BitmapDescriptorFactory.fromAsset("ic_road_arrow.png");
            if (icon1 == null) {
                return;
            }
            customTextureList.add(icon1);
        }

        //设置的线段类型序列对应的图片纹理索引
        List<Integer> textureIndexList = new ArrayList<>();
        // The index list has a single entry, 0, referring to icon1, the one texture passed to
        // customTexture.
        textureIndexList.add(0);

        Polyline polyLine = (Polyline) mBaiduMap.addOverlay(new PolylineOptions().points(points).width(width).customTexture(icon1).textureIndex(textureIndexList));
        overlays.add(polyLine);
    }

    /**
     * Shows or hides all grid polygons together; called from setZoomLevel and the zoom-finish
     * handler.
     */
    private void setPolylgonVisible(boolean visible) {
        if (polygonList != null && polygonList.size() > 0) {
            for (Polygon polygon : polygonList) {
                polygon.setVisible(visible);
            }
        }
    }

    private void setMakerTextVisible(boolean visible) {
        if (markerList != null && markerList.size() > 0) {
            for (Marker marker : markerList) {
                marker.setVisible(visible);
            }
        }
    }

    private void setMakerPriceVisible(boolean visible) {
        if (markerPriceList != null && markerPriceList.size() > 0) {
            for (Marker marker : markerPriceList) {
                marker.setVisible(visible);
            }
        }
    }

    /**
     * Adds the markers for one hot-map grid at its centre: a text marker from createMakerView, and
     * a price marker from createPriceView only when reward is above 0, so reward 0 gives just the
     * text marker. Both are centred and kept in their lists so the zoom threshold can show one
     * kind and hide the other; they stay visible until the next zoom change.
     */
    public void addMakerText(DDLatLng center, DDTexrDescription text, float reward) {
        if (center == null) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        LatLng latLng = new LatLng(center.lat, center.lng);
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.draggable(false);
        // 自定义 mark View
        View makerView = BaiduCustomViewManager.getInstance().createMakerView(reactContext, text, reward);
        BitmapDescriptor bitmapDescriptorMarker = BitmapDescriptorFactory.fromView(makerView);
        markerOptions.icon(bitmapDescriptorMarker);
        Marker mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        mMarker.setAnchor(0.5f, 0.5f);
        markerList.add(mMarker);

        if (reward <= 0) {
            return;
        }

        // 自定义 mark Price
        final MarkerOptions markerOptions4 = new MarkerOptions();
        markerOptions4.position(latLng);
        markerOptions4.draggable(false);
        View markerPrice = BaiduCustomViewManager.getInstance().createPriceView(reactContext, text, reward);
        BitmapDescriptor bitmapDescriptorPrice = BitmapDescriptorFactory.fromView(markerPrice);
        markerOptions4.icon(bitmapDescriptorPrice);
        Marker mMarkerPrice = (Marker) mBaiduMap.addOverlay(markerOptions4);
        mMarkerPrice.setAnchor(0.5f, 0.5f);
        markerPriceList.add(mMarkerPrice);
    }

    /**
     * Builds a heat map from the JSON points whose count is above 0, weighting each point by its
     * count, with the shared gradient and radius 50, and adds it to the map. The HeatMap is not
     * kept in a field.
     */
    @Override
    public void addHeatMap(ConstraintLayout viewRef, String heatMapInfoList) {
        Type type = new TypeToken<List<DDWeightLatLng>>() {
        }.getType();
        List<DDWeightLatLng> heatMapInfoLists = GsonUtils.getGson().fromJson(heatMapInfoList, type);
        if (heatMapInfoLists == null || heatMapInfoLists.size() == 0) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // 构建热力数据点
        List<WeightedLatLng> data = new ArrayList<>();
        for (DDWeightLatLng ddWeightLatLng : heatMapInfoLists) {
            if (ddWeightLatLng.count > 0) {
                LatLng latLng = new LatLng(ddWeightLatLng.lat, ddWeightLatLng.lng);
                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, ddWeightLatLng.count);
                data.add(weightedLatLng);
            }
        }

        // 构建热力图
        HeatMap heatMap = new HeatMap.Builder().weightedData(data).gradient(ALT_HEATMAP_GRADIENT).radius(50).build();
        // 添加热力图
        mBaiduMap.addHeatMap(heatMap);
    }

    /**
     * Replaces the level-coloured hot-map polygons: previous overlays are removed, each entry's
     * polygon is filled with the colour stored under "level" plus its level in the colour map, and
     * the level goes into extraInfo for getHotMapV3Level. For example level "3" looks up "level3";
     * a missing key leaves fill 0, fully transparent. After drawing, expandable receives an empty
     * result with keepAlive false.
     */
    @Override
    public void addHeatMapV3(ConstraintLayout viewRef, String polygons, String colors, String expandable) {
        Type type = new TypeToken<List<HeatMapData>>() {}.getType();
        List<HeatMapData> heatMapData = GsonUtils.getGson().fromJson(polygons, type);

        type = new TypeToken<Map<String, String>>() {}.getType();
        Map<String, String> colorMap = GsonUtils.getGson().fromJson(colors, type);

        if (heatMapData == null || heatMapData.size() == 0) {
            return;
        }
        if (mBaiduMap == null) {
            return;
        }

        // An empty input returned above and keeps the previous set; past this point the old
        // options and overlays are discarded before the new ones are built.
        hotMapPolygonList.clear();
        if (colorMap == null) {
            colorMap = new HashMap<>();
        }
        mBaiduMap.removeOverLays(hotMapOverlayList);
        hotMapOverlayList.clear();
        for (HeatMapData heatMapData1 : heatMapData) {
            int fillColor = 0;
            if (heatMapData1 == null || heatMapData1.polygon == null || heatMapData1.polygon.isEmpty()) {
                continue;
            }
            List<LatLng> polygon = new ArrayList<>();
            for (DDWeightLatLng ddWeightLatLng : heatMapData1.polygon) {
                polygon.add(new LatLng(ddWeightLatLng.lat, ddWeightLatLng.lng));
            }
            String key = "level" + heatMapData1.level;
            String colorStr = colorMap.get(key);
            if (colorStr != null) {
                fillColor = Color.parseColor(colorStr);
            }
            Bundle bundle = new Bundle();
            bundle.putString("level", heatMapData1.level);
            PolygonOptions ooPolygon = new PolygonOptions()
                    .points(polygon)
                    .fillColor(fillColor)
                    .extraInfo(bundle)
                    .zIndex(100);
            hotMapPolygonList.add(ooPolygon);
        }

        // 在地图中心添加一个透明图层
        if (transparentMarker == null) {
            // Transparent in both fill and stroke, created at the current map centre the first
            // time this runs for a map.
            OverlayOptions circleOptions = new CircleOptions()
                    .center(getMapCenterPoint())
                    .fillColor(Color.TRANSPARENT)
                    .stroke(new Stroke(1, Color.TRANSPARENT));
            transparentMarker = mBaiduMap.addOverlay(circleOptions);
        }

        hotMapOverlayList.addAll(mBaiduMap.addOverlays(hotMapPolygonList));
        if (!TextUtils.isEmpty(expandable)) {
            dispatchMethodCallback(viewRef, expandable, null);
        }
    }

    @Override
    public void removeHeatMap(ConstraintLayout viewRef) {
    }

    /**
     * Stores the id that route-plan results are sent to; calculateDriveRoute reports through this
     * id.
     */
    @Override
    public void setRouteResultListener(ConstraintLayout viewRef, String expandable) {
        mRouteResultCallBack = expandable;
    }

    /**
     * Runs on a successful route plan: reads the plan from the navigation SDK and sends one
     * DDRouteInfo per route tab with keepAlive true, using the tab index as its id, e.g. "0" and
     * "1" for two tabs, with length, pass time, label, light count and the route's points. Without
     * a listener it stops after storing the plan; a missing or empty plan sends a single
     * DDRouteInfo carrying the code -1 message.
     */
    private void setRouteInfosCallBack() {
        routePlanInfos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
        List<DDRouteInfo> ddRouteInfoList = new ArrayList<>();
        if (this.mRouteResultCallBack == null) {
            return;
        }
        if (routePlanInfos == null || routePlanInfos.getRouteTabInfos() == null || routePlanInfos.getRouteTabInfos().size() <= 0) {
            ddRouteInfoList.add(new DDRouteInfo("code:-1 detail:route == null"));
            dispatchMethodCallback(null, this.mRouteResultCallBack, (ddRouteInfoList), true);
            return;
        }
        for (int i = 0; i < routePlanInfos.getRouteTabInfos().size(); i++) {
            long routeLength = (long) routePlanInfos.getRouteTabInfos().get(i).getLength();
            long routeTime = (long) routePlanInfos.getRouteTabInfos().get(i).getPassTime();
            String label = routePlanInfos.getRouteTabInfos().get(i).getPusLabelName();
            int lightNum = routePlanInfos.getRouteTabInfos().get(i).getLights();
            List<DDLatLng> ddLatLngList = new ArrayList<>();
            if (routePlanInfos.getRouteInfoLatLngLists() != null && routePlanInfos.getRouteInfoLatLngLists().size() > 0) {
                // Points of route i come from the i-th nested list of the plan, each inner list
                // appended in turn into one flat list.
                for (ArrayList<LatLng> tt : routePlanInfos.getRouteInfoLatLngLists().get(i)) {
                    for (LatLng take : tt) {
                        ddLatLngList.add(new DDLatLng(take.latitude, take.longitude));
                    }
                }
            }
            ddRouteInfoList.add(new DDRouteInfo(String.valueOf(i), routeTime,
                    routeLength, ddLatLngList, label, lightNum));
        }
        if (ddRouteInfoList.size() == 0) {
            ddRouteInfoList.add(new DDRouteInfo("code:-1 detail:route == null"));
            dispatchMethodCallback(null, this.mRouteResultCallBack, (ddRouteInfoList), true);
            return;
        }
        if (!TextUtils.isEmpty(mRouteResultCallBack)) {
            dispatchMethodCallback(null, this.mRouteResultCallBack, (ddRouteInfoList), true);
        }
    }

    @Override
    public void drivingRoutePlan(ConstraintLayout viewRef, String start, String end, String driveRoutePlanConfig) {
    }

    /**
     * Stores the plain map-tap callback; it fires only while no fence-tap callback is set.
     */
    @Override
    public void setMapTouchEventListener(ConstraintLayout viewRef, String expandable) {
        mClickCallBack = expandable;
    }

    @Override
    public void setFenceTouchEventListener(ConstraintLayout viewRef, String expandable) {
    }

    /**
     * Stores the callback that receives the fence under the map centre when a touch lifts or,
     * after initMapV3Listener, when a move finishes.
     */
    @Override
    public void setFenceMoveEventListener(ConstraintLayout viewRef, String expandable) {
        mFenceMoveCallBack = expandable;
    }

    /**
     * Animates the camera to the JSON point on the view's message queue; the map check comes
     * before the point check, and a null point is only logged.
     */
    @Override
    public void setCenterCoordinate(ConstraintLayout viewRef, String pointStr) {
        DDLatLng latLng = GsonUtils.fromJson(pointStr, DDLatLng.class);
        if (mBaiduMap == null || mMapView == null) {
            LogService.getInstance().error("setCenterCoordinate mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
            return;
        }
        if (latLng == null) {
            LogService.getInstance().infoWithTag(TAG, "latLng is null");
            return;
        }
        mMapView.post(() -> mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latLng.lat, latLng.lng))));
    }

    /**
     * Reads the centre from the map status target, unlike getMapCenterPoint, which projects the
     * view's middle pixel; returns null without a map.
     */
    public DDLatLng getCenterCoordinate() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return null;
        }
        LatLng latLng = mBaiduMap.getMapStatus().target;
        return new DDLatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public void centerCoordinate(ConstraintLayout viewRef, String expandable) {
        dispatchMethodCallback(viewRef, expandable, getCenterCoordinate());
    }

    /**
     * A missing map is only logged, and any exception from the toggle is caught and logged.
     */
    @Override
    public void setTrafficEnabled(ConstraintLayout viewRef, boolean trafficEnabled) {
        try {
            if (mBaiduMap == null) {
                LogService.getInstance().debugWithTag(TAG, "can not get AMap instance");
            }
            mBaiduMap.setTrafficEnabled(trafficEnabled);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void showsRealUserLocation(ConstraintLayout viewRef, boolean value) {

    }

    /**
     * Only true has an effect: it turns on the location layer and registers mMyLocationListener
     * with the shared LocationService; false leaves the layer and listener as they are.
     */
    @Override
    public void showsUserLocation(ConstraintLayout viewRef, boolean value) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (value) {
            mBaiduMap.setMyLocationEnabled(value);
            LocationService.getInstance().addListener(mMyLocationListener);
        }
    }

    /**
     * Sets the maximum and resets the minimum to 4, while setMinZoomLevel resets the maximum to
     * 21; calling setMinZoomLevel(10) and then setMaxZoomLevel(18) leaves the range 4 to 18.
     */
    @Override
    public void setMaxZoomLevel(ConstraintLayout viewRef, double value) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.setMaxAndMinZoomLevel((float) value, 4);
    }

    @Override
    public void setMinZoomLevel(ConstraintLayout viewRef, double value) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.setMaxAndMinZoomLevel(21, (float) value);
    }

    /**
     * Animates to the given zoom if it lies within the map's current range, then applies the
     * visibility threshold at once: above 14.16 grid polygons and text markers show and price
     * markers hide, at or below it the reverse, so 15 shows polygons and 14 shows prices. This
     * toggle ignores isNotChange, unlike the zoom-finish handler.
     */
    @Override
    public void setZoomLevel(ConstraintLayout viewRef, double value) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (value > mBaiduMap.getMaxZoomLevel() || value < mBaiduMap.getMinZoomLevel()) {
            LogService.getInstance().errorWithTag(TAG, "zoomLevel is invalid");
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo((float) value));

        if (value > 14.16) {
            setPolylgonVisible(true);
            setMakerTextVisible(true);
            setMakerPriceVisible(false);
        } else {
            setPolylgonVisible(false);
            setMakerTextVisible(false);
            setMakerPriceVisible(true);
        }
    }

    @Override
    public void setMapStatusChangeStartListener(ConstraintLayout viewRef, String expandable) {
        mMapStatusChangeStartCallback = expandable;
    }

    @Override
    public void setMapStatusChangeFinishListener(ConstraintLayout viewRef, String expandable) {
        mMapStatusChangeFinishCallback = expandable;
    }

    @Override
    public void setRotateGesturesEnabled(ConstraintLayout viewRef, boolean isEnable) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(isEnable);
    }

    /**
     * Releases everything tied to the dropped view: unregisters the lifecycle listener, pauses and
     * destroys the map view, destroys the geocoder, nulls the map, binding and all callback ids,
     * and empties every registry. After this most commands stop at their null-map checks, and
     * dispatchMethodCallback drops late SDK callbacks for lack of an id or a root.
     */
    @Override
    public void onDropViewInstance(@NonNull ConstraintLayout view) {
        super.onDropViewInstance(view);

        if (currentLifecycleListener != null && reactContext != null) {
            reactContext.removeLifecycleEventListener(currentLifecycleListener);
            currentLifecycleListener = null;
        }
        if (mMapView != null) {
            try {
                // Pause comes before destroy; exceptions from either are ignored so the rest of
                // the cleanup still runs.
                mMapView.onPause();
                mMapView.onDestroy();
            } catch (Exception ignored) {
            }
        }

        mMapView = null;
        mBaiduMap = null;
        transparentMarker = null;
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = null;
        binding = null;
        mRouteResultCallBack = null;
        mTouchResultCallBack = null;
        mLoadedResultCallBack = null;
        mClickCallBack = null;
        mFenceClickCallBack = null;
        mFenceMoveCallBack = null;
        mMapStatusChangeStartCallback = null;
        mMapStatusChangeFinishCallback = null;
        hotMapPolygonList.clear();
        dynamicPolygonList.clear();
        dynamicOverlayList.clear();
        mMarkerMap.clear();
        markDynamicAnnotations.clear();
        markDynamicClickListeners.clear();
        markClickEventListeners.clear();
        markAnnotations.clear();
        markInfowindows.clear();
        ddHotMapDataList.clear();
        polygonList.clear();
        overlayMap.clear();
        overlayOptionsMap.clear();
        rewardOverLayMap.clear();
        fenceInfoMap.clear();
        rewardOverLayOptionMap.clear();
        overlays.clear();
        markerList.clear();
        markerPriceList.clear();
        hotMapOverlayList.clear();
        textMarkers.clear();
    }

    /**
     * Stores the callback for the centre after movement: sent on touch lift by setMapTouchEvent,
     * or when a move finishes once initMapV3Listener has replaced that handler.
     */
    @Override
    public void setMapMoveEventListener(ConstraintLayout viewRef, String expandable) {
        mTouchResultCallBack = expandable;
    }

    /**
     * When no loaded callback was stored yet, it replies at once with the current mapLoadedDis and
     * keepAlive false, e.g. "0.0" before the map has loaded, then stores the id so onMapLoaded
     * sends the fresh value later. A later registration only replaces the id.
     */
    @Override
    public void setMapLoadedEventListener(ConstraintLayout viewRef, String expandable) {
        if (TextUtils.isEmpty(mLoadedResultCallBack)) {
            dispatchMethodCallback(null, expandable, mapLoadedDis);
        }
        mLoadedResultCallBack = expandable;
    }

    /**
     * Sends the map's current maximum zoom, or 0 without a map; minZoomLevel below does the same
     * for the minimum.
     */
    @Override
    public void maxZoomLevel(ConstraintLayout viewRef, String expandable) {
        dispatchMethodCallback(viewRef, expandable, getMaxZoomLevel());
    }

    @Override
    public void minZoomLevel(ConstraintLayout viewRef, String expandable) {
        dispatchMethodCallback(viewRef, expandable, getMinZoomLevel());
    }

    public float getMaxZoomLevel() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return 0;
        }
        return mBaiduMap.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return 0;
        }
        return mBaiduMap.getMinZoomLevel();
    }

    public void setMaxAndMinZoomLevel(int max, int min) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.setMaxAndMinZoomLevel(max, min);
    }

    /**
     * zoomLevel and getCurrentZoomLevel both send getZoomLevel(); an empty id is dropped inside
     * dispatchMethodCallback in either case.
     */
    @Override
    public void zoomLevel(ConstraintLayout viewRef, String expandable) {
        dispatchMethodCallback(viewRef, expandable, getZoomLevel());
    }

    @Override
    public void getCurrentZoomLevel(ConstraintLayout viewRef, String expandable) {
        if (!TextUtils.isEmpty(expandable)) {
            dispatchMethodCallback(viewRef, expandable, getZoomLevel());
        }
    }

    /**
     * Removes every overlay from the map and empties mMarkerMap only; polygonList and the fence,
     * dynamic and marker registries keep references to overlays that are no longer on the map.
     */
    @Override
    public void clear(ConstraintLayout viewRef) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mMarkerMap.clear();
        mBaiduMap.clear();
    }

    public float getZoomLevel() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return 0;
        }
        return mBaiduMap.getMapStatus().zoom;
    }

    /**
     * Animates the camera to fit every point of the JSON array with optional padding. The padding
     * object converts its values through convertValue, using the map view's context when there is
     * one, and the converted left, right, top and bottom values are truncated to int; without
     * padding all four are 0.
     */
    @Override
    public void setRegion(ConstraintLayout viewRef, String region, String padding) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        DDLatLng[] polyline = GsonUtils.getGson().fromJson(region, DDLatLng[].class);
        DRNDDEdgePadding mPadding = GsonUtils.getGson().fromJson(padding, DRNDDEdgePadding.class);
        if (polyline == null || polyline.length == 0) {
            LogService.getInstance().infoWithTag(TAG, "setRegion has been cancelled, latLng array is invalid");
            return;
        }

        //根据所有点构建可视区域
        LatLngBounds latLngBounds = null;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DDLatLng item : polyline) {
            builder.include(new LatLng(item.lat, item.lng));
        }
        latLngBounds = builder.build();

        int leftPadding = 0;
        int rightPadding = 0;
        int topPadding = 0;
        int bottomPadding = 0;
        if (mPadding != null) {
            Context context = reactContext;
            if (mMapView != null) {
                context = mMapView.getContext();
            }
            mPadding.convertValue(context);
            leftPadding = (int) mPadding.left_Int;
            rightPadding = (int) mPadding.right_Int;
            topPadding = (int) mPadding.top_Int;
            bottomPadding = (int) mPadding.bottom_Int;
        }

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, leftPadding, rightPadding, topPadding, bottomPadding));
    }

    /**
     * Installs the default listeners from initMapView: a status listener that reports change start
     * and finish and toggles grid visibility by zoom, a tap listener for fences and plain taps,
     * and a touch listener that reports the centre on lift. heatMapInit later replaces the status
     * listener and removes the touch listener.
     */
    private void setMapTouchEvent() {
        if (mBaiduMap == null) {
            return;
        }
        //地图移动监听回调
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // On finish the callback gets an empty result with keepAlive true, then visibility
            // follows the new zoom unless isNotChange is set: above 14.16 polygons and text
            // markers show, otherwise price markers.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                if (!TextUtils.isEmpty(mMapStatusChangeFinishCallback)) {
                    dispatchMethodCallback(null, mMapStatusChangeFinishCallback, null, true);
                }
                BaiduMap baiduMap = mBaiduMap;
                if (baiduMap == null) {
                    LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
                    return;
                }
                MapStatus currentStatus = baiduMap.getMapStatus();
                LogService.getInstance().debugWithTag(TAG + "=======>>>onMapStatusChangeFinish", currentStatus.zoom + "");
                if (!isNotChange) {
                    if (currentStatus.zoom > 14.16) {
                        setPolylgonVisible(true);
                        setMakerTextVisible(true);
                        setMakerPriceVisible(false);
                    } else {
                        setPolylgonVisible(false);
                        setMakerTextVisible(false);
                        setMakerPriceVisible(true);
                    }
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            // The SDK's reason code is sent as the result, serialised by Gson, so 1 becomes "1".
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                if (!TextUtils.isEmpty(mMapStatusChangeStartCallback)) {
                    dispatchMethodCallback(null, mMapStatusChangeStartCallback, reason, true);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });

        //点击事件监听回调
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                // Fence taps take priority: with a fence-tap callback set, a tap inside a fence
                // sends that fence's TaskFenceInfo and a tap outside sends an empty result, both
                // keepAlive true; only without that callback does a tap send its coordinate to
                // mClickCallBack.
                if (latLng == null) {
                    LogService.getInstance().debugWithTag("BaiduMapViewManagersetOnMap", "mBaiduMap onMapClick 回调的坐标为空");
                    return;
                }

                LogService.getInstance().debugWithTag("BaiduMapViewManagersetOnMap", "lat:" + latLng.latitude + "lng:" + latLng.longitude);
                String fenceId = fenceRectContainsPointIndex(latLng);
                if (!TextUtils.isEmpty(mFenceClickCallBack)) {
                    if(!StringUtil.isEmpty(fenceId)){
                        if(fenceInfoMap != null){
                            TaskFenceInfo fenceInfo = fenceInfoMap.get(fenceId);
                            dispatchMethodCallback(null, mFenceClickCallBack, fenceInfo, true);
                        }
                    }else{
                        dispatchMethodCallback(null, mFenceClickCallBack, "", true);
                    }
                }else if (!TextUtils.isEmpty(mClickCallBack)) {
                    DDLatLng ddLatLng = new DDLatLng();
                    ddLatLng.lat = latLng.latitude;
                    ddLatLng.lng = latLng.longitude;
                    dispatchMethodCallback(null, mClickCallBack, ddLatLng, true);
                }
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
            }
        });

        //触摸事件监听回调
        mBaiduMap.setOnMapTouchListener(event -> {
            // Nothing happens on ACTION_DOWN; on ACTION_UP the projected view centre is reported:
            // grid data when it lies in a hot-map grid, the fence under it to the fence-move
            // callback, and the combined DRNTouchUpdateData to the touch callback. Other actions,
            // such as moves, fall through unreported.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {//事件 - 按下
            } else {//事件 - 松开
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LatLng centerPoint = getMapCenterPoint();

                    //创建一个要回调的参数类
                    DRNTouchUpdateData dynamicData = new DRNTouchUpdateData();

                    //中心点回调
                    dynamicData.setCenter(new DDLatLng(centerPoint.latitude, centerPoint.longitude));

                    // The grid index is looked up again for each field, so all five values come
                    // from the same ddHotMapDataList entry.
                    if (rectContainsPointIndex(centerPoint) != -1) { //检查处于多边形的哪个区域
                        dynamicData.setOrderComplete(ddHotMapDataList.get(rectContainsPointIndex(centerPoint)).getOrderComplete());
                        dynamicData.setOrderNew(ddHotMapDataList.get(rectContainsPointIndex(centerPoint)).getOrderNew());
                        dynamicData.setPrice(ddHotMapDataList.get(rectContainsPointIndex(centerPoint)).getPrice());
                        dynamicData.setStartTime(ddHotMapDataList.get(rectContainsPointIndex(centerPoint)).getStartTime());
                        dynamicData.setEndTime(ddHotMapDataList.get(rectContainsPointIndex(centerPoint)).getEndTime());
                    }
                    String fenceId = fenceRectContainsPointIndex(centerPoint);
                    if (!TextUtils.isEmpty(mFenceMoveCallBack)) {
                        if(!StringUtil.isEmpty(fenceId)){
                            if(fenceInfoMap != null){
                                TaskFenceInfo fenceInfo = fenceInfoMap.get(fenceId);
                                dispatchMethodCallback(null, mFenceMoveCallBack, fenceInfo, true);
                            }
                        }else{
                            dispatchMethodCallback(null, mFenceMoveCallBack, "", true);
                        }
                    }

                    if (!TextUtils.isEmpty(mTouchResultCallBack)) {
                        dispatchMethodCallback(null, mTouchResultCallBack, dynamicData, true);
                    }
                }
            }
        });
    }

    /**
     * Returns the id of a fence polygon containing the point, or null for a null point or no
     * match. It iterates a HashMap, so with overlapping fences the id returned does not follow
     * insertion order.
     */
    private String fenceRectContainsPointIndex(LatLng point) {
        if (point == null) {
            return null;
        }
        if (rewardOverLayMap != null) {
            for (Map.Entry<String, Overlay> entry : rewardOverLayMap.entrySet()) {
                if (SpatialRelationUtil.isPolygonContainsPoint(((Polygon)entry.getValue()).getPoints(), (LatLng) point)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Sends the same left-edge-to-centre distance in metres that onMapLoaded measures, taken for
     * the current camera.
     */
    @Override
    public void getDistanceFromCenter(ConstraintLayout viewRef, String expandable) {
        BaiduMap baiduMap = mBaiduMap;
        if (baiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }

        double dis = DistanceUtil.getDistance(getMapLeftPoint(), getMapCenterPoint());
        if (!TextUtils.isEmpty(expandable)) {
            dispatchMethodCallback(viewRef, expandable, dis);
        }
        LogService.getInstance().debugWithTag(TAG, "dis:" + dis);
    }

    /**
     * Parses two JSON points and sends their distance from calculateLineDistance, a flat-earth
     * estimate, rather than the SDK's DistanceUtil used elsewhere.
     */
    @Override
    public void measureDistance(ConstraintLayout viewRef, String start, String end, String expandable) {
        DDLatLng ddLatLng = GsonUtils.getGson().fromJson(start, DDLatLng.class);
        DDLatLng ddLatLngEnd = GsonUtils.getGson().fromJson(end, DDLatLng.class);
        LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);
        LatLng latLngEnd = new LatLng(ddLatLngEnd.lat, ddLatLngEnd.lng);
        Double distanceNum = calculateLineDistance(latLng.latitude, latLng.longitude, latLngEnd.latitude, latLngEnd.longitude);
        double distance = distanceNum;
        dispatchMethodCallback(viewRef, expandable, distance);
    }

    /**
     * Asks the navigation SDK for a route through all JSON points, at least two, with speedType
     * truncated to int as the plan mode. Results come back as messages to handler, which reports
     * routes to the id from setRouteResultListener.
     */
    @Override
    public void calculateDriveRoute(ConstraintLayout viewRef, String points, boolean needCarDirection, double speedType, String expandable) {
        DDLatLng[] ddLatLngArray = GsonUtils.getGson().fromJson(points, DDLatLng[].class);
        if (ddLatLngArray == null || ddLatLngArray.length < 2) {
            return;
        }
        List<BNRoutePlanNode> nodeList = new ArrayList<>();
        for (DDLatLng ddLatLng : ddLatLngArray) {
            BNRoutePlanNode bnRoutePlanNode = new BNRoutePlanNode.Builder().longitude(ddLatLng.lng).latitude(ddLatLng.lat).build();
            nodeList.add(bnRoutePlanNode);
        }

        Bundle bundle = new Bundle();
        // Vehicle type 3 is requested when setBizConfig stored a non-zero carType, and 1 otherwise
        // or when no config was stored.
        if (mBizConfigParams != null) {
            bundle.putInt("calc_route_vehicle_type", mBizConfigParams.carType != 0 ? 3 : 1);
        } else {
            bundle.putInt("calc_route_vehicle_type", 1);
        }

        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodeList, (int) speedType, bundle, handler);
    }

    // 算路结果回调
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Runs on the main looper: start and failure show toasts through reactContext, success
            // hands off to setRouteInfosCallBack, and the to-navigation message opens
            // FullScreenGuideActivity from reactContext. Other messages are ignored.
            switch (msg.what) {
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START:
                    //正在规划线路
                    ToastUtils.show(reactContext, "正在规划路线");
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED:
                    //线路规划失败
                    ToastUtils.show(reactContext, "路径规划失败");
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS:
                    setRouteInfosCallBack();
                    break;
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI:
                    //跳转导航页面全屏进行导航
                    Intent intent = new Intent(reactContext, FullScreenGuideActivity.class);
                    reactContext.startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void calculateRideRoute(ConstraintLayout viewRef, String calRideRouteConfig, String expandable) {

    }

    /**
     * Switches the map to hot-map handling through heatMapInit; it does nothing before
     * createViewInstance has built a map.
     */
    @Override
    public void initMapV3Listener(ConstraintLayout viewRef) {
        heatMapInit();
    }

    /**
     * Turns off rotation and tilt gestures, turns on double-tap zoom at the centre, and replaces
     * the status listener from setMapTouchEvent with one that reports the centre, its hot-map
     * level and the fence under it when a move finishes. Removing the touch listener stops
     * touch-lift reports and ends zoom-based visibility toggling on moves, which setZoomLevel
     * still performs.
     */
    private void heatMapInit() {
        if (mBaiduMap == null) return;

        //设置地图是否允许发生旋转
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(true);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        //地图移动监听设置
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeStart");
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeStart:reason= " + reason);
                // 地图移动回调（拖动开始）
                if (!TextUtils.isEmpty(mMapStatusChangeStartCallback)) {
                    dispatchMethodCallback(null, mMapStatusChangeStartCallback, reason, true);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChange");
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeFinish");
                if (!TextUtils.isEmpty(mMapStatusChangeFinishCallback)) {
                    dispatchMethodCallback(null, mMapStatusChangeFinishCallback, null, true);
                }

                //地图移动结束时返回中心点数据
                if (!TextUtils.isEmpty(mTouchResultCallBack) && mapStatus != null) {
                    // The centre here is the status target, and its level comes from the latest
                    // addHeatMapV3 polygons; the level is left unset when none contains the
                    // centre.
                    DRNTouchUpdateData data = new DRNTouchUpdateData();
                    data.setCenter(new DDLatLng(mapStatus.target.latitude, mapStatus.target.longitude));
                    String level = getHotMapV3Level(mapStatus.target);
                    if (!TextUtils.isEmpty(level)) {
                        data.setLevel(level);
                    }
                    dispatchMethodCallback(null, mTouchResultCallBack, data, true);
                }
                // The fence check instead projects the view's middle pixel, so it can differ from
                // the target used above.
                LatLng centerPoint = getMapCenterPoint();
                String fenceId = fenceRectContainsPointIndex(centerPoint);
                if (!TextUtils.isEmpty(mFenceMoveCallBack)) {
                    if(!StringUtil.isEmpty(fenceId)){
                        if(fenceInfoMap != null){
                            TaskFenceInfo fenceInfo = fenceInfoMap.get(fenceId);
                            dispatchMethodCallback(null, mFenceMoveCallBack, fenceInfo, true);
                        }
                    }else{
                        dispatchMethodCallback(null, mFenceMoveCallBack, "", true);
                    }
                }

            }
        });

        //移除地图触摸监听
        mBaiduMap.setOnMapTouchListener(null);

    }

    /**
     * Reverse-geocodes a JSON point and sends a list of PoiInfo with keepAlive false. Region names
     * come first, then the POI list, then the formatted address as a single entry; the first entry
     * takes the city from the address detail when it has none. A failed or null result sends the
     * literal string "[]" and is tracked.
     */
    @Override
    public void searchPoi(ConstraintLayout viewRef, String center, String expandable) {
        DDLatLng ddLatLng = GsonUtils.getGson().fromJson(center, DDLatLng.class);
        if (ddLatLng == null) {
            return;
        }

        LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);

        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        //异步回调
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    dispatchMethodCallback(null, expandable, "[]");
                    TraceHelper.trackHotmapSearchPoiFail();
                    return;
                }

                List<PoiInfo> list = new ArrayList<>();
                if (reverseGeoCodeResult.getPoiRegionsInfoList() != null && reverseGeoCodeResult.getPoiRegionsInfoList().size() > 0) {
                    List<ReverseGeoCodeResult.PoiRegionsInfo> poiRegionsInfoList = reverseGeoCodeResult.getPoiRegionsInfoList();
                    if (!ListUtil.isEmpty(poiRegionsInfoList)) {
                        for (int i = 0; i < poiRegionsInfoList.size(); i++) {
                            ReverseGeoCodeResult.PoiRegionsInfo regionsInfo = poiRegionsInfoList.get(i);
                            PoiInfo poiInfo = new PoiInfo();
                            poiInfo.name = regionsInfo.regionName;
                            list.add(poiInfo);
                        }
                    }
                } else if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                    List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
                    if (!ListUtil.isEmpty(poiInfos)) {
                        for (int i = 0; i < poiInfos.size(); i++) {
                            PoiInfo poiInfo = poiInfos.get(i);
                            list.add(poiInfo);
                        }
                    }
                } else {
                    PoiInfo poiInfo = new PoiInfo();
                    poiInfo.name = reverseGeoCodeResult.getAddress();
                    list.add(poiInfo);
                }

                // Only the first entry is given a city, and only if it has none.
                if (list.size() != 0 && TextUtils.isEmpty(list.get(0).getCity())) {
                    list.get(0).setCity(reverseGeoCodeResult.getAddressDetail().city);
                }

                dispatchMethodCallback(null, expandable, list);
            }
        });

        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Stores the vehicle config for calculateDriveRoute and pushes it to the navigation SDK: the
     * plate number when present and, only for carType 1, a truck profile. Load, weight, length,
     * width, height, axle count and truck type are set only when positive, power type is passed as
     * given, and errors from the truck settings are logged.
     */
    @Override
    public void setBizConfig(ConstraintLayout viewRef, String bizConfig) {
        DDBizConfigParams configParams = GsonUtils.getGson().fromJson(bizConfig, DDBizConfigParams.class);
        if (configParams == null) {
            return;
        }

        mBizConfigParams = configParams;

        if (mBizConfigParams.carNumber != null) {
            //设置车牌号
            BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(mBizConfigParams.carNumber);
        }

        if (mBizConfigParams.carType == 1) {
            // 货车参数
            BNTruckInfo.Builder builder = new BNTruckInfo.Builder();
            if (mBizConfigParams.vehicleLoad > 0) {
                builder.loadWeight(mBizConfigParams.vehicleLoad);
            }
            if (mBizConfigParams.vehicleWeight > 0) {
                builder.weight(mBizConfigParams.vehicleWeight);
            }
            if (mBizConfigParams.vehicleLength > 0) {
                builder.length(mBizConfigParams.vehicleLength);
            }
            if (mBizConfigParams.vehicleWidth > 0) {
                builder.width(mBizConfigParams.vehicleWidth);
            }
            if (mBizConfigParams.vehicleHeight > 0) {
                builder.height(mBizConfigParams.vehicleHeight);
            }
            if (mBizConfigParams.vehicleAxis > 0) {
                builder.axlesNumber(mBizConfigParams.vehicleAxis);
            }
            //设置车牌号
            if (mBizConfigParams.carNumber != null) {
                builder.plate(mBizConfigParams.carNumber);
            }
            if (mBizConfigParams.vehicleType > 0) {
                builder.truckType(mBizConfigParams.vehicleType);
            }
            LogService.getInstance().infoWithTag(TAG, "vehiclePowerType = " + mBizConfigParams.vehiclePowerType);
            builder.powerType(mBizConfigParams.vehiclePowerType);

            try {
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(builder.build());
                // 是否开启货车导航算路
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckLimitSwitch(true);
                //是否开启重量限行
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckWeightLimitSwitch(true);
            } catch (Exception e) {
                LogService.getInstance().infoWithTag(TAG, "got error:" + Log.getStackTraceString(e));
            }
        }

    }

    /**
     * 计算两点间直线距离，m
     */
    public Double calculateLineDistance(double lat1, double lon1, double lat2, double lon2) {
        // 地球半径（单位米）
        final double EARTH_RADIUS = 6370996.81;
        // 角度转换为弧度
        double lat1Rad = Math.PI * lat1 / 180;
        double lon1Rad = Math.PI * lon1 / 180;
        double lat2Rad = Math.PI * lat2 / 180;
        double lon2Rad = Math.PI * lon2 / 180;

        // Treats the short span as flat: the latitude difference times the radius gives
        // north-south metres, the longitude difference times the radius and the cosine of the mean
        // latitude gives east-west metres, and hypot combines them. For (0,0) to (0,1), lonDiff is
        // about 0.0174533 rad and cos 0 is 1, so the result is about 111,195 m.
        double lonDiff = lon2Rad - lon1Rad;
        // 纬度距离（单位米）
        double distanceLat = lat2Rad - lat1Rad;
        distanceLat *= EARTH_RADIUS;
        // 经度距离（单位米）
        double lonDistance = lonDiff * EARTH_RADIUS * Math.cos((lat1Rad + lat2Rad) / 2);
        // 总距离（单位米）
        double distance = Math.hypot(distanceLat, lonDistance);
        return distance;
    }

    /**
     * 转换后的颜色为空时，将 rgba 颜色转换为 hex
     *
     * @param convertedColor 转换后的 hex 颜色
     * @param fillColor      原始颜色
     * @return hex 颜色
     */
    private String parseRgbaIfEmpty(String convertedColor, String fillColor) {
        if (TextUtils.isEmpty(convertedColor) && !TextUtils.isEmpty(fillColor) && fillColor.startsWith("rgba")) {
            try {
                String[] params = fillColor.replace("rgba(", "").replace(")", "").split(",");
                int r = Integer.parseInt(params[0].trim());
                int g = Integer.parseInt(params[1].trim());
                int b = Integer.parseInt(params[2].trim());
                float a = Float.parseFloat(params[3].trim());
                int alpha = Math.round(a * 255);
                // Alpha is scaled to 0 to 255, rounded and written first to match #AARRGGBB:
                // rgba(255, 0, 0, 0.5) gives round(127.5) = 128, so "#80FF0000". A malformed
                // string leaves the empty result, which addCircle rejects.
                convertedColor = String.format("#%02X%02X%02X%02X", alpha, r, g, b);
            } catch (Exception ignore) {

            }
        }
        return convertedColor;
    }

    /**
     * Sent from onMapLoaded as onComplete with no payload, addressed to the root view's tag.
     */
    public static class MapCompleteEvent extends Event<MapCompleteEvent> {

        public MapCompleteEvent(int id) {
            super(id);
        }

        @Override
        public String getEventName() {
            return "onComplete";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
        }
    }

    /**
     * Carries the map built by dispatchMethodCallback, with callbackId, resultStr and keepAlive,
     * as onMethodCallback for the root view.
     */
    public static class MapMethodCallbackEvent extends Event<MapMethodCallbackEvent> {
        public final WritableMap payload;

        public MapMethodCallbackEvent(int viewId, WritableMap payload) {
            super(viewId);
            this.payload = payload;
        }

        @Override
        public String getEventName() {
            return "onMethodCallback";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), payload);
        }
    }

}
