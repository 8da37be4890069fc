/*
 * Wraps a Baidu MapView as a script-driven component. Scripts can draw markers, circles, polygons,
 * polylines, arcs and heat maps, get click and map-move events, hit-test fences and heat-grid
 * cells under a point, reverse-geocode a location, and plan or launch navigation. The constructor
 * builds the map and installs the default status-change, click and touch listeners;
 * initMapV3Listener later swaps in a heat-map status listener and drops the touch listener. Every
 * drawn overlay is recorded in maps or lists keyed by tag, fence id or overlay id, so later
 * remove, hit-test, visibility and click-dispatch calls can find it. Route-planning messages
 * arrive on a main-looper Handler, which reports routes to script or opens the full-screen guide.
 * Lifecycle callbacks pass resume, pause and destroy on to the MapView.
 */
package com.didiglobal.express.driver.baidumap;

import android.app.Activity;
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
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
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
import com.didi.hummer.render.utility.DPUtil;
import com.didi.hummer.render.utility.YogaResUtils;
import com.didi.hummerx.comp.HMXOmega;
import com.didi.hummerx.comp.lib.baidu.FullScreenGuideActivity;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams;
import com.didi.hummerx.comp.lib.baidu.model.DDEdgePadding;
import com.didi.hummerx.comp.lib.baidu.model.DDHotMapData;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDLineDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDShapeDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDTexrDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDWeightLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DynamicInfo;
import com.didi.hummerx.comp.lib.baidu.model.TaskFenceInfo;
import com.didi.hummerx.comp.lib.baidu.model.TouchUpdateData;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.bean.HeatMapData;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.BaiduCustomViewManager;
import com.didiglobal.express.driver.utils.CustomVerticalCenterSpan;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 自定义 JS 实现 百度地图 View
 */
@Component(value = "HMXCustomMapView")
public class HMXCustomMapView extends View implements IFullLifeCycle {
    private static final String TAG = "HMXCustomMapView";

    /**
     * Serves both as the Android Context (for inflating layouts, loading images with Glide,
     * building the MapView, starting activities) and as the source of script-side view objects
     * when an info window is built.
     */
    private final HummerContext mHummerContext;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private DDBizConfigParams mBizConfigParams;
    private JSCallback mFenceClickCallBack;
    private JSCallback mFenceMoveCallBack;

    private Polyline mPolyline;
    /**
     * Start points and colours below pair up by index, four stops each. The Gradient is built once
     * and shared by every heat map that addHeatMap adds.
     */
    public final static float[] ALT_HEATMAP_GRADIENT_START_POINTS = {0.08f, 0.4f, 0.45f, 1.0f};
    private final static int[] ALT_HEATMAP_GRADIENT_COLORS = {Color.parseColor("#4d6f78ff"), Color.parseColor("#4dffbb00"), Color.parseColor("#4d48ea00"), Color.parseColor("#4dff0000")};
    private final static Gradient ALT_HEATMAP_GRADIENT = new Gradient(ALT_HEATMAP_GRADIENT_COLORS, ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Holds the PolygonOptions of the grid drawn by the latest addHeatMapV3 call. getHotMapV3Level
     * scans them to find the level under a point, so they must stay in step with what is drawn.
     */
    private final List<OverlayOptions> hotMapPolygonList = new ArrayList<>();
    /**
     * Overlays drawn by the latest addHeatMapV3 call, kept so the next call can remove them from
     * the map first.
     */
    private final List<Overlay> hotMapOverlayList = new ArrayList<>();
    /**
     * Scratch list of dynamic-area polygon options. addDynamicPolygonAndTag clears it before each
     * rebuild, and addDynamicPolygon fills it and adds it to the map in one batch.
     */
    private final List<OverlayOptions> dynamicPolygonList = new ArrayList<>();
    /**
     * Every overlay of the current dynamic layer, both polygons and tag markers, so that
     * removeDynamicPolygonAndTag can take the whole layer off the map at once.
     */
    private final List<Overlay> dynamicOverlayList = new ArrayList<>();
    /**
     * Marker-to-callback map for annotations, grid tags and fence tags. The marker click listener
     * checks this map first and only then markDynamicClickListeners.
     */
    private final Map<Overlay, JSCallback> markClickEventListeners = new HashMap<>();
    private final Map<Overlay, JSCallback> markDynamicClickListeners = new HashMap<>();
    /**
     * Annotation handed to the dynamic click callback. It carries only the centre coordinates of
     * the dynamic area.
     */
    private final Map<Overlay, BaiduAnnotation> markDynamicAnnotations = new HashMap<>();
    private final Map<Overlay, BaiduAnnotation> markAnnotations = new HashMap<>();
    /**
     * Info window built for a marker in addMarker. removeAnnotation drops the entry together with
     * the marker.
     */
    private final Map<Overlay, InfoWindow> markInfowindows = new HashMap<>();
    /**
     * Overlays currently drawn for each id passed to addPolygonWithId. removePolygonById removes
     * the overlays and the entry here.
     */
    private final Map<String, List<Overlay>> overlayMap = new HashMap<>();
    /**
     * Options kept for each id passed to addPolygonWithId, even after removePolygonById. A later
     * add with the same id redraws them, and showPolygonByIds computes bounds from them.
     */
    private final Map<String, List<OverlayOptions>> overlayOptionsMap = new HashMap<>();
    /**
     * Fence id to the drawn fence polygon. fenceRectContainsPointIndex hit-tests against these
     * polygons.
     */
    private final Map<String, Overlay> rewardOverLayMap = new HashMap<>();
    /**
     * Fence id to the TaskFenceInfo that clicks and map moves report back to script when the point
     * falls inside that fence.
     */
    private final Map<String, TaskFenceInfo> fenceInfoMap = new HashMap<>();
    private final Map<String, OverlayOptions> rewardOverLayOptionMap = new HashMap<>();
    /**
     * Polylines and arcs from addPolyline and addFlyPolyline. Both methods share this list, so a
     * call with appendLine false clears lines drawn by either one.
     */
    private final List<Overlay> overlays = new ArrayList<>();
    /**
     * 地图点击事件回调函数
     */
    private JSCallback mClickCallBack;

    /**
     * 地图滑动后数据上报
     */
    private JSCallback mTouchResultCallBack;
    /**
     * 地图加载完成回调
     */
    private JSCallback mLoadedResultCallBack;
    private FrameLayout mapContainer = null;
    /**
     * 地图的中心点
     */
    @JsProperty("centerCoordinate")
    public DDLatLng centerCoordinate;
    /**
     * 地图的缩放比例
     */
    @JsProperty("zoomLevel")
    public float zoomLevel;

    /**
     * 地图的缩放最小比例
     */
    @JsProperty("minZoomLevel")
    public float minZoomLevel;

    /**
     * 地图的缩放最大比例
     */
    @JsProperty("maxZoomLevel")
    public float maxZoomLevel;

    /**
     * 地图上的小图标
     */
    private final Map<String, Overlay> mMarkerMap;

    /**
     * 热力地图网格数据
     */
    private final List<DDHotMapData> ddHotMapDataList;

    /**
     * Polygons from addPolygon. rectContainsPointIndex returns an index into this list, and that
     * index is used to read ddHotMapDataList, which addHotMapPolygon appends to in the same call
     * that appends here.
     */
    private final List<Polygon> polygonList;
    /**
     * Text markers from addMakerText. They are shown when zoom is above 14.16 and hidden at or
     * below it.
     */
    private final List<Marker> markerList;

    /**
     * Price markers from addMakerText, created only when orderNum > 0. Their visibility is the
     * opposite of the text markers': shown at zoom 14.16 or below.
     */
    private final List<Marker> markerPriceList;

    /**
     * 逆地理编码
     */
    private GeoCoder geoCoder;

    private DDLatLng loaction;

    /**
     * 定位服务的监听器
     */
    private final LocationListener mMyLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The listener is registered only by showsUserLocation. Until then, or after onDestroy
            // removes it, no location data reaches the map.
            if (mBaiduMap == null || location == null || mMapView == null) {
                return;
            }

            // Converts the location service's fields (accuracy, bearing, latitude, longtitude)
            // into the SDK's location-layer record. The layer draws it only once
            // setMyLocationEnabled(true) has been called.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.accuracy)
                    .direction(location.bearing)
                    .latitude(location.latitude)
                    .longitude(location.longtitude)
                    .build();
            mBaiduMap.setMyLocationData(locData);
        }

        // Status and error notices from the location service are ignored, so a failing provider
        // just leaves the last drawn position in place.
        @Override
        public void onStatusUpdate(String providerId, int status, String description) {
        }

        @Override
        public void onError(int code, int level, String description) {
        }
    };

    public HMXCustomMapView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
        mHummerContext = context;
        // The collections are created before initMapView, so they are already non-null when the
        // listeners it installs first read them.
        mMarkerMap = new HashMap<>();
        ddHotMapDataList = new ArrayList<>();
        polygonList = new ArrayList<>();
        markerList = new ArrayList<>();
        markerPriceList = new ArrayList<>();
        initMapView();
    }

    /**
     * Set by the last addPolygon call. While true, the finish listener from setMapTouchEvent skips
     * its zoom-based show/hide of polygons and grid markers. addHotMapPolygon passes false, which
     * turns the switching back on.
     */
    private boolean isNotChange = false;

    /**
     * Filled by setRouteInfosCallBack from the navigation SDK after a successful route plan.
     */
    private BNRoutePlanInfos routePlanInfos = null;

    /**
     * 初始化地图控制器,设置 百度地图 支持的事件
     */
    private void initMapView() {
        // Any exception during setup is reported through TraceHelper and logged instead of thrown.
        // mBaiduMap then stays null when the failure came before it was assigned, which is why
        // most public methods start with a null check.
        try {
            BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
            mMapView = new MapView(mHummerContext, baiduMapOptions);
            // The MapView sits inside a LinearLayout that fills the component's own root view,
            // both with MATCH_PARENT in each direction.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout linearLayout = new LinearLayout(mHummerContext);
            linearLayout.addView(mMapView, lp);
            getView().addView(linearLayout, lp);
            mBaiduMap = mMapView.getMap();
            //开启实时路况
            mBaiduMap.setTrafficEnabled(true);
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            //设置缩放控件可见性
            mMapView.showZoomControls(false);

            // Installs the default status-change, click and touch listeners. heatMapInit later
            // replaces the status-change listener and clears the touch listener.
            setMapTouchEvent();
            // A marker with a registered callback calls it with CLICK_TYPE_MARKER (0) and its
            // stored annotation, then returns true to consume the click. Markers with no callback
            // return false, leaving the click to the SDK.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    LogService.getInstance().infoWithTag(TAG, "onMarkerClick");
                    if (markClickEventListeners.get(marker) != null) {
                        markClickEventListeners.get(marker).call(CLICK_TYPE_MARKER, markAnnotations.get(marker));
                        return true;
                    } else if (markDynamicClickListeners.get(marker) != null) {
                        markDynamicClickListeners.get(marker).call(CLICK_TYPE_MARKER, markDynamicAnnotations.get(marker));
                        return true;
                    }
                    return false;
                }
            });
            // The style file is copied from assets into app storage on every construction. The
            // path of that copy is then given to the MapView before custom styling is switched on.
            String fp = getCustomStyleFilePath(mHummerContext, CUSTOM_FILE_NAME_CX);
            mMapView.setMapCustomStylePath(fp);
            //设置自定义样式开启
            mMapView.setMapCustomStyleEnable(true);
            // When the map first finishes loading, the distance between the left-edge midpoint and
            // the centre is sent once to the loaded callback. A callback set after this event
            // fires never receives it.
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    double distance = DistanceUtil.getDistance(getMapLeft(HMXCustomMapView.this), getMapCenter(HMXCustomMapView.this));
                    JSCallback cb = getLoadedResultCallBack(HMXCustomMapView.this);
                    if (cb != null) {
                        cb.call(distance);
                    }
                    LogService.getInstance().debugWithTag(TAG, "dis:" + distance);
                }
            });
        } catch (Exception e) {
            TraceHelper.reportMapViewFailed(Log.getStackTraceString(e), 1);
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * 百度地图自定义样式文件
     */
    String CUSTOM_FILE_NAME_CX = "express_driver_common_map.sty";

    /**
     * Reads the asset customMapConfig/<name> into a buffer sized by available(), filled with one
     * read call. It then writes the bytes to <filesDir>/<name> and returns that path.
     */
    private String getCustomStyleFilePath(Context context, String customStyleFileName) {
        String cfgPath = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getAssets().open("customMapConfig/" + customStyleFileName);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            cfgPath = context.getFilesDir().getAbsolutePath();
            File file = new File(cfgPath + "/" + customStyleFileName);
            // Any existing copy is deleted and recreated, so the file always holds the asset
            // bundled with the running app.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
        } catch (IOException e) {
            // 读写失败时仍返回拼接出的路径
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // If closing either stream throws, the method returns null instead of the path.
                return null;
            }

        }

        return cfgPath + "/" + customStyleFileName;

    }

    /**
     * 热力地图中地图滑动监听
     */
    private void heatMapInit() {
        // Sets up the map for the heat-map screen: rotation and overlook gestures off, double-tap
        // zoom centred on the screen. It also installs a status listener that reports the map
        // centre, the heat level there and the fence there once a move ends.
        if (mBaiduMap == null)
            return;
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.getUiSettings().setEnlargeCenterWithDoubleClickEnable(true);
        //关闭俯视手势
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeStart");
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeStart:reason= " + i);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChange");

            }

            // Runs once the camera settles after a drag, fling or animation. This is the only
            // reporting path after heatMapInit, since the touch listener is cleared below.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LogService.getInstance().debugWithTag(TAG, "onMapStatusChangeFinish");
                if (getTouchResultCallBack(HMXCustomMapView.this) != null) {
                    if (mapStatus != null) {
                        TouchUpdateData touchUpdateData = new TouchUpdateData();
                        touchUpdateData.setCenter(mapStatus.target);
                        // The heat level comes from the options of the latest addHeatMapV3 grid.
                        // It is left unset when the centre lies outside every cell.
                        String level = getHotMapLevelAt(HMXCustomMapView.this, mapStatus.target);
                        if (!TextUtils.isEmpty(level)) {
                            touchUpdateData.setLevel(level);
                        }
                        getTouchResultCallBack(HMXCustomMapView.this).call(touchUpdateData);
                    }
                }
                // The centre is recomputed from the view's screen midpoint through the projection,
                // not taken from mapStatus.target.
                LatLng latLng = getMapCenter(HMXCustomMapView.this);
                // The fence-move callback gets the TaskFenceInfo of the fence containing the
                // centre, or an empty string when no fence contains it.
                String fenceId = findFenceIdAt(HMXCustomMapView.this, latLng);
                if (getFenceMoveCallBack(HMXCustomMapView.this) != null) {
                    if (!StringUtil.isEmpty(fenceId)) {
                        Map map = getFenceInfoMap(HMXCustomMapView.this);
                        if (map != null) {
                            TaskFenceInfo fenceInfo = (TaskFenceInfo) map.get(fenceId);
                            getFenceMoveCallBack(HMXCustomMapView.this).call(fenceInfo);
                        }
                    } else {
                        getFenceMoveCallBack(HMXCustomMapView.this).call("");
                    }
                }
            }
        });

        // Removing the touch listener stops the ACTION_UP reports from setMapTouchEvent. Without
        // this, each gesture would call the touch and fence-move callbacks twice.
        mBaiduMap.setOnMapTouchListener(null);
    }

    /**
     * 添加标注点
     */
    private void addMarker(BaiduAnnotation fenceInfo, JSCallback infoViewCallBack, JSCallback eventListener, BitmapDescriptor bitmap) {

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // Builds the marker for an annotation whose icon bitmap is already resolved, then
        // optionally attaches a script-rendered info window and click routing.
        LatLng latLng = new LatLng(fenceInfo.lat, fenceInfo.lng);

        // An anchor of 0 is read as "not set" and becomes 0.5, so an exact 0 anchor cannot be
        // requested. For example, anchorX 0 with anchorY 1 gives an anchor of (0.5, 1).
        float anchorX = fenceInfo.anchorX;
        if (anchorX == 0) {
            anchorX = 0.5f;
        }
        float anchorY = fenceInfo.anchorY;
        if (anchorY == 0) {
            anchorY = 0.5f;
        }


        // The annotation's zIndex is scaled by 1000. A zIndex of 1 becomes 1000, the same as fence
        // tags, and 3 becomes 3000, above the 2000 used by dynamic tags.
        MarkerOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng)
                .yOffset(fenceInfo.yOffset)
                .zIndex(fenceInfo.zIndex * 1000)
                .rotate(fenceInfo.rotateAngle)
                .anchor(anchorX, anchorY)
                .draggable(fenceInfo.draggable);

        Overlay overlay = mBaiduMap.addOverlay(option);
        if (infoViewCallBack != null) {
            // infoViewCallBack returns the script object to show above the marker. Its objID is
            // looked up through the context, and only an HMBase that has an Android view is used
            // for the info window.
            JSValue jsValue = (JSValue) infoViewCallBack.call(fenceInfo);

            if (jsValue != null) {
                HMBase hmBase = (HMBase) mHummerContext.r().c(jsValue.getLong("objID"));

                if (hmBase != null && hmBase.getView() != null) {
                    android.view.View v = hmBase.getView();

                    // The window is placed at the marker's position, shifted vertically by
                    // infoWindowOffsetY.
                    InfoWindow mInfoWindow = new InfoWindow(v, latLng, fenceInfo.infoWindowOffsetY);

                    // A tap on the info window calls the same event listener, with
                    // CLICK_TYPE_INFO_WINDOW (1) so script can tell it apart from a marker tap.
                    if (eventListener != null) {
                        v.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(android.view.View v) {
                                eventListener.call(CLICK_TYPE_INFO_WINDOW, fenceInfo);
                            }
                        });
                    }

                    // The overlay came from MarkerOptions, so the cast to Marker holds.
                    markInfowindows.put(overlay, mInfoWindow);
                    ((Marker) overlay).showInfoWindow(mInfoWindow);
                }
            }
        }

        // Click routing is registered only when a listener is given. Markers without one fall
        // through to the dynamic-listener map and then to the SDK.
        if (eventListener != null) {
            markClickEventListeners.put(overlay, eventListener);
            markAnnotations.put(overlay, fenceInfo);
        }

        // Stored by tag so that removeAnnotation can find the marker and addAnnotation can reject
        // a second marker with the same tag. Annotations with a null tag all share the null key.
        mMarkerMap.put(fenceInfo.tag, overlay);
    }

    /**
     * 添加围栏标记
     */
    private void addTag(JSCallback eventListener, TaskFenceInfo taskFenceInfo, int stage) {

        // Draws the award bubble of one fence at the fence's centre. The layout depends on stage
        // (1 mini, 2 full), and the marker is keyed in mMarkerMap by fence id.
        if (taskFenceInfo == null || taskFenceInfo.fenceInfo == null || taskFenceInfo.fenceInfo.center == null || taskFenceInfo.tagInfo == null) {
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // A latitude or longitude of exactly 0 is treated as missing.
        if (taskFenceInfo.fenceInfo.center.lat == 0 || taskFenceInfo.fenceInfo.center.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "tag lat or lng is invalid ");
            return;
        }

        // Both texts are required even for stage 1, whose mini layout does not show them.
        String awardInfo = taskFenceInfo.tagInfo.awardInfo;
        if (TextUtils.isEmpty(awardInfo)) {
            LogService.getInstance().infoWithTag(TAG, "tag text is null ");
            return;
        }

        String progressInfo = taskFenceInfo.tagInfo.progressInfo;
        if (TextUtils.isEmpty(progressInfo)) {
            LogService.getInstance().infoWithTag(TAG, "tag progressInfo is null ");
            return;
        }

        // The fence id becomes the mMarkerMap key, so removeFenceTag can remove the bubble using
        // the same id.
        String tag = taskFenceInfo.fenceInfo.fenceId;
        if (TextUtils.isEmpty(tag)) {
            LogService.getInstance().infoWithTag(TAG, "tag is null ");
            return;
        }
        android.view.View view = null;
        if (stage == 1) {
            view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_fence_mini_pop, null);
        } else if (stage == 2) {
            view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_fence_pop, null);

            LinearLayout llCanvas = (LinearLayout) view.findViewById(R.id.hm_hot_map_fence_pop);

            ImageView ivProgress = (ImageView) view.findViewById(R.id.iv_progress);

            LinearLayout llWait = (LinearLayout) view.findViewById(R.id.ll_wait);

            // progressType 0 uses the waiting background, hides the progress icon and gives the
            // waiting block a left margin of 18. progressType 1 uses the progress background,
            // shows the icon and uses a margin of 8. Other values keep the layout's defaults.
            if (taskFenceInfo.tagInfo.progressType == 0) {
                llCanvas.setBackgroundResource(R.mipmap.hot_map_fence_pop_wait);
                ivProgress.setVisibility(android.view.View.GONE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DPUtil.a(getContext(), 18);
                layoutParams.bottomMargin = DPUtil.a(getContext(), 4);

                llWait.setLayoutParams(layoutParams);
            } else if (taskFenceInfo.tagInfo.progressType == 1) {
                llCanvas.setBackgroundResource(R.mipmap.hot_map_fence_pop);
                ivProgress.setVisibility(android.view.View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = DPUtil.a(getContext(), 8);
                layoutParams.bottomMargin = DPUtil.a(getContext(), 4);

                llWait.setLayoutParams(layoutParams);
            }

            TextView tvFenceProgress = (TextView) view.findViewById(R.id.tv_fence_title);
            TextView tvFenceLevel = (TextView) view.findViewById(R.id.tv_fence_progress);

            tvFenceProgress.setText(awardInfo);
            tvFenceLevel.setText(progressInfo);
        }

        // The inflated view is rendered into a static bitmap here. Later changes to the view do
        // not reach the marker.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);


        LatLng latLng = new LatLng(taskFenceInfo.fenceInfo.center.lat, taskFenceInfo.fenceInfo.center.lng);
        LogService.getInstance().debugWithTag(TAG, "position:" + latLng.latitude + "," + latLng.longitude);


        // Fence tags use a fixed zIndex of 1000, which places them below dynamic tags (2000).
        MarkerOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng)
                .zIndex(1000);

        Overlay overlay = mBaiduMap.addOverlay(option);
        // The click annotation wraps the whole TaskFenceInfo in taskFenceInfo, so the callback
        // receives the full fence record.
        if (eventListener != null) {
            markClickEventListeners.put(overlay, eventListener);
            BaiduAnnotation annotation = new BaiduAnnotation();
            annotation.taskFenceInfo = taskFenceInfo;
            markAnnotations.put(overlay, annotation);
        }

        mMarkerMap.put(tag, overlay);
    }

    /**
     * 查找包含该点的围栏 id
     */
    private String fenceRectContainsPointIndex(LatLng latLng) {
        // Returns the id of the first fence polygon that contains the point, or null when none
        // does or latLng is null. When fences overlap, the one found first depends on HashMap
        // iteration order.
        if (latLng == null) {
            return null;
        }
        String fenceId = null;
        if (rewardOverLayMap != null) {
            for (Map.Entry<String, Overlay> entry : rewardOverLayMap.entrySet()) {
                // Entries come from PolygonOptions in addPolygonWithStatus and
                // selectPolygonWithStatus, so each value is a Polygon.
                if (SpatialRelationUtil.isPolygonContainsPoint(((Polygon) entry.getValue()).getPoints(), latLng)) {
                    fenceId = entry.getKey();
                    break;
                }
            }
        }
        return fenceId;
    }

    /**
     * 添加标注
     */
    @JsMethod("addAnnotation")
    public void addAnnotation(final BaiduAnnotation fenceInfo, JSCallback infoViewCallBack, JSCallback eventListener) {

        // Checks the annotation and rejects a tag already in mMarkerMap, then resolves the icon.
        // Remote icons load asynchronously through Glide. Other icons are resolved synchronously
        // and drawn at once through addMarker.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }

        if (fenceInfo == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }

        if (TextUtils.isEmpty(fenceInfo.icon)) {
            LogService.getInstance().infoWithTag(TAG, "annotation.icon is empty");
            return;
        }

        // A latitude or longitude of exactly 0 is rejected as unset.
        if (fenceInfo.lat == 0 || fenceInfo.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "annotation lat or lng is invalid ");
            return;
        }

        if (mMarkerMap.get(fenceInfo.tag) != null) {
            LogService.getInstance().infoWithTag(TAG, "The Tag " + fenceInfo.tag + " has been added, Tag should be a unique value");
            return;
        }

        if (fenceInfo.icon.startsWith("http")) {

            Glide.with(mHummerContext)
                    .asBitmap()
                    .load(fenceInfo.icon)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                try {
                                    // A positive markerScale resizes the bitmap on both axes with
                                    // filtering. For example, 0.5 turns an 80×100 image into
                                    // 40×50. Zero or a negative value keeps the original size.
                                    if (fenceInfo.markerScale > 0) {
                                        Matrix matrix = new Matrix();
                                        matrix.postScale(fenceInfo.markerScale, fenceInfo.markerScale);
                                        int w = resource.getWidth();
                                        int h = resource.getHeight();
                                        resource = Bitmap.createBitmap(resource, 0, 0, w, h, matrix, true);
                                    }

                                } catch (Exception e) {
                                    LogService.getInstance().errorWithThrowable(e);
                                }
                                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(resource);
                                // The marker is added only after the image arrives, so it appears
                                // later than in the resource path. The duplicate-tag check above
                                // ran before the load started.
                                addAnnotationMarker(HMXCustomMapView.this, fenceInfo, infoViewCallBack, eventListener, bitmap);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

        } else {
            // The icon name is passed to YogaResUtils.a with the "drawable" type, and the returned
            // id is used to build the descriptor.
            int resId = YogaResUtils.a(fenceInfo.icon, "drawable", null);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);

            addMarker(fenceInfo, infoViewCallBack, eventListener, bitmap);
        }
    }

    /***
     *  在对应位置添加气泡 View
     * @param fenceInfo 气泡 View 数据
     */
    @JsMethod("addBubbleAnnotation")
    public void addBubbleAnnotation(final BaiduAnnotation fenceInfo) {
        try {
            if (mBaiduMap == null) {
                LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
                return;
            }

            if (fenceInfo == null) {
                LogService.getInstance().infoWithTag(TAG, "annotation is null");
                return;
            }

            // Bubble markers are neither stored by tag nor given click routing, so only clear()
            // removes them. There is also no zero-coordinate check here.
            LatLng latLng = new LatLng(fenceInfo.lat, fenceInfo.lng);

            MarkerOptions option = new MarkerOptions();
            option.position(latLng);
            option.draggable(false);
            android.view.View view = BaiduCustomViewManager.getInstance().createBubbleView(mHummerContext, fenceInfo);
            // If BaiduCustomViewManager returns no view, the marker is still added, but without an
            // icon.
            if (view != null) {
                option.icon(BitmapDescriptorFactory.fromView(view));
            }
            ((Marker) mBaiduMap.addOverlay(option)).setAnchor(0.5f, 0.5f);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    /***
     *  在对应位置添加圆形覆盖物
     * @param fenceInfo 圆形覆盖物数据
     */
    @JsMethod("addCircle")
    public void addCircle(final BaiduAnnotation fenceInfo) {

        // Draws a filled, stroked circle and keys it in mMarkerMap by tag. Circles share the tag
        // namespace with markers, so removeAnnotation can also remove them.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }

        if (fenceInfo == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");

            return;
        }

        // All of centre, radius, line width, both colours and tag must be non-zero or non-empty. A
        // zero in any field cancels the circle.
        if (fenceInfo.lat == 0 || fenceInfo.lng == 0 || fenceInfo.radius == 0 || fenceInfo.lineWidth == 0 || TextUtils.isEmpty(fenceInfo.fillColor) || TextUtils.isEmpty(fenceInfo.tag) || TextUtils.isEmpty(fenceInfo.strokeColor)) {
            LogService.getInstance().infoWithTag(TAG, "annotation param is invalid ");
            return;
        }

        // Colours go through StringUtil.normalizeColor first. An empty result cancels the circle
        // rather than letting Color.parseColor throw on it.
        String fillColor = StringUtil.normalizeColor(fenceInfo.fillColor);
        String strokeColor = StringUtil.normalizeColor(fenceInfo.strokeColor);

        if (TextUtils.isEmpty(fillColor) || TextUtils.isEmpty(strokeColor)) {
            LogService.getInstance().infoWithTag(TAG, "annotation fillColor or strokeColor is invalid ");
            return;
        }
        LatLng latLng = new LatLng(fenceInfo.lat, fenceInfo.lng);

        CircleOptions circleOptions = new CircleOptions()
                .center(latLng)
                .radius(fenceInfo.radius)
                .fillColor(Color.parseColor(fillColor))
                .stroke(new Stroke(fenceInfo.lineWidth, Color.parseColor(strokeColor)));
        Overlay overlay = mBaiduMap.addOverlay(circleOptions);

        mMarkerMap.put(fenceInfo.tag, overlay);
    }


    /**
     * 添加动态标记
     */
    private void addDynamicTag(DynamicInfo.DynamicAdjustDetail dynamicAdjustDetails, int stage, JSCallback eventListener) {

        // Draws the label marker of one dynamic area. It needs a centre and at least one vertex,
        // and displayTag 0 skips the label entirely.
        if (dynamicAdjustDetails == null || dynamicAdjustDetails.area == null || dynamicAdjustDetails.area.center == null || ListUtil.isEmpty(dynamicAdjustDetails.area.vertices)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicAdjustDetail is null");
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (dynamicAdjustDetails.displayTag == 0) {
            LogService.getInstance().infoWithTag(TAG, "not display dynamic tag");
            return;
        }


        if (dynamicAdjustDetails.area.center.lat == 0 || dynamicAdjustDetails.area.center.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "tag lat or lng is invalid ");
            return;
        }

        android.view.View view = null;
        // Stage 2 uses the mini layout with no text, stage 3 the medium layout with tagSubTitle,
        // and stage 4 the large layout with tagTitle.
        if (stage == 2) {
            view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_dynamic_mini_pop, null);
        } else if (stage == 3) {
            view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_dynamic_medium_pop, null);
            TextView tvFenceProgress = (TextView) view.findViewById(R.id.tv_dynamic_title);
            tvFenceProgress.setText(dynamicAdjustDetails.tagSubTitle);
        } else if (stage == 4) {
            view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_dynamic_large_pop, null);
            TextView tvFenceProgress = (TextView) view.findViewById(R.id.tv_dynamic_title);
            tvFenceProgress.setText(dynamicAdjustDetails.tagTitle);
        }

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
        // This check stops the method when no descriptor could be built, for example when the
        // stage matched none of the layouts.
        if (bitmap == null) {
            return;
        }

        LatLng latLng = new LatLng(dynamicAdjustDetails.area.center.lat, dynamicAdjustDetails.area.center.lng);
        LogService.getInstance().debugWithTag(TAG, "dynamic position:" + latLng.latitude + "," + latLng.longitude);


        // zIndex 2000 places dynamic labels above fence tags (1000).
        MarkerOptions option = new MarkerOptions()
                .icon(bitmap)
                .position(latLng)
                .zIndex(2000);

        Overlay overlay = mBaiduMap.addOverlay(option);
        // Added to the same list as the dynamic polygons, so removeDynamicPolygonAndTag removes
        // labels and polygons together.
        dynamicOverlayList.add(overlay);

        // Each drawn label reports a display event with its adjust type.
        trackDynamicTag(dynamicAdjustDetails.dynamicAdjustType);

        // The click annotation carries only the area's centre, not the adjust detail itself.
        if (eventListener != null) {
            markDynamicClickListeners.put(overlay, eventListener);
            BaiduAnnotation annotation = new BaiduAnnotation();
            annotation.lat = dynamicAdjustDetails.area.center.lat;
            annotation.lng = dynamicAdjustDetails.area.center.lng;
            markDynamicAnnotations.put(overlay, annotation);
        }
    }

    /**
     * 添加动态多边形
     */
    public void addDynamicPolygon(List<DynamicInfo.DynamicAdjustDetail> polygons, JSCallback callback) {
        // Outlines every dynamic area and adds them to the map in one addOverlays batch. The
        // callback runs with no arguments once they are added. Callers clear dynamicPolygonList
        // first, or earlier options are drawn again.
        if (polygons == null || polygons.isEmpty() || mBaiduMap == null) {
            return;
        }

        for (DynamicInfo.DynamicAdjustDetail polygon : polygons) {
            if (polygon == null || polygon.area == null || polygon.area.vertices.isEmpty()) {
                continue;
            }
            List<LatLng> latLng = new ArrayList<>();
            for (DDLatLng p : polygon.area.vertices) {
                LatLng latLng1 = new LatLng(p.lat, p.lng);
                latLng.add(latLng1);
            }


            // Fill is fully transparent, so only the width-4 outline is visible. zIndex 100 keeps
            // the outline below the markers.
            PolygonOptions options = new PolygonOptions()
                    .points(latLng)
                    .fillColor(Color.parseColor("#00000000"))
                    .stroke(new Stroke(4, Color.parseColor("#FF4A04")))
                    .zIndex(100);

            dynamicPolygonList.add(options);
        }

        List<Overlay> overLayList = (List<Overlay>) mBaiduMap.addOverlays(dynamicPolygonList);
        dynamicOverlayList.addAll(overLayList);
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * 添加动态多边形和标记
     */
    @JsMethod("addDynamicPolygonAndTag")
    public void addDynamicPolygonAndTag(DynamicInfo dynamicInfo, JSCallback eventListener) {
        // Replaces the whole dynamic layer with new content. displayStage 1 returns early and
        // leaves any existing layer on screen.
        if (mBaiduMap == null || dynamicInfo == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (ListUtil.isEmpty(dynamicInfo.dynamicAdjustDetails)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicAdjustDetails is null");
            return;
        }

        if (dynamicInfo.displayStage == 1) {
            return;
        }

        // removeDynamicPolygonAndTag takes the overlays off the map but leaves dynamicOverlayList
        // filled, so the two clears that follow keep the list from growing.
        removeDynamicPolygonAndTag();

        dynamicPolygonList.clear();
        dynamicOverlayList.clear();

        //先添加动态多边形
        addDynamicPolygon(dynamicInfo.dynamicAdjustDetails, eventListener);

        //再添加动态标记
        for (DynamicInfo.DynamicAdjustDetail dynamicAdjustDetails : dynamicInfo.dynamicAdjustDetails) {
            // displayStage is passed to addDynamicTag as its stage, which picks the layout (2, 3
            // or 4).
            addDynamicTag(dynamicAdjustDetails, dynamicInfo.displayStage, eventListener);
        }
    }

    /**
     * 添加围栏标记
     */
    @JsMethod("addFenceTag")
    public void addFenceTag(List<TaskFenceInfo> taskFenceInfo, int stage, JSCallback eventListener) {
        // Draws a bubble for each fence through addTag. Stage 0 draws none, and any individual
        // fence that fails addTag's checks is skipped.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (ListUtil.isEmpty(taskFenceInfo)) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }

        if (stage == 0) {
            return;
        }


        for (TaskFenceInfo fenceInfo : taskFenceInfo) {
            addTag(eventListener, fenceInfo, stage);
        }
    }

    /**
     * Builds a text marker for each annotation through the private addAnnotation(JSCallback,
     * BaiduAnnotation) overload. The argument order selects that overload instead of the public
     * one.
     */
    @JsMethod("addGridTag")
    public void addGridTag(final List<BaiduAnnotation> fenceInfos, JSCallback eventListener) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }
        if (ListUtil.isEmpty(fenceInfos)) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }

        for (BaiduAnnotation fenceInfo : fenceInfos) {
            addAnnotation(eventListener, fenceInfo);
        }
    }

    /**
     * 添加网格文字标注，数字部分加大加红显示
     */
    private void addAnnotation(JSCallback eventListener, BaiduAnnotation annotation) {
        // Renders the annotation's text as a marker, enlarging the digits and colouring them red.
        // The icon is required but not drawn; the marker image is the inflated hot_map_pop view.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (TextUtils.isEmpty(annotation.icon)) {
            LogService.getInstance().infoWithTag(TAG, "annotation.icon is empty");
            return;
        }

        if (annotation.lat == 0 || annotation.lng == 0) {
            LogService.getInstance().infoWithTag(TAG, "annotation lat or lng is invalid ");
            return;
        }

        String text = annotation.text;
        if (TextUtils.isEmpty(text)) {
            LogService.getInstance().infoWithTag(TAG, "annotation text is null ");
            return;
        }

        String tag = annotation.tag;
        if (TextUtils.isEmpty(tag)) {
            LogService.getInstance().infoWithTag(TAG, "annotation tag is null ");
            return;
        }

        try {
            // Every non-digit is stripped, so digits anywhere in the text are joined together.
            String num = Pattern.compile("[^0-9]").matcher(text).replaceAll("").trim();
            SpannableString spannable = new SpannableString(text);
            LogService.getInstance().debugWithTag(TAG, "num:" + num);
            // For "12单": num is "12" and length is 3. Characters 0–2 get size 20 and red, and
            // character 2–3 gets the centred size-14 span and grey.
            int length = text.length();
            // Text with no digits is drawn entirely at size 14 in grey.
            if (TextUtils.isEmpty(num)) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new AbsoluteSizeSpan(14, true), 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spannable.setSpan(new AbsoluteSizeSpan(20, true), 0, num.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannable.setSpan(new CustomVerticalCenterSpan(14), num.length(), length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int numEnd = text.indexOf(num) + num.length();
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2600")), 0, numEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), numEnd, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            android.view.View view = LayoutInflater.from(mHummerContext).inflate(R.layout.hot_map_pop, null);
            TextView tvHotMapPop = (TextView) view.findViewById(R.id.hm_hot_map_pop);
            tvHotMapPop.setText(spannable);

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);

            LatLng latLng = new LatLng(annotation.lat, annotation.lng);
            LogService.getInstance().debugWithTag(TAG, "position:" + latLng.latitude + "," + latLng.longitude);

            // The annotation's zIndex is scaled by 1000, as in addMarker.
            MarkerOptions option = new MarkerOptions()
                    .icon(bitmap)
                    .position(latLng)
                    .zIndex(annotation.zIndex * 1000);

            Overlay overlay = mBaiduMap.addOverlay(option);
            if (eventListener != null) {
                markClickEventListeners.put(overlay, eventListener);
                markAnnotations.put(overlay, annotation);
            }

            // Stored by tag, so removeGridTag can remove the marker and its click entries.
            mMarkerMap.put(tag, overlay);
        } catch (Exception e) {
            // 单个标注创建失败时忽略
        }
    }

    /**
     * 添加热力图
     */
    @JsMethod("addHeatMap")
    public void addHeatMap(DDWeightLatLng[] weightLatLngs) {
        // Builds a heat map from the weighted points using the shared gradient and radius 50. It
        // is not tracked, so only clear() removes it.
        if (weightLatLngs == null || weightLatLngs.length == 0) {
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        List<WeightedLatLng> weightedLatLngs = new ArrayList<>();
        for (DDWeightLatLng point : weightLatLngs) {
            // Points with count 0 or below are dropped. Each remaining point's count becomes its
            // weight.
            if (point.count > 0) {
                LatLng latLng = new LatLng(point.lat, point.lng);
                weightedLatLngs.add(new WeightedLatLng(latLng, point.count));
            }
        }

        HeatMap heatMap = new HeatMap.Builder()
                .weightedData(weightedLatLngs)
                .gradient(ALT_HEATMAP_GRADIENT)
                .radius(50)
                .build();
        mBaiduMap.addHeatMap(heatMap);
    }

    /**
     * 添加热力图多边形
     * @param polygons 多边形数据
     * @param preRenderColor 各等级的填充颜色
     * @param callback 添加完成回调
     */
    @JsMethod("addHeatMapV3")
    public void addHeatMapV3(List<HeatMapData> polygons, Map<String, String> preRenderColor, JSCallback callback) {
        // Draws the graded heat grid: one polygon per cell, filled with the colour for its level.
        // Each cell's level is stored on its options so getHotMapV3Level can read it back.
        if (polygons == null || polygons.size() == 0 || mBaiduMap == null) {
            return;
        }
        // The polygons drawn by an earlier call are removed before the new ones are drawn.
        hotMapPolygonList.clear();
        if (preRenderColor == null) {
            preRenderColor = new HashMap<>();
        }
        mBaiduMap.removeOverLays(hotMapOverlayList);
        hotMapOverlayList.clear();

        for (HeatMapData polygon : polygons) {
            if (polygon == null || polygon.polygon == null || polygon.polygon.isEmpty()) {
                continue;
            }
            List<LatLng> latLng = new ArrayList<>();
            for (DDWeightLatLng p : polygon.polygon) {
                LatLng latLng1 = new LatLng(p.lat, p.lng);
                latLng.add(latLng1);
            }
            // The colour key is "level" plus the cell's level. Level "3" looks up "level3". A
            // missing key leaves fillColor at 0, which is fully transparent.
            String mColor = preRenderColor.get("level" + polygon.level);
            int fillColor = 0;
            if (mColor != null) {
                fillColor = Color.parseColor(mColor);
            }
            // The level travels with the options as extra info, so hit-tests can read it without a
            // separate lookup table.
            Bundle mExtraInfo = new Bundle();
            mExtraInfo.putString("level", polygon.level);

            PolygonOptions options = new PolygonOptions()
                    .points(latLng)
                    .fillColor(fillColor)
                    .extraInfo(mExtraInfo)
                    .zIndex(100);

            hotMapPolygonList.add(options);
        }

        // The drawn overlays are kept for removal by the next call. The options in
        // hotMapPolygonList stay for hit-testing.
        hotMapOverlayList.addAll(mBaiduMap.addOverlays(hotMapPolygonList));
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * 添加热力网格多边形及文字标注
     */
    @JsMethod("addHotMapPolygon")
    public void addHotMapPolygon(DDHotMapData ddHotMapData, DDShapeDescription shapeDescription, DDTexrDescription textDescription) {
        // Draws one heat-grid cell together with its centre labels. The data entry and the polygon
        // are appended in the same call, so they share an index in ddHotMapDataList and
        // polygonList.
        if (ddHotMapData == null) {
            LogService.getInstance().infoWithTag(TAG, "ddHotMapData == null");
            return;
        }
        ddHotMapData.setDdShapeDescription(shapeDescription);
        ddHotMapDataList.add(ddHotMapData);

        // The vertex list is copied into an array because addPolygon takes DDLatLng[].
        DDLatLng[] latLngs = new DDLatLng[ddHotMapData.getGridCoordinates().getVertices().size()];
        for (int i = 0; i < ddHotMapData.getGridCoordinates().getVertices().size(); i++) {
            latLngs[i] = (DDLatLng) ddHotMapData.getGridCoordinates().getVertices().get(i);
        }
        // Passing false re-enables the zoom-based switching of polygons and labels.
        addPolygon(latLngs, shapeDescription, false);
        addMakerText(ddHotMapData.getGridCoordinates().getCenter(), textDescription, ddHotMapData.getPrice());
    }

    @JsMethod("addMakerText")
    public void addMakerText(DDLatLng ddLatLng, DDTexrDescription textDescription, float orderNum) {
        // Adds a text label at the point. When orderNum > 0 it also adds a price label at the same
        // spot. Both are centre-anchored and start visible until the next zoom change or
        // setZoomLevel call toggles them.
        if (ddLatLng == null) {
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        LatLng latLng = new LatLng(ddLatLng.lat, ddLatLng.lng);

        MarkerOptions option = new MarkerOptions();
        option.position(latLng);
        option.draggable(false);
        android.view.View view = BaiduCustomViewManager.getInstance().createMakerView(mHummerContext, textDescription, orderNum);
        option.icon(BitmapDescriptorFactory.fromView(view));

        Marker marker = (Marker) mBaiduMap.addOverlay(option);
        marker.setAnchor(0.5f, 0.5f);
        markerList.add(marker);

        // For example, orderNum 0 gives only the text marker, and orderNum 12.5 gives both
        // markers.
        if (orderNum > 0) {
            MarkerOptions option1 = new MarkerOptions();
            option1.position(latLng);
            option1.draggable(false);
            android.view.View view2 = BaiduCustomViewManager.getInstance().createPriceView(mHummerContext, textDescription, orderNum);
            option1.icon(BitmapDescriptorFactory.fromView(view2));
            Marker marker1 = (Marker) mBaiduMap.addOverlay(option1);
            marker1.setAnchor(0.5f, 0.5f);
            markerPriceList.add(marker1);
        }
    }

    /**
     * 添加多边形
     * @param ddLatLngs 顶点
     * @param isNotChange 缩放时是否保持显示状态不变
     */
    @JsMethod("addPolygon")
    public void addPolygon(DDLatLng[] ddLatLngs, DDShapeDescription ddShapeDescription, boolean isNotChange) {
        // Draws a polygon and appends it to polygonList, which drives hit-testing and zoom-based
        // visibility. isNotChange applies to the whole view, not only to this polygon.
        if (ddLatLngs == null || ddLatLngs.length == 0) {
            return;
        }

        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        this.isNotChange = isNotChange;

        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < ddLatLngs.length; i++) {
            DDLatLng point = ddLatLngs[i];
            latLngs.add(new LatLng(point.lat, point.lng));
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.points(latLngs);
        // The stroke is added only for a positive width. The colour strings go straight to
        // Color.parseColor, which throws IllegalArgumentException on an unparsable value.
        if (ddShapeDescription.width > 0) {
            polygonOptions.stroke(new Stroke(ddShapeDescription.width, Color.parseColor(ddShapeDescription.strokeColor)));
        }
        polygonOptions.fillColor(Color.parseColor(ddShapeDescription.fillColor));
        Polygon mPolygon = (Polygon) mBaiduMap.addOverlay(polygonOptions);
        polygonList.add(mPolygon);
    }

    /**
     * 按 id 添加一组多边形，已添加过的 id 直接复用其配置
     */
    @JsMethod("addPolygonWithId")
    public void addPolygonWithId(String overLayId, List<DDLatLng[]> ddLatLngs, DDShapeDescription ddShapeDescription) {
        // Draws a group of polygons under one id, all sharing one stroke and fill.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        if (ddLatLngs == null || ddLatLngs.size() == 0) {
            return;
        }

        // If options are cached for this id, they are redrawn and the new coordinates and
        // description are ignored. For example: add("a", pts1), removePolygonById("a"), then
        // add("a", pts2) draws pts1 again.
        List<OverlayOptions> optionsList = overlayOptionsMap.get(overLayId);
        if (optionsList != null) {
            List<Overlay> overlays = (List<Overlay>) mBaiduMap.addOverlays(optionsList);
            overlayMap.put(overLayId, overlays);
            return;
        }


        optionsList = new ArrayList<>();
        Stroke stroke = new Stroke(ddShapeDescription.width, Color.parseColor(ddShapeDescription.strokeColor));
        int fillColor = Color.parseColor(ddShapeDescription.fillColor);
        for (DDLatLng[] ddLatLngs1 : ddLatLngs) {
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < ddLatLngs1.length; i++) {
                DDLatLng point = ddLatLngs1[i];
                latLngs.add(new LatLng(point.lat, point.lng));
            }

            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.points(latLngs);
            // With width 0 or below, the shared stroke is built but not applied, so the polygons
            // have no outline.
            if (ddShapeDescription.width > 0) {
                polygonOptions.stroke(stroke);
            }
            polygonOptions.fillColor(fillColor);
            optionsList.add(polygonOptions);
        }
        List<Overlay> overlays = (List<Overlay>) mBaiduMap.addOverlays(optionsList);
        overlayMap.put(overLayId, overlays);
        overlayOptionsMap.put(overLayId, optionsList);

    }


    /**
     * 添加带状态的围栏多边形
     */
    @JsMethod("addPolygonWithStatus")
    public void addPolygonWithStatus(List<TaskFenceInfo> taskFenceInfo, JSCallback eventListener) {
        // The fence click callback is stored before any checks. Once set, even by a call with an
        // empty list, map clicks go down the fence path and mClickCallBack is never called.
        mFenceClickCallBack = eventListener;
        if (ListUtil.isEmpty(taskFenceInfo)) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        for (TaskFenceInfo fenceInfo : taskFenceInfo) {
            if (fenceInfo == null || fenceInfo.fenceInfo == null || fenceInfo.fenceInfo.polygon == null || fenceInfo.fenceInfo.polygon.size() == 0 || fenceInfo.tagInfo == null) {
                continue;
            }
            List<DDLatLng> fencePoints = fenceInfo.fenceInfo.polygon;
            String fenceId = fenceInfo.fenceInfo.fenceId;
            int r = fenceInfo.tagInfo.progressType;
            int select = fenceInfo.isChosen;

            int fillColor;
            int color;

            // progressType 0 gets its own fill and stroke. Every other value gets the second
            // stroke, and the r == 1 branch picks the same fill as the else branch.
            if (r == 0) {
                fillColor = Color.parseColor("#87BFDBF6");
                color = Color.parseColor("#2F93FF");
            } else {
                if (r == 1) {
                    fillColor = Color.parseColor("#4DFF7E3C");
                } else {
                    fillColor = Color.parseColor("#4DFF7E3C");
                }
                color = Color.parseColor("#FF7C38");
            }
            // A chosen fence (isChosen non-zero) gets a solid stroke of width 4. An unchosen one
            // gets a dotted stroke of width 2.
            Stroke polygonStroke = new Stroke((select != 0) ? 4 : 2, color);

            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (DDLatLng ddLatLng : fencePoints) {
                DDLatLng point = ddLatLng;
                latLngs.add(new LatLng(point.lat, point.lng));
            }

            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.points(latLngs);
            polygonOptions.stroke(polygonStroke);
            polygonOptions.fillColor(fillColor);
            polygonOptions.dottedStroke((select == 0));

            Overlay mPolygon = mBaiduMap.addOverlay(polygonOptions);
            // All three maps are keyed by fenceId. Hit-tests use rewardOverLayMap, callbacks
            // report from fenceInfoMap, and selectPolygonWithStatus reads the options.
            fenceInfoMap.put(fenceId, fenceInfo);
            rewardOverLayMap.put(fenceId, mPolygon);
            rewardOverLayOptionMap.put(fenceId, polygonOptions);
        }
    }

    /**
     * 按选中状态重绘围栏多边形
     */
    @JsMethod("selectPolygonWithStatus")
    public void selectPolygonWithStatus(TaskFenceInfo fenceInfo, int select) {
        // Redraws one fence with a new chosen state, using the same colour and stroke rules as
        // addPolygonWithStatus. fenceInfoMap is not updated here.
        if (fenceInfo == null || fenceInfo.fenceInfo == null || fenceInfo.fenceInfo.polygon == null || fenceInfo.fenceInfo.polygon.size() == 0 || fenceInfo.tagInfo == null) {
            return;
        }
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        List<DDLatLng> fencePoints = fenceInfo.fenceInfo.polygon;
        String fenceId = fenceInfo.fenceInfo.fenceId;
        int r = fenceInfo.tagInfo.progressType;

        OverlayOptions option = rewardOverLayOptionMap.get(fenceId);
        Overlay overLay = rewardOverLayMap.get(fenceId);
        if (option != null) {
            rewardOverLayOptionMap.remove(option);
        }
        // The old polygon is taken off the map before the new one is drawn, so the fence shows a
        // single outline.
        if (overLay != null) {
            List<Overlay> overlayList = new ArrayList<>();
            overlayList.add(overLay);
            mBaiduMap.removeOverLays(overlayList);

            rewardOverLayMap.remove(overLay);
        }


        int fillColor;
        int color;

        if (r == 0) {
            fillColor = Color.parseColor("#87BFDBF6");
            color = Color.parseColor("#2F93FF");
        } else {
            if (r == 1) {
                fillColor = Color.parseColor("#4DFF7E3C");
            } else {
                fillColor = Color.parseColor("#4DFF7E3C");
            }
            color = Color.parseColor("#FF7C38");
        }
        Stroke polygonStroke = new Stroke((select != 0) ? 4 : 2, color);

        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (DDLatLng ddLatLng : fencePoints) {
            DDLatLng point = ddLatLng;
            latLngs.add(new LatLng(point.lat, point.lng));
        }

        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.points(latLngs);
        polygonOptions.stroke(polygonStroke);
        polygonOptions.fillColor(fillColor);
        polygonOptions.dottedStroke((select == 0));

        // The new overlay and options replace the entries for this fenceId, so later hit-tests use
        // the redrawn polygon.
        Overlay mPolygon = mBaiduMap.addOverlay(polygonOptions);
        rewardOverLayMap.put(fenceId, mPolygon);
        rewardOverLayOptionMap.put(fenceId, polygonOptions);
    }


    private String getHotMapV3Level(LatLng latLng) {
        // Returns the level of the first heat cell, in list order, that contains the point. It
        // returns null when no cell contains it or the cell carries no extra info. Any exception
        // is logged and gives null.
        try {
            for (int i = 0; i < hotMapPolygonList.size(); i++) {
                // Only addHeatMapV3 fills this list, and it adds only PolygonOptions, so the cast
                // holds.
                PolygonOptions polygonOptions = (PolygonOptions) hotMapPolygonList.get(i);
                if (polygonOptions != null) {
                    if (SpatialRelationUtil.isPolygonContainsPoint(polygonOptions.getPoints(), latLng)) {
                        Bundle mExtraInfo = polygonOptions.getExtraInfo();
                        if (mExtraInfo != null) {
                            return mExtraInfo.getString("level");
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithThrowable(e);
        }
        return null;
    }


    public DDLatLng getCenterCoordinate() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return null;
        }

        // Reads the camera target directly, unlike getMapCenterPoint, which projects the screen
        // midpoint.
        LatLng centerLatLng = mBaiduMap.getMapStatus().target;
        DDLatLng point = new DDLatLng(centerLatLng.latitude, centerLatLng.longitude);

        return point;
    }

    /**
     * 获取当前缩放级别
     */
    @JsMethod("getCurrentZoomLevel")
    public void getCurrentZoomLevel(JSCallback callback) {
        // Reports 0 when the map failed to initialise, since getZoomLevel returns 0 in that case.
        if (callback != null) {
            float level = getZoomLevel();
            callback.call(level);
        }
    }

    /**
     * 获取地图左边缘到中心点的距离
     */
    @JsMethod("getDistanceFromCenter")
    public void getDistanceFromCenter(JSCallback eventListener) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }

        // Uses the same left-edge midpoint and centre as the on-load report, so the value tracks
        // the current zoom and view width.
        double dis = DistanceUtil.getDistance(getMapLeftPoint(), getMapCenterPoint());
        if (eventListener != null) {
            eventListener.call(dis);
        }
        LogService.getInstance().debugWithTag(TAG, "dis:" + dis);
    }

    /**
     * 地图移动监听回调
     */
    @JsMethod("setMapMoveEventListener")
    public void setMapMoveEventListener(JSCallback callback){
        // Called by the ACTION_UP touch listener and, after initMapV3Listener, by the heat-map
        // finish listener.
        mTouchResultCallBack = callback;
    }

    @JsMethod("setMapLoadedEventListener")
    public void setMapLoadedEventListener(JSCallback callback){
        // Read only inside onMapLoaded, so it must be set before the map finishes loading to
        // receive the distance.
        mLoadedResultCallBack = callback;
    }

    /**
     * 围栏移动回调
     */
    @JsMethod("setFenceMoveEventListener")
    public void setFenceMoveEventListener(JSCallback callback){
        // Gets the fence info, or an empty string, after each map move, from whichever listener is
        // active.
        mFenceMoveCallBack = callback;
    }

    /**
     * 返回当前级别
     */
    public float getZoomLevel() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return 0;
        }
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        return mapStatus.zoom;
    }

    public void setZoomLevel(float level) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // Levels outside the map's current min/max range are rejected without any change.
        if (!(level <= mBaiduMap.getMaxZoomLevel() && level >= mBaiduMap.getMinZoomLevel())) {
            LogService.getInstance().errorWithTag(TAG, "zoomLevel is invalid");
            return;
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(level));

        // The requested level, not the animated result, drives visibility, using the same 14.16
        // threshold as the status listener. For example, 15 shows polygons and text and hides
        // prices, while 14.16 exactly counts as low.
        if (level > 14.16) {
            setPolylgonVisible(true);
            setMakerTextVisible(true);
            setMakerPriceVisible(false);
        } else {
            setPolylgonVisible(false);
            setMakerTextVisible(false);
            setMakerPriceVisible(true);
        }
    }

    public void setMaxZoomLevel(int maxLevel) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        // The minimum is reset to 4 here, and setMinZoomLevel resets the maximum to 21. For
        // example, setMaxZoomLevel(18) followed by setMinZoomLevel(10) leaves the range at 10–21.
        mBaiduMap.setMaxAndMinZoomLevel(maxLevel, 4);
    }

    public void setMinZoomLevel(int minLevel) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.setMaxAndMinZoomLevel(21, minLevel);
    }

    public void setMaxAndMinZoomLevel(int maxLevel, int minLevel) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.setMaxAndMinZoomLevel(maxLevel, minLevel);
    }

    /**
     * 从js端设置地图的中心位置
     *
     * @param coordinate 坐标
     */
    public void setCenterCoordinate(final DDLatLng coordinate) {
        if (mBaiduMap == null || mMapView == null) {
            LogService.getInstance().error("setCenterCoordinate mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
            return;
        }
        if (coordinate == null) {
            LogService.getInstance().infoWithTag(TAG, "latLng is null");
            return;
        }
        // The coordinate is saved in loaction, and the camera jumps without animation because
        // setMapStatus is used rather than animateMapStatus.
        loaction = coordinate;
        LatLng latLng = new LatLng(coordinate.lat, coordinate.lng);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * 设置地图的滑动监听
     */
    private void setMapTouchEvent() {
        // Installs the listeners of the normal screen: zoom-based visibility when a move ends,
        // click routing, and centre reports when the finger lifts.
        if (mBaiduMap == null) {
            return;
        }

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The map is re-read through the static accessor because this code runs inside the
                // anonymous listener.
                BaiduMap mBaiduMap = getBaiduMap(HMXCustomMapView.this);
                if (mBaiduMap == null) {
                    LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
                    return;
                }
                MapStatus ms = mBaiduMap.getMapStatus();
                LogService.getInstance().debugWithTag(TAG + "=======>>>onMapStatusChangeFinish", ms.zoom + "");
                // While the last addPolygon call passed true, zoom changes leave polygon and
                // marker visibility as they are.
                if (isNotChange(HMXCustomMapView.this))
                    return;
                // The threshold matches setZoomLevel. Above 14.16, polygons and text markers are
                // shown and price markers hidden; at or below it, the reverse.
                if (ms.zoom > 14.16) {

                    setPolygonsVisible(HMXCustomMapView.this, true);

                    setTextMarkersVisible(HMXCustomMapView.this, true);

                    setPriceMarkersVisible(HMXCustomMapView.this, false);
                } else {
                    setPolygonsVisible(HMXCustomMapView.this, false);
                    setTextMarkersVisible(HMXCustomMapView.this, false);
                    setPriceMarkersVisible(HMXCustomMapView.this, true);
                }
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (latLng == null) {
                    LogService.getInstance().debugWithTag(TAG + "setOnMap", "mBaiduMap onMapClick 回调的坐标为空");
                    return;
                }
                LogService.getInstance().debugWithTag(TAG + "setOnMap", "lat:" + latLng.latitude + "lng:" + latLng.longitude);
                // When a fence click callback exists, a tap reports the containing fence's info or
                // an empty string, and the plain click callback is skipped.
                String fenceId = findFenceIdAt(HMXCustomMapView.this, latLng);
                if (getFenceClickCallBack(HMXCustomMapView.this) != null) {
                    if (!StringUtil.isEmpty(fenceId)) {
                        Map map = getFenceInfoMap(HMXCustomMapView.this);
                        if (map != null) {
                            TaskFenceInfo fenceInfo = (TaskFenceInfo) map.get(fenceId);
                            getFenceClickCallBack(HMXCustomMapView.this).call(fenceInfo);
                        }
                    } else {
                        getFenceClickCallBack(HMXCustomMapView.this).call("");
                    }
                } else {
                    // Without a fence callback, the tapped coordinate goes to the click callback
                    // as a DDLatLng.
                    if (getClickCallBack(HMXCustomMapView.this) != null) {
                        getClickCallBack(HMXCustomMapView.this).call(new DDLatLng(latLng.latitude, latLng.longitude));
                    }
                }

            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // On finger lift, the centre is computed from the screen midpoint. The heat-grid
                // data under it, the fence under it and the move report are sent from here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    /*
                     * 获取到当前的中心位置
                     */
                    LatLng latLng = getMapCenterPoint();

                    TouchUpdateData touchUpdateData = new TouchUpdateData();
                    touchUpdateData.setCenter(latLng);
                    // The index from polygonList reads ddHotMapDataList. addHotMapPolygon appends
                    // to both in the same call, so the same index refers to the same cell.
                    if (rectContainsPointIndex(latLng) != -1) {
                        touchUpdateData.setOrderComplete(ddHotMapDataList.get(rectContainsPointIndex(latLng)).getOrderComplete());
                        touchUpdateData.setOrderNew(ddHotMapDataList.get(rectContainsPointIndex(latLng)).getOrderNew());
                        touchUpdateData.setPrice(ddHotMapDataList.get(rectContainsPointIndex(latLng)).getPrice());
                        touchUpdateData.setStartTime(ddHotMapDataList.get(rectContainsPointIndex(latLng)).getStartTime());
                        touchUpdateData.setEndTime(ddHotMapDataList.get(rectContainsPointIndex(latLng)).getEndTime());
                    }

                    String fenceId = fenceRectContainsPointIndex(latLng);
                    if (mFenceMoveCallBack != null) {
                        if (!StringUtil.isEmpty(fenceId)) {
                            if (fenceInfoMap != null) {
                                TaskFenceInfo fenceInfo = (TaskFenceInfo) fenceInfoMap.get(fenceId);
                                mFenceMoveCallBack.call(fenceInfo);
                            }
                        } else {
                            mFenceMoveCallBack.call("");
                        }
                    }

                    if (mTouchResultCallBack != null) {
                        mTouchResultCallBack.call(touchUpdateData);
                    }

                }
            }
        });
    }

    /**
     * 返回地图中心点的经纬度
     */
    private LatLng getMapCenterPoint() {
        // Converts the screen midpoint of the MapView into a coordinate through the projection. It
        // returns null when the map, view or projection is missing, or when an exception occurs.
        try {
            if (mBaiduMap != null && mMapView != null) {
                int left = mMapView.getLeft();
                int top = mMapView.getTop();
                int right = mMapView.getRight();
                int bottom = mMapView.getBottom();

                // 获得中心点的屏幕坐标
                int x = (int) (mMapView.getX() + (right - left) / 2);
                int y = (int) (mMapView.getY() + (bottom - top) / 2);

                Projection project = mBaiduMap.getProjection();
                if (project == null) {
                    LogService.getInstance().error("getMapCenterPoint projection == null");
                    return null;
                }
                // 当前地图中心的经纬度
                return project.fromScreenLocation(new Point(x, y));
            } else {
                LogService.getInstance().error("getMapCenterPoint mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
                return null;
            }
        } catch (Exception e) {
            LogService.getInstance().error("getMapCenterPoint" + Log.getStackTraceString(e));
            return null;
        }
    }

    private int rectContainsPointIndex(LatLng latLng) {
        // Returns the index of the first polygon in polygonList that contains the point, or -1.
        // Hidden polygons still count, because visibility does not change their points.
        int index = -1;
        if (latLng == null) {
            return index;
        }
        if(polygonList!=null && polygonList.size()>0){
            for (int i = 0; i <polygonList.size() ; i++) {
                boolean r = SpatialRelationUtil.isPolygonContainsPoint(polygonList.get(i).getPoints(), latLng);
                if(r){
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private LatLng getMapLeftPoint() {
        try {
            // Same projection as getMapCenterPoint, but at the view's left edge and vertical
            // middle, giving the point used to measure half the visible width.
            if (mBaiduMap != null && mMapView != null) {

                int top = mMapView.getTop();
                int bottom = mMapView.getBottom();

                // 获得左边缘中点的屏幕坐标
                int x = (int) (mMapView.getX());
                int y = (int) (mMapView.getY() + (bottom - top) / 2);

                Projection project = mBaiduMap.getProjection();
                if (project == null) {
                    LogService.getInstance().error("getMapLeftPoint projection == null");
                    return null;
                }
                // 左边缘中点的经纬度
                return project.fromScreenLocation(new Point(x, y));
            } else {
                LogService.getInstance().error("getMapLeftPoint mBaiduMap == " + mBaiduMap + " || mMapView == " + mMapView);
                return null;
            }
        } catch (Exception e) {
            LogService.getInstance().error("getMapLeftPoint" + Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Show or hide all grid labels and polygons at once. Empty lists make these calls do nothing.
     */
    private void setMakerPriceVisible(boolean visible) {
        if (markerPriceList != null && markerPriceList.size() > 0) {
            for (Marker marker : markerPriceList) {
                marker.setVisible(visible);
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

    private void setPolylgonVisible(boolean visible) {
        if (polygonList != null && polygonList.size() > 0) {
            for (Polygon polygon : polygonList) {
                polygon.setVisible(visible);
            }
        }

    }

    /**
     * 设置地图显示范围
     */
    @JsMethod("setRegion")
    public void setRegion(DDLatLng[] latLng, DDEdgePadding edgePadding) {

        // Animates the camera to fit every given point inside the padding. The padding is passed
        // through edgePadding.convertValue when a context exists, and missing padding means 0 on
        // all sides.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (latLng == null || latLng.length == 0) {
            LogService.getInstance().infoWithTag(TAG, "setRegion has been cancelled, latLng array is invalid");
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (DDLatLng value : latLng) {
            builder.include(new LatLng(value.lat, value.lng));
        }
        LatLngBounds latLngBounds = builder.build();

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if (edgePadding != null) {
            if (getContext() != null) {
                edgePadding.convertValue(getContext());
            }
            left = edgePadding.left;
            right = edgePadding.right;
            top = edgePadding.top;
            bottom = edgePadding.bottom;
        }

        // The padding goes to newLatLngBounds in left, right, top, bottom order.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, left, right, top, bottom));
    }

    /**
     * 设置实时路况开关
     */
    @JsMethod("setTrafficEnabled")
    public void setTrafficEnabled(boolean enable) {
        try {
            if (mBaiduMap == null) {
                LogService.getInstance().debugWithTag(TAG, "can not get AMap instance");
            }

            mBaiduMap.setTrafficEnabled(enable);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }
    
    @JsMethod("setRotateGesturesEnabled")
    public void setRotateGesturesEnabled(boolean enable) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(enable);
    }

    /**
     * 添加轨迹线
     */
    @JsMethod("addPolyline")
    public void addPolyline(DDLatLng[] latLngs, DDLineDescription description) {
        // Draws one textured line through at least two points. With appendLine false, lines and
        // arcs already in overlays are removed first.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (latLngs == null || description == null) {
            return;
        }

        if (latLngs.length < 2) {
            return;
        }

        if (!description.appendLine) {
            //清除轨迹
            mBaiduMap.removeOverLays(overlays);
            overlays.clear();
        }


        List<LatLng> list = new ArrayList<>();

        for (DDLatLng latLng : latLngs) {
            list.add(new LatLng(latLng.lat, latLng.lng));
        }

        int width = description.width;
        String icon = description.icon;

        List<BitmapDescriptor> texture = new ArrayList<>();
        // An empty icon means the bundled "ic_road_arrow.png" asset is used. An icon that cannot
        // be loaded also falls back to it, and if that fails too, nothing is drawn.
        if (TextUtils.isEmpty(icon)) {
            icon = "ic_road_arrow.png";
        }
        BitmapDescriptor mTextureRoad = BitmapDescriptorFactory.fromAsset(icon);
        if (mTextureRoad == null)
            mTextureRoad = BitmapDescriptorFactory.fromAsset("ic_road_arrow.png");

        if (mTextureRoad == null)
            return;
        texture.add(mTextureRoad);

        // A single index 0 makes every segment use the one texture in the list.
        List<Integer> textureIndex = new ArrayList<>();
        textureIndex.add(0);
        //绘制纹理线
        Polyline polyline = (Polyline) mBaiduMap.addOverlay(new PolylineOptions()
                .points(list)
                .width(width)
                .customTextureList(texture)
                .textureIndex(textureIndex));

        overlays.add(polyline);
    }

    /**
     * 添加飞线
     */
    @JsMethod("addFlyPolyline")
    public void addFlyPolyline(DDLatLng[] latLngs, DDLineDescription description) {
        // Draws an arc through exactly three points: start, middle and end. Any points after the
        // third are ignored, and fewer than three draw nothing.
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        if (latLngs == null || description == null) {
            return;
        }

        if (latLngs.length < 3) {
            return;
        }
        if (!description.appendLine) {
            //清除轨迹
            mBaiduMap.removeOverLays(overlays);
            overlays.clear();
        }


        String color = description.color;
        int width = description.width;

        //绘制弧线
        ArcOptions ooArc = new ArcOptions()
                .color(Color.parseColor(color))
                .width(width)
                .points(new LatLng(latLngs[0].lat, latLngs[0].lng), new LatLng(latLngs[1].lat, latLngs[1].lng), new LatLng(latLngs[2].lat, latLngs[2].lng));
        //在地图上添加圆弧
        Overlay mArc = mBaiduMap.addOverlay(ooArc);
        overlays.add(mArc);
    }

    @JsMethod("calculateDriveRoute")
    public void calculateDriveRoute(DDLatLng[] latLngs, boolean calcBySpeed, int type, String bubbleIcon) {
        if (latLngs == null || latLngs.length < 2) {
            return;
        }

        List<BNRoutePlanNode> list = new ArrayList<>();
        for (DDLatLng latLng : latLngs) {
            list.add(new BNRoutePlanNode.Builder().longitude(latLng.lng).latitude(latLng.lat).build());
        }
        Bundle bundle = new Bundle();
        if (mBizConfigParams != null) {
            // Any non-zero carType sends 3 as the vehicle type, otherwise 1. Without a business
            // config, 1 is sent.
            bundle.putInt("calc_route_vehicle_type", mBizConfigParams.carType != 0 ? 3 : 1);
        } else {
            bundle.putInt("calc_route_vehicle_type", 1);
        }
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, type, bundle, handler);

    }

    @JsMethod("measureDistance")
    public Double measureDistance(DDLatLng startPoint, DDLatLng endPoint) {
        // Returns the straight-line distance between the two points using calculateLineDistance's
        // flat approximation.
        LatLng startLatLng = new LatLng(startPoint.lat, startPoint.lng);
        LatLng endLatLng = new LatLng(endPoint.lat, endPoint.lng);
        return calculateLineDistance(startLatLng.latitude, startLatLng.longitude, endLatLng.latitude, endLatLng.longitude);
    }

    /**
     * Converts the latitude and longitude differences into two legs and returns their hypotenuse.
     * The longitude leg is scaled by the cosine of the mean latitude. For example, points (0,0)
     * and (0,1) give x = 1·π·6.37099681E06/180 ≈ 111195 and y = 0, so the result is about 111195.
     */
    public Double calculateLineDistance(double latitude1, double longitude1, double latitude2, double longitude2) {

        double x = (longitude2 - longitude1) * (Math.PI) * 6.37099681E06 * Math.cos(((latitude1 + latitude2) / 2) * (Math.PI) / 180) / 180;
        double y = (latitude2 - latitude1) * (Math.PI) * 6.37099681E06 / 180;
        return Math.hypot(x, y);
    }

    @JsMethod("clear")
    public void clear() {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        // Removes the SDK's overlays only. The tag, overlay and listener maps keep their entries,
        // so tags in mMarkerMap stay registered until the matching remove call runs.
        mBaiduMap.clear();
    }

    @JsMethod("showsUserLocation")
    public void showsUserLocation(boolean show) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }

        // The listener is removed before it is added, so repeated calls register it only once.
        // Passing false changes nothing.
        if (show) {
            // 开启定位图层
            mBaiduMap.setMyLocationEnabled(true);
            LocationService.getInstance().removeListener(mMyLocationListener);
            LocationService.getInstance().addListener(mMyLocationListener);
        }
    }

    @JsMethod("initMapV3Listener")
    public void initMapV3Listener() {
        // Switches from the default listeners to the heat-map ones installed by heatMapInit.
        heatMapInit();
    }

    @JsMethod("searchPoi")
    public void searchPoi(LatLng ddLatLng, JSCallback callback) {
        if(ddLatLng == null){
            return;
        }
        // Only one GeoCoder is held at a time. A previous one is destroyed before a new one is
        // created for this request.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        //创建地理编码对象
        geoCoder = GeoCoder.newInstance();
        //设置逆地理编码结果监听
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A missing or failed result sends the callback a single message string and
                // records a failure trace.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    callback.call("未查询到该地点信息");
                    TraceHelper.trackHotmapSearchPoiFail();
                    return;
                }

                List<String> addressList = new ArrayList<>();
                // Region names are preferred. Without them the POI names are used, and without
                // those the formatted address becomes the only entry.
                if (reverseGeoCodeResult.getPoiRegionsInfoList() != null && reverseGeoCodeResult.getPoiRegionsInfoList().size() > 0) {
                    List<ReverseGeoCodeResult.PoiRegionsInfo> poiList = reverseGeoCodeResult.getPoiRegionsInfoList();
                    if (!ListUtil.isEmpty(poiList)) {
                        for (int i = 0; i < poiList.size(); i++) {
                            addressList.add(poiList.get(i).regionName);
                        }
                    }
                } else if (reverseGeoCodeResult.getPoiList() != null && reverseGeoCodeResult.getPoiList().size() > 0) {
                    List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                    if (!ListUtil.isEmpty(poiList)) {
                        for (int i = 0; i < poiList.size(); i++) {
                            addressList.add(poiList.get(i).name);
                        }
                    }
                } else {
                    addressList.add(reverseGeoCodeResult.getAddress());
                }

                // On success the callback receives a two-element array: [list of names, city of
                // the address detail].
                Object[] data = new Object[2];
                data[0] = addressList;
                data[1] = reverseGeoCodeResult.getAddressDetail().city;
                callback.call(data);
            }
        });

        ReverseGeoCodeOption geoCodeOption = new ReverseGeoCodeOption().location(ddLatLng);
        geoCoder.reverseGeoCode(geoCodeOption);
    }

    /**
     * These static helpers let the anonymous listeners and the Glide target reach private members
     * of this view.
     */
    public static String getHotMapLevelAt(HMXCustomMapView mapView, LatLng latLng) {
        return mapView.getHotMapV3Level(latLng);
    }

    public static String findFenceIdAt(HMXCustomMapView mapView, LatLng latLng) {
        return mapView.fenceRectContainsPointIndex(latLng);
    }


    public static LatLng getMapCenter(HMXCustomMapView mapView) {
        return mapView.getMapCenterPoint();
    }

    public static LatLng getMapLeft(HMXCustomMapView mapView) {
        return mapView.getMapLeftPoint();
    }

    public static void setPriceMarkersVisible(HMXCustomMapView mapView, boolean visible) {
        mapView.setMakerPriceVisible(visible);
    }

    public static void setTextMarkersVisible(HMXCustomMapView mapView, boolean visible) {
        mapView.setMakerTextVisible(visible);
    }

    public static void setPolygonsVisible(HMXCustomMapView mapView, boolean visible) {
        mapView.setPolylgonVisible(visible);
    }

    @JsMethod("removeAnnotation")
    public void removeAnnotation(BaiduAnnotation fenceInfo) {
        // Removes the overlay stored under the annotation's tag together with its click,
        // annotation and info-window entries. This also works for circles and fence tags, which
        // share mMarkerMap.
        if (fenceInfo == null) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        Overlay marker = mMarkerMap.get(fenceInfo.tag);
        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(fenceInfo.tag);
            markClickEventListeners.remove(marker);
            markAnnotations.remove(marker);
            markInfowindows.remove(marker);
        }
    }

    @JsMethod("removeCircle")
    public void removeCircle(final BaiduAnnotation fenceInfo) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get didiMap instance");
            return;
        }

        if (fenceInfo == null) {
            LogService.getInstance().infoWithTag(TAG, "annotation is null");
            return;
        }

        if (TextUtils.isEmpty(fenceInfo.tag)) {
            LogService.getInstance().infoWithTag(TAG, "annotation tag is null ");
            return;
        }

        // Only the tag entry is dropped, because circles never register click or annotation
        // entries.
        Overlay marker = mMarkerMap.get(fenceInfo.tag);
        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(fenceInfo.tag);
        }

    }

    /**
     * 移除动态标志
     */
    @JsMethod("removeDynamicPolygonAndTag")
    public void removeDynamicPolygonAndTag() {
        // Removes the dynamic polygons and labels from the map and drops their click routing. The
        // list itself is cleared by addDynamicPolygonAndTag.
        if (ListUtil.isEmpty(dynamicOverlayList)) {
            LogService.getInstance().infoWithTag(TAG, "dynamicOverlayList is null");
            return;
        }
        mBaiduMap.removeOverLays(dynamicOverlayList);
        markDynamicClickListeners.clear();
        markDynamicAnnotations.clear();
    }

    /**
     * 移除围栏标志
     */
    @JsMethod("removeFenceTag")
    public void removeFenceTag(List<TaskFenceInfo> taskFenceInfo) {
        if (ListUtil.isEmpty(taskFenceInfo)) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        // Removes fence bubbles by fence id. The fence polygons in rewardOverLayMap are not
        // touched here.
        for (TaskFenceInfo fenceInfo : taskFenceInfo) {
            if (fenceInfo == null || fenceInfo.fenceInfo == null) {
                continue;
            }
            String tag = fenceInfo.fenceInfo.fenceId;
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
     * 移除网格标志
     */
    @JsMethod("removeGridTag")
    public void removeGridTag(List<BaiduAnnotation> fenceInfos) {
        if (ListUtil.isEmpty(fenceInfos)) {
            LogService.getInstance().infoWithTag(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        // Removes grid text markers by tag, together with their click and annotation entries.
        for (BaiduAnnotation fenceInfo : fenceInfos) {
            String tag = fenceInfo.tag;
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
     * 移除多边形
     */
    @JsMethod("removePolygonById")
    public void removePolygonById(String overLayId) {
        if (mBaiduMap == null) {
            LogService.getInstance().infoWithTag(TAG, "can not get BaiduMap instance");
            return;
        }
        // Removes only the drawn overlays. The options stay in overlayOptionsMap, so
        // addPolygonWithId with this id redraws them, and showPolygonByIds can still include them.
        List<Overlay> optionsList = overlayMap.get(overLayId);
        if (optionsList != null) {
            mBaiduMap.removeOverLays(optionsList);
            overlayMap.remove(overLayId);
        }
    }

    /**
     * 调整地图视野，使其包含指定 id 的全部多边形
     */
    @JsMethod("showPolygonByIds")
    public void showPolygonByIds(String[] overLayIds) {
        // Fits the camera to every polygon in the given ids, without animation. An id with no
        // cached options cancels the whole call, leaving the camera unmoved.
        if (overlayOptionsMap == null || mBaiduMap == null ||overLayIds==null || overLayIds.length==0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for(String id : overLayIds){
            List<OverlayOptions> list = overlayOptionsMap.get(id);
            if (list == null ||list.size() ==0) {
                return;
            }
            for(OverlayOptions options : list){
                if(options instanceof PolygonOptions){
                    PolygonOptions options1 =(PolygonOptions) options;
                    builder.include(options1.getPoints());
                }
            }
        }
        LatLngBounds bounds = builder.build();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * 回调包含该点的热力网格数据
     */
    @JsMethod("pointAtPolygon")
    public void pointAtPolygon(LatLng latLng, JSCallback callback) {
        if (latLng == null) {
            return;
        }
        // Sends the grid data of the first polygon containing the point. Nothing is sent when no
        // polygon contains it or the index has no matching data entry.
        int index = rectContainsPointIndex(latLng);
        if (index == -1) {
            return;
        }
        if (callback != null) {
            if (ddHotMapDataList != null && index < ddHotMapDataList.size()) {
                callback.call(ddHotMapDataList.get(index));
            }
        }
    }


    @JsMethod("setBizConfig")
    public void setBizConfig(DDBizConfigParams ddBizConfigParams) {
        if (ddBizConfigParams == null) {
            return;
        }
        // The config is kept for later route plans, and the plate is sent to the navigation
        // settings when present.
        mBizConfigParams = ddBizConfigParams;
        if (mBizConfigParams.carNumber != null) {
            BaiduNaviManagerFactory.getCommonSettingManager().setCarNum(mBizConfigParams.carNumber);
        }
        // Truck details are sent only for carType 1. Each dimension is set only when positive, and
        // powerType is set every time.
        if (mBizConfigParams.carType == 1) {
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

            if (mBizConfigParams.carNumber != null) {
                builder.plate(mBizConfigParams.carNumber);
            }

            if (mBizConfigParams.vehicleType > 0) {
                builder.truckType(mBizConfigParams.vehicleType);
            }

            LogService.getInstance().infoWithTag(TAG, "vehiclePowerType = " + mBizConfigParams.vehiclePowerType);
            builder.powerType(mBizConfigParams.vehiclePowerType);
            // A failure to apply the truck settings is logged and does not stop the config from
            // being stored.
            try {
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckInfo(builder.build());
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckLimitSwitch(true);
                BaiduNaviManagerFactory.getCommonSettingManager().setTruckWeightLimitSwitch(true);
            } catch (Exception e) {
                LogService.getInstance().infoWithTag(TAG, "got error:" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 全屏导航
     */
    @JsMethod("startFullScreenNavi")
    public void startFullScreenNavi(DDRouteNaviInfo startPoint, DDRouteNaviInfo[] waypoints, DDRouteNaviInfo endPoint) {
        //初始化服务完成，开始路径规划
        if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
            // Planning starts only once the navigation SDK reports it is initialised. Otherwise a
            // toast asks the user to retry.
            Bundle bundle = new Bundle();
            if (mBizConfigParams != null) {
                bundle.putInt("calc_route_vehicle_type", mBizConfigParams.carType != 0 ? 3 : 1);
            } else {
                bundle.putInt("calc_route_vehicle_type", 1);
            }
            routePlanToNavi(bundle, startPoint, waypoints, endPoint);
        } else {
            ToastUtils.show(mHummerContext.getApplicationContext(), "开启导航失败，请稍后重试");
        }
    }

    /**
     * 退出导航，关闭
     */
    @JsMethod("exitNavi")
    public void exitNavi() {
        // Finishes the first FullScreenGuideActivity found in the app's activity list, if any.
        List<Activity> list = ActivityUtils.getActivityList();
        for (Activity activity : list) {
            if (activity instanceof FullScreenGuideActivity) {
                if (activity != null) {
                    activity.finish();
                    break;
                }

            }
        }


    }

    @JsMethod("setRouteResultListener")
    public void setRouteResultListener(JSCallback callback) {
        // Receives the route list, or a failure entry, after each successful plan message.
        mRouteResultCallBack = callback;
    }

    @JsMethod("setMapTouchEventListener")
    public void setMapTouchEventListener(JSCallback callback) {
        // Gets the tapped coordinate only while no fence click callback has been set.
        mClickCallBack = callback;
    }

    private void setRouteInfosCallBack() {

        // Caches the SDK's route info. When a route callback exists, it converts each route tab
        // into a DDRouteInfo and reports success (0), or failure (-1) with a single message entry
        // when there are no tabs.
        routePlanInfos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
        List<DDRouteInfo> ddRouteInfos = new ArrayList<>();

        if (mRouteResultCallBack != null) {
            if (routePlanInfos == null || routePlanInfos.getRouteTabInfos() == null || routePlanInfos.getRouteTabInfos().size() <= 0) {
                ddRouteInfos.add(new DDRouteInfo("code:" + CALCULATE_DRIVE_ROUTE_FAILED + " detail:route == null"));
                mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, ddRouteInfos);
                return;
            }

            // For tab i, length and pass time are truncated to long, and getLights() becomes
            // trafficJams. The i-th coordinate group is flattened into one list, and the route id
            // is String.valueOf(i).
            for (int i = 0; i < routePlanInfos.getRouteTabInfos().size(); i++) {
                long length = (long) ((BNRoutePlanItem) routePlanInfos.getRouteTabInfos().get(i)).getLength();
                long passTime = (long) ((BNRoutePlanItem) routePlanInfos.getRouteTabInfos().get(i)).getPassTime();
                String label = ((BNRoutePlanItem) routePlanInfos.getRouteTabInfos().get(i)).getPusLabelName();
                int trafficJams = ((BNRoutePlanItem) routePlanInfos.getRouteTabInfos().get(i)).getLights();
                List<DDLatLng> latLngList = new ArrayList<>();
                if (routePlanInfos.getRouteInfoLatLngLists() != null && routePlanInfos.getRouteInfoLatLngLists().size() > 0) {
                    for (ArrayList<LatLng> latLngs : (ArrayList<ArrayList<LatLng>>) routePlanInfos.getRouteInfoLatLngLists().get(i)) {
                        for (LatLng latLng : latLngs) {
                            DDLatLng ddLatLng = new DDLatLng(latLng.latitude, latLng.longitude);
                            latLngList.add(ddLatLng);
                        }
                    }

                }
                ddRouteInfos.add(new DDRouteInfo(String.valueOf(i), passTime, length, latLngList, label, trafficJams));
            }
            if (ddRouteInfos.size() != 0) {
                mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, ddRouteInfos);
            } else {
                ddRouteInfos.add(new DDRouteInfo("code:" + CALCULATE_DRIVE_ROUTE_FAILED + " detail:route == null"));
                mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_FAILED, ddRouteInfos);
            }
        }
    }

    private JSCallback mRouteResultCallBack;

    /**
     * 处理路径规划过程中的消息
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START) {
                ToastUtils.show(getHummerContext(HMXCustomMapView.this).getApplicationContext(), "正在规划路线");
            } else if (msg.what == IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_TO_NAVI) {
                // The guide activity is started from the view's context when the SDK signals that
                // planning moves on to navigation.
                Intent intent = new Intent(getHummerContext(HMXCustomMapView.this), FullScreenGuideActivity.class);
                getHummerContext(HMXCustomMapView.this).startActivity(intent);
            } else if (msg.what == IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS) {
                refreshRouteInfos(HMXCustomMapView.this);
            } else if (msg.what == IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED) {
                ToastUtils.show(getHummerContext(HMXCustomMapView.this).getApplicationContext(), "路径规划失败");
            }
        }
    };

    /**
     * 路径规划到导航
     */
    private void routePlanToNavi(final Bundle bundle, DDRouteNaviInfo startPoint, DDRouteNaviInfo[] waypoints, DDRouteNaviInfo endPoint) {
        // Nodes go in the order start, each waypoint, end. For example, two waypoints give four
        // nodes.
        List<BNRoutePlanNode> list = new ArrayList<>();
        BNRoutePlanNode startNode = new BNRoutePlanNode.Builder().longitude(startPoint.longitude)
                .latitude(startPoint.latitude).build();
        BNRoutePlanNode endNode = new BNRoutePlanNode.Builder().longitude(endPoint.longitude)
                .latitude(endPoint.latitude).build();
        list.add(startNode);
        if (waypoints != null) {
            for (DDRouteNaviInfo waypoint : waypoints) {
                list.add(new BNRoutePlanNode.Builder().longitude(waypoint.longitude)
                        .latitude(waypoint.latitude).build());
            }
        }
        list.add(endNode);

        // A running cruise is stopped before planning begins.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            BaiduNaviManagerFactory.getCruiserManager().stopCruise();
        }
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, 1, bundle, handler);

    }


    /**
     * The click types are the first argument of the click callbacks: marker (0) or info window
     * (1). The route codes are the first argument of the route callback.
     */
    private static final int CLICK_TYPE_MARKER = 0;
    private static final int CLICK_TYPE_INFO_WINDOW = 1;
    private static final int CALCULATE_DRIVE_ROUTE_FAILED = -1;
    private static final int CALCULATE_DRIVE_ROUTE_SUCCESS = 0;

    private void trackDynamicTag(int dynamicAdjustType) {
        // Records a display event carrying the dynamic adjust type as mark_type.
        Map<String, Object> params = new HashMap<>();
        params.put("mark_type", dynamicAdjustType);
        HMXOmega.trackEvent("freight_dri_hotmap_mark_sw", params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
        // The MapView receives the host's resume and pause, so the SDK can start and stop
        // rendering with the page.
        if (mMapView != null) {
            mMapView.onResume();
        }

    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Turns off the location layer and removes the location listener, destroys the MapView and
        // the GeoCoder, and clears the overlay bookkeeping.
        super.onDestroy();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
            LocationService.getInstance().removeListener(mMyLocationListener);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }

        if (geoCoder != null) {
            geoCoder.destroy();
        }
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

    /**
     * Static accessors used by the anonymous listeners, the Glide target and the route handler to
     * reach private state of this view.
     */
    public static JSCallback getLoadedResultCallBack(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mLoadedResultCallBack;
    }

    public static MapView getMapView(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mMapView;
    }

    public static JSCallback getTouchResultCallBack(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mTouchResultCallBack;
    }

    public static Map getFenceInfoMap(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.fenceInfoMap;
    }

    public static boolean isNotChange(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.isNotChange;
    }

    public static BaiduMap getBaiduMap(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mBaiduMap;
    }

    public static void refreshRouteInfos(HMXCustomMapView aHmxCustomMapView) {
        aHmxCustomMapView.setRouteInfosCallBack();
    }

    public static JSCallback getClickCallBack(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mClickCallBack;
    }

    public static JSCallback getFenceClickCallBack(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mFenceClickCallBack;
    }

    public static JSCallback getFenceMoveCallBack(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mFenceMoveCallBack;
    }

    public static HummerContext getHummerContext(HMXCustomMapView aHmxCustomMapView) {
        return aHmxCustomMapView.mHummerContext;
    }

    public static void addAnnotationMarker(HMXCustomMapView aHmxCustomMapView, BaiduAnnotation mFenceInfo, JSCallback aJSCallback, JSCallback aJSCallback1, BitmapDescriptor mBitmap) {
        aHmxCustomMapView.addMarker(mFenceInfo, aJSCallback, aJSCallback1, mBitmap);
    }
}
