/*
 * Shows an AMap MapView to Hummer JavaScript as the HMXAMapView component. The constructor builds
 * the map and installs its touch, click, camera, marker and info-window listeners. Script-facing
 * methods add markers, polylines, polygons, heat maps and text markers, move the camera, and start
 * route calculation or navigation. Markers added by tag are kept in mMarkerMap so later calls can
 * find, move or remove them by that tag. Hot-map polygons and their data live in two lists that
 * grow together, so one index serves both on taps and drags. Route calculation and light
 * navigation share one lazily built DDNaviListener registered on the AMapNavi singleton; its
 * callbacks are attached on the main thread.
 */
package com.didi.ph.amp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import android.graphics.drawable.Drawable;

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
import com.didi.ph.amp.model.DDAnnotation;
import com.didi.ph.amp.model.DDBizConfigParams;
import com.didi.ph.amp.model.DDCameraPosition;
import com.didi.ph.amp.model.DDEdgePadding;
import com.didi.ph.amp.model.DDHotMapData;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.ph.amp.model.DDLineDescription;
import com.didi.ph.amp.model.DDNaviLink;
import com.didi.ph.amp.model.DDNaviStep;
import com.didi.ph.amp.model.DDRouteInfo;
import com.didi.ph.amp.model.DDRouteNaviInfo;
import com.didi.ph.amp.model.DDShapeDescription;
import com.didi.ph.amp.model.DDTexrDescription;
import com.didi.ph.amp.model.DDWeightLatLng;
import com.didi.ph.amp.model.TouchUpdateData;
import com.didi.ph.amp.navi.DDNaviListener;
import com.didi.ph.amp.navi.RouteManager;
import com.didi.ph.amp.navi.TBTDrawableManager;
import com.didi.ph.amp.navi.TBTLightNavigatorManager;
import com.didi.ph.amp.utils.ContactManager;
import com.didi.ph.amp.utils.CustomViewManager;
import com.didi.ph.amp.utils.FastNaviUpdateUtils;
import com.didi.ph.foundation.log.PLog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The component name is what script uses to create this view. IFullLifeCycle lets the host forward
 * onCreate, onResume, onPause and onDestroy, which are passed on to the MapView below.
 */
@Component(value = "HMXAMapView")
public class HMXAMapView extends View implements IFullLifeCycle {

    private static final String TAG = "HMXAMapView";
    /**
     * Result codes sent as the first argument of the route-result callback; the navigation page's
     * onStartNavi sends the success value 0 together with the route list.
     */
    private static final int CALCULATE_DRIVE_ROUTE_FAILED = -1;
    private static final int CALCULATE_DRIVE_ROUTE_SUCCESS = 0;
    /**
     * First argument passed to an annotation's dismiss callback when its marker is tapped, ahead
     * of the annotation itself.
     */
    private static final int CLICK_TYPE_MARKER = 0;

    /**
     * Bound to the main looper. calculateDriveRoute and the navi listener setters post through it,
     * so the shared DDNaviListener is created and changed on the main thread whatever thread the
     * script call arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HummerContext mHummerContext;
    public @JsProperty("centerCoordinate")
    DDLatLng centerCoordinate;
    public @JsProperty("zoomLevel")
    float zoomLevel;
    /**
     * Taken from mMapView in initMapView and fetched again in setMapType. Most script methods
     * return early when it is null.
     */
    private AMap mAMap;
    private JSCallback mRouteResultCallBack;
    private JSCallback mNavigationTextCallBack;
    /**
     * Maps annotation tag to its marker. addAnnotation refuses a tag already present,
     * startLightNavigation also stores route start and end markers here, and clear() empties it so
     * tags can be reused.
     */
    private Map<String, Marker> mMarkerMap;
    /**
     * Created on the first startLightNavigation and set back to null by stopLightNavigation. While
     * it is set, every map touch event is forwarded to it.
     */
    private TBTLightNavigatorManager mTBTNaviManager;
    private MapView mMapView;
    /**
     * Holds the last update applied through moveCamera. Camera moves made by other methods do not
     * change it.
     */
    private CameraUpdate mCameraUpdate;
    /**
     * Only hot-map cells from addHotMapPolygon are added here, always together with their data in
     * ddHotMapDataList. An index from rectContainsPointIndex is therefore valid in both lists.
     */
    private List<Polygon> polygonList;
    /**
     * Text markers from addMakerText, shown or hidden together with the hot-map polygons by the
     * zoom rule in the camera listener.
     */
    private List<Marker> markerList;
    /**
     * Receives a TouchUpdateData each time a finger lifts from the map. It is set through
     * setMapMoveEventListener.
     */
    private JSCallback mTouchResultCallBack;
    private List<DDHotMapData> ddHotMapDataList;
    /**
     * Receives the DDHotMapData of the hot-map cell under a tap. It is set through
     * setMapTouchEventListener.
     */
    private JSCallback mClickCallBack;
    /**
     * Static, so one value is shared by every map instance. The navigation page reads it when it
     * builds its market button in getCustomNaviView.
     */
    public static boolean isNeedShowMarketGuide = false;
    /**
     * Two heat map colors: a translucent yellow at alpha 77 and a stronger red at alpha 218.
     */
    private static final int[] ALT_HEATMAP_GRADIENT_COLORS = {
            Color.argb(77, 255, 227, 83),
            Color.argb(218, 255, 37, 37)
    };

    /**
     * Pairs each gradient color with a point on the intensity scale: the first color at 0.2 and
     * the second at 1.0. The lengths must match the color array.
     */
    public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = {
            0.2f, 1.0f
    };

    /**
     * Built once and shared by every addHeatMap call.
     */
    public static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(ALT_HEATMAP_GRADIENT_COLORS,
            ALT_HEATMAP_GRADIENT_START_POINTS);

    // 途经点坐标集合
    public List<NaviLatLng> pathwayList;
    // 起点集合，起点可以不唯一，可以为多个起点算路
    public List<NaviLatLng> startList;
    // 终点集合，终点可以不唯一，可以为多个终点算路
    public List<NaviLatLng> endList;
    /**
     * Kept by setBizConfig so startNaviCompositeManager can build the same vehicle info again for
     * the navigation page's own parameters.
     */
    private DDBizConfigParams mBizConfigParams;
    /**
     * Built lazily by prepareNaviListener and registered on the AMapNavi singleton.
     * stopLightNavigation and onDestroy unregister it and set it to null, after which the next
     * prepareNaviListener call builds a new object.
     */
    private DDNaviListener mDDNaviListener;

    /**
     * Static flags for the full-screen route page. startNaviCompositeManager sets isGotoShowRoute,
     * onStartNavi swaps it for isGotoAMapNavi, and onExitPage clears both. exitNavi acts only
     * while either flag is true.
     */
    public static boolean isGotoAMapNavi = false;
    public static boolean isGotoShowRoute = false;

    /**
     * The collections are created before initMapView because the listeners it installs read them
     * when map events arrive.
     */
    public HMXAMapView(HummerContext context, JSValue data, String viewId) {
        super(context, data, viewId);
        mHummerContext = context;
        mMarkerMap = new HashMap<>();
        polygonList = new ArrayList<>();
        markerList = new ArrayList<>();
        ddHotMapDataList = new ArrayList<>();
        initMapView();
    }

    /**
     * Wraps the MapView in a LinearLayout so it fills the Hummer container, then configures the
     * map and installs its listeners. MapView.onCreate is not called here; it happens in the
     * onCreate lifecycle callback.
     */
    private void initMapView() {
        mMapView = new MapView(mHummerContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(mHummerContext);
        layout.addView(mMapView, params);
        getView().addView(layout, params);
        //初始化地图控制器对象
        mAMap = mMapView.getMap();
        mAMap.setTrafficEnabled(true);// 显示实时路况图层
        // Raw map type value. setMapType sends the script value plus one, so a script call with 3
        // selects this same type.
        mAMap.setMapType(4);
        setOnMarkerClickListener();
        setInfoWindowAdapter();
        setUiSettings();
        setMapTouchEvent();
    }

    /**
     * Installs the camera, click and touch listeners. addRegionChangedListener later replaces the
     * camera listener set here with one that keeps the same zoom rule.
     */
    private void setMapTouchEvent() {
        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Hot-map polygons and text markers are shown only above zoom 12.7. For example,
                // 13.0 shows them, and 12.0 or exactly 12.7 hides them because the test is strict.
                if (cameraPosition.zoom > 12.7) {
                    setPolylgonVisible(true);
                    setMakerTextVisible(true);
                } else {
                    setPolylgonVisible(false);
                    setMakerTextVisible(false);
                }
            }
        });
        // A tap is reported only when FastNaviUpdateUtils does not block short clicks and the
        // point falls inside a hot-map polygon. The first polygon that contains the point wins,
        // and its matching data goes to mClickCallBack.
        mAMap.setOnMapClickListener(latLng -> {
            Log.d("HMXAMapViewsetOnMap", "lat:" + latLng.latitude + "lng:" + latLng.longitude);
            if (!FastNaviUpdateUtils.isShortClickBlocked()) {
                if (ddHotMapDataList != null && !ddHotMapDataList.isEmpty() && rectContainsPointIndex(latLng) != -1
                        && mClickCallBack != null) {
                    // The second rectContainsPointIndex call gives the same index as the check
                    // above, because nothing changes the lists in between.
                    mClickCallBack.call(ddHotMapDataList.get(rectContainsPointIndex(latLng)));
                }
            }
        });

        mAMap.setOnMapTouchListener(event -> {
            // Every event, not only lift events, reaches the navigation manager first, so light
            // navigation can react to any user gesture.
            if (mTBTNaviManager != null) {
                mTBTNaviManager.onMapTouch(event);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("HMXAMapView", "MotionEvent.ACTION_DOWN");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Log.d("HMXAMapViewsetOnMapTouc", "MotionEvent.ACTION_UP");
                Log.d("HMXAMapView", "MotionEvent.ACTION_UPlat:" + getMapCenterPoint().latitude
                        + "  lng:" + getMapCenterPoint().longitude);
                // The centre is always filled in. The order counts are copied only when the map
                // centre lies inside a hot-map polygon; otherwise they stay as the new object sets
                // them.
                TouchUpdateData data = new TouchUpdateData();
                data.setCenter(getMapCenterPoint());
                if (rectContainsPointIndex(getMapCenterPoint()) != -1) {
                    data.setOrderComplete(ddHotMapDataList.get(rectContainsPointIndex(getMapCenterPoint())).getOrderComplete());
                    data.setOrderNew(ddHotMapDataList.get(rectContainsPointIndex(getMapCenterPoint())).getOrderNew());
                }
                if (mTouchResultCallBack != null) {
                    mTouchResultCallBack.call(data);
                }

            }
        });
    }

    /**
     * Converts the pixel at the middle of the MapView into map coordinates. For example, with left
     * 0, right 1080, top 0, bottom 1920 and getX and getY both 0, the point is (540, 960). The
     * half sizes use integer division, so an odd width of 1081 also gives 540.
     */
    private LatLng getMapCenterPoint() {
        int left = mMapView.getLeft();
        int top = mMapView.getTop();
        int right = mMapView.getRight();
        int bottom = mMapView.getBottom();
        int x = (int) (mMapView.getX() + (right - left) / 2);
        int y = (int) (mMapView.getY() + (bottom - top) / 2);
        return mAMap.getProjection().fromScreenLocation(new Point(x, y));

    }

    private void setUiSettings() {
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);  // 不显示放大/缩小button
        uiSettings.setRotateGesturesEnabled(false); // 禁止旋转
    }

    /**
     * The view for an info window comes from script. The wrapper's click callback is called with
     * the annotation and returns a Hummer view whose objID locates the native view. Null is
     * returned when the marker has no wrapper or no such callback, when the script returns
     * nothing, or when no view is found.
     */
    private void setInfoWindowAdapter() {
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public android.view.View getInfoWindow(Marker marker) {
                android.view.View view = null;
                Object markerObject = marker.getObject();
                if (markerObject instanceof InfoViewWrapper) {
                    InfoViewWrapper viewWrapper = (InfoViewWrapper) markerObject;
                    JSCallback clickCallback = viewWrapper.getClickCallback();
                    if (clickCallback == null) return view;
                    JSValue jsValue = ((JSValue) clickCallback.call(viewWrapper.getAnnotation()));
                    if (jsValue == null) return view;
                    // The returned JS value's objID is the key for this lookup. A missing entry,
                    // or an HMBase without a view, leaves the result null.
                    HMBase hmBase = (HMBase) mHummerContext.Ax().get(jsValue.getLong("objID"));
                    if (hmBase != null && hmBase.getView() != null) {
                        view = hmBase.getView();
                    }
                }
                return view;
            }

            @Override
            public android.view.View getInfoContents(Marker marker) {
                // No content view is supplied; all custom windows come from getInfoWindow above.
                return null;
            }
        });
    }

    /**
     * For markers carrying an InfoViewWrapper, a tap calls the dismiss callback with
     * CLICK_TYPE_MARKER and the annotation, but only when both are present.
     */
    private void setOnMarkerClickListener() {
        mAMap.setOnMarkerClickListener(marker -> {
            Object markerObject = marker.getObject();
            if (markerObject instanceof InfoViewWrapper) {
                InfoViewWrapper viewWrapper = (InfoViewWrapper) markerObject;
                JSCallback dismissCallback = viewWrapper.getDismissCallback();
                DDAnnotation annotation = viewWrapper.getAnnotation();
                if (dismissCallback != null && annotation != null) {
                    dismissCallback.call(CLICK_TYPE_MARKER, annotation);
                    PLog.debug(TAG, "marker clicked: " + annotation.tag);
                }
            }
            // Returning false leaves the click unconsumed, so the SDK's own marker-click handling
            // still runs after the script is told.
            return false;
        });
    }

    /**
     * Checks run in a fixed order: map, annotation, icon, coordinates, then duplicate tag. Each
     * failure only logs and returns. Either coordinate being exactly 0 rejects the annotation; for
     * example, lat 0.0 with lng 116.4 is refused.
     */
    @JsMethod("addAnnotation")
    public void addAnnotation(DDAnnotation annotation, final JSCallback dismissCallback, final JSCallback clickCallback) {

        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return;
        }

        if (annotation == null) {
            PLog.debug(TAG, "annotation is null");
            return;
        }

        if (TextUtils.isEmpty(annotation.icon)) {
            PLog.debug(TAG, "annotation.icon is empty");
            return;
        }

        if (annotation.lat == 0 || annotation.lng == 0) {
            PLog.debug(TAG, "annotation lat or lng is invalid ");
            return;
        }

        Marker marker = mMarkerMap.get(annotation.tag);
        if (marker != null) {
            PLog.debug(TAG, "The Tag " + annotation.tag + " has been added, Tag should be a unique value");
            return;
        }

        // Any icon string starting with "http" is treated as a remote image, including https.
        // Glide loads it asynchronously, so the marker appears and its tag is recorded only once
        // the bitmap arrives. onLoadFailed is not overridden, so a failed download adds no marker.
        if (annotation.icon.startsWith("http")) {
            Glide.with(mHummerContext)
                    .asBitmap()
                    .load(annotation.icon)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(resource);
                                addMarker(annotation, dismissCallback, clickCallback, bitmapDescriptor);
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } else {
            // Any other icon string is treated as a drawable resource name and resolved to an id
            // through YogaResUtils. The marker is then added at once.
            BitmapDescriptor bitmapDescriptor =
                    BitmapDescriptorFactory.fromResource(YogaResUtils.r(annotation.icon, "drawable", (String) null));
            addMarker(annotation, dismissCallback, clickCallback, bitmapDescriptor);
        }
    }

    /**
     * Builds the marker from the annotation's fields and records it under its tag. An anchor value
     * of 0 counts as unset and becomes 0.5, centring the icon on that axis. For example, anchorX 0
     * and anchorY 1 give an anchor of (0.5, 1).
     */
    private void addMarker(DDAnnotation annotation, JSCallback dismissCallback, JSCallback clickCallback,
                           BitmapDescriptor bitmapDescriptor) {
        LatLng latLng = new LatLng(annotation.lat, annotation.lng);
        float anchorX = annotation.anchorX == 0 ? 0.5f : annotation.anchorX;
        float anchorY = annotation.anchorY == 0 ? 0.5f : annotation.anchorY;

        MarkerOptions markerOption = new MarkerOptions()
                .icon(bitmapDescriptor)
                .position(latLng)
                .zIndex(annotation.zIndex)
                .rotateAngle(annotation.rotateAngle)
                .anchor(anchorX, anchorY)
                .draggable(annotation.draggable);
        Marker newMarker = mAMap.addMarker(markerOption);
        newMarker.setClickable(annotation.clickable);
        // The wrapper is read back by the info-window adapter, to get the view, and by the marker
        // click listener, to report taps.
        newMarker.setObject(new InfoViewWrapper(dismissCallback, clickCallback, annotation));
        // The info window is enabled and shown only when a dismiss callback is given. The adapter
        // then asks the click callback for the window's view.
        if (dismissCallback != null) {
            newMarker.setInfoWindowEnable(true);
            newMarker.showInfoWindow();
        }
        mMarkerMap.put(annotation.tag, newMarker);
    }

    /**
     * Finds the marker only through the annotation's tag. An unknown tag does nothing, and a found
     * one is removed from both the map and mMarkerMap so the tag can be added again.
     */
    @JsMethod("removeAnnotation")
    public void removeAnnotation(DDAnnotation annotation) {
        if (annotation == null) {
            PLog.debug(TAG, "remove Annotation has been cancelled, annotation == null");
            return;
        }
        Marker marker = mMarkerMap.get(annotation.tag);

        if (marker != null) {
            marker.remove();
            mMarkerMap.remove(annotation.tag);
        }
    }

    /**
     * Showing the info window again makes the adapter call the script for a fresh view.
     */
    @JsMethod("notifyAnnotationViewChanged")
    @Deprecated
    public void notifyAnnotationViewChanged(DDAnnotation annotation) {
        if (annotation == null) {
            PLog.debug(TAG, "notifyAnnotationViewChanged has been cancelled, annotation == null");
            return;
        }

        Marker marker = mMarkerMap.get(annotation.tag);
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    /**
     * Moves an existing marker found by tag without recreating it. Unlike addAnnotation, it does
     * not reject zero coordinates.
     */
    @JsMethod("updateAnnotationCoordinate")
    public void updateAnnotationCoordinate(DDAnnotation annotation, DDLatLng latLng) {
        if (annotation == null || latLng == null) {
            PLog.debug(TAG, "updateAnnotationCoordinate has been cancelled, annotation or latLng == null");
            return;
        }

        Marker marker = mMarkerMap.get(annotation.tag);
        if (marker != null) {
            marker.setPosition(new LatLng(latLng.lat, latLng.lng));
        }
    }

    /**
     * Moves the camera at once to the new target. It keeps the current zoom and sets tilt and
     * bearing to 0.
     */
    public void setCenterCoordinate(DDLatLng latLng) {
        if (latLng == null) {
            PLog.debug(TAG, "latLng is null");
            return;
        }
        CameraPosition cameraPosition = new CameraPosition(
                new LatLng(latLng.lat, latLng.lng), mAMap.getCameraPosition().zoom, 0, 0);

        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
        mAMap.moveCamera(cameraUpdate);
    }

    /**
     * Reads the camera target rather than the centerCoordinate field. It returns null when there
     * is no map.
     */
    public DDLatLng getCenterCoordinate() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return null;
        }
        CameraPosition cameraPosition = mAMap.getCameraPosition();
        LatLng latLng = cameraPosition.target;
        return new DDLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Accepts a zoom only inside the map's own limits, ends included. For example, with limits 3
     * and 20, a zoom of 20 moves the camera and 20.5 is only logged.
     */
    public void setZoomLevel(float zoom) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return;
        }

        if (zoom <= mAMap.getMaxZoomLevel() && zoom >= mAMap.getMinZoomLevel()) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
            mAMap.moveCamera(cameraUpdate);
        } else {
            PLog.error(TAG, "zoomLevel is invalid");
        }
    }

    /**
     * Returns 0 when there is no map, which callers cannot tell apart from a real zoom of 0.
     */
    public float getZoomLevel() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return 0;
        }

        return mAMap.getCameraPosition().zoom;
    }


    /**
     * Builds bounds that enclose every given point and animates the camera to fit them inside the
     * padded rectangle. Without padding, all four sides are 0.
     */
    @JsMethod("setRegion")
    void setRegion(DDLatLng[] latLngArray, DDEdgePadding edgePadding) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return;
        }

        if (latLngArray == null || latLngArray.length == 0) {
            PLog.debug(TAG, "setRegion has been cancelled, latLng array is invalid");
            return;
        }

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (DDLatLng latLng : latLngArray) {
            builder.include(new LatLng(latLng.lat, latLng.lng));
        }
        LatLngBounds bounds = builder.build();
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        if (edgePadding != null) {
            // The padding values are converted in place using the context before being read, so
            // they are read only after this call.
            edgePadding.convertValue(getContext());
            left = edgePadding.left;
            right = edgePadding.right;
            top = edgePadding.top;
            bottom = edgePadding.bottom;
        }
        // The SDK method takes its insets in the order left, right, top, bottom, which is the
        // order used here.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bounds, left, right, top, bottom);

        mAMap.animateCamera(cameraUpdate);
    }

    /**
     * Replaces the camera listener from setMapTouchEvent. It repeats the 12.7 zoom rule so hot-map
     * layers still hide when zoomed out, then reports the final target. A null callback leaves the
     * earlier listener in place.
     */
    @JsMethod("addRegionChangedListener")
    public void addRegionChangedListener(final JSCallback callback) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return;
        }

        if (callback == null) {
            return;
        }

        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Log.v("HMXAMapView", "setOnCameraChangeListener, cameraPosition = " + new Gson().toJson(cameraPosition));
                setPolylgonVisible(cameraPosition.zoom > 12.7);
                setMakerTextVisible(cameraPosition.zoom > 12.7);
                if (callback != null) {
                    LatLng latLng = cameraPosition.target;
                    callback.call(new DDLatLng(latLng.latitude, latLng.longitude));
                }
            }
        });
    }

    /**
     * mAMap.clear removes every overlay from the map, including polylines and heat maps that are
     * not tracked here. The lists and tag map are then emptied so that taps, drags and zoom
     * changes no longer refer to removed objects.
     */
    @JsMethod("clear")
    public void clear() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return;
        }

        mAMap.clear();
        mMarkerMap.clear();
        polygonList.clear();
        markerList.clear();
        ddHotMapDataList.clear();
    }


    /**
     * -1 marks the missing-map case, since a real zoom limit is never negative.
     */
    @JsMethod("getMaxZoomLevel")
    public float getMaxZoomLevel() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return -1;
        }

        return mAMap.getMaxZoomLevel();
    }

    @JsMethod("getMinZoomLevel")
    public float getMinZoomLevel() {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
            return -1;
        }

        return mAMap.getMinZoomLevel();
    }

    @JsMethod("setTrafficEnabled")
    public void setTrafficEnabled(boolean trafficEnabled) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
        }

        mAMap.setTrafficEnabled(trafficEnabled);
    }


    @JsMethod("setZoomGesturesEnabled")
    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
        }

        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomGesturesEnabled(zoomGesturesEnabled);
    }

    @JsMethod("setScrollGesturesEnabled")
    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
        }

        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setScrollGesturesEnabled(scrollGesturesEnabled);
    }


    @JsMethod("setCompassEnabled")
    public void setCompassEnabled(boolean compassEnabled) {
        if (mAMap == null) {
            PLog.debug(TAG, "can not get AMap instance");
        }

        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setCompassEnabled(compassEnabled);
    }


    /**
     * Only true does anything; hiddenUserLocation turns the layer off. The location dot uses a
     * bundled arrow icon, the accuracy circle's stroke and fill are fully transparent, and updates
     * are requested every 1000 ms.
     */
    @JsMethod("showsUserLocation")
    public void showsUserLocation(boolean showsUserLocation) {
        if (showsUserLocation) {
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.showMyLocation(true);
            myLocationStyle.myLocationType(5);
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.hm_user_location_arrow));
            myLocationStyle.strokeColor(Color.parseColor("#00000000"));
            myLocationStyle.radiusFillColor(Color.parseColor("#00000000"));
            myLocationStyle.interval(1000);
            mAMap.setMyLocationStyle(myLocationStyle);
            mAMap.setMyLocationEnabled(true);
        }
    }

    @JsMethod("hiddenUserLocation")
    public void hiddenUserLocation() {
        mAMap.setMyLocationEnabled(false);
    }

    /**
     * Only the description's width is used. Every segment draws with the single bundled texture,
     * and the index list holds one 0 that points at it. The polyline is not tracked, so only
     * clear() removes it.
     */
    @JsMethod("addPolyline")
    public void addPolyline(DDLatLng[] LatLngs, DDLineDescription ddLineDescription) {
        if (LatLngs == null || ddLineDescription == null) {
            return;
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (DDLatLng latLng : LatLngs) {
            latLngList.add(new LatLng(latLng.lat, latLng.lng));
        }
        List<BitmapDescriptor> textures = new ArrayList<>();
        textures.add(BitmapDescriptorFactory.fromResource(R.drawable.poline));

        List<Integer> texindex = new ArrayList<>();
        texindex.add(0);
        PolylineOptions options = new PolylineOptions().
                addAll(latLngList).width(ddLineDescription.width).
                setCustomTextureList(textures).
                setCustomTextureIndex(texindex);
        mAMap.addPolyline(options);
    }

    /**
     * Polygons added this way are not put in polygonList. Zoom changes do not hide them, and taps
     * or drags do not hit-test them.
     */
    @JsMethod("addPolygon")
    public void addPolygon(DDLatLng[] LatLngs, DDShapeDescription ddShapeDescription) {
        addPolygonToMap(LatLngs, ddShapeDescription);
    }

    /**
     * Returns null for a null or empty point array and adds nothing. The colors go through
     * Color.parseColor, which throws IllegalArgumentException for a string it cannot parse.
     */
    private Polygon addPolygonToMap(DDLatLng[] LatLngs, DDShapeDescription ddShapeDescription) {
        if (LatLngs == null || LatLngs.length == 0) {
            return null;
        }
        List<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < LatLngs.length; i++) {
            latLngList.add(new LatLng(LatLngs[i].lat, LatLngs[i].lng));
        }
        Polygon polygon;
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.addAll(latLngList);
        polygon = mAMap.addPolygon(polygonOptions.
                fillColor(Color.parseColor(ddShapeDescription.fillColor)).
                strokeColor(Color.parseColor(ddShapeDescription.strokeColor)).
                strokeWidth(ddShapeDescription.width));
        return polygon;
    }

    /**
     * The shape description is stored on the data first, and the cell's vertices are copied into
     * an array for addPolygonToMap. The polygon and its data are recorded together only when a
     * polygon was created. The text marker at the cell centre is added in every case, even when
     * there are no vertices.
     */
    @JsMethod("addHotMapPolygon")
    public void addHotMapPolygon(DDHotMapData ddHotMapData, DDShapeDescription ddShapeDescription, DDTexrDescription ddTexrDescription) {
        if (ddHotMapData == null) {
            return;
        }
        ddHotMapData.setDdShapeDescription(ddShapeDescription);
        DDLatLng[] ddLatLngs = new DDLatLng[ddHotMapData.getGridCoordinates().getVertices().size()];
        for (int i = 0; i < ddHotMapData.getGridCoordinates().getVertices().size(); i++) {
            ddLatLngs[i] = ddHotMapData.getGridCoordinates().getVertices().get(i);
        }
        Polygon polygon = addPolygonToMap(ddLatLngs, ddShapeDescription);
        if (polygon != null) {
            polygonList.add(polygon);
            ddHotMapDataList.add(ddHotMapData);
        }
        addMakerText(ddHotMapData.getGridCoordinates().getCenter(), ddTexrDescription);
    }

    /**
     * Applies the vehicle details to the AMapNavi singleton, so later route calculations use them,
     * and keeps the params for the navigation page. Restriction is always switched on. A null
     * argument is stored but applies nothing.
     */
    @JsMethod("setBizConfig")
    public void setBizConfig(DDBizConfigParams ddBizConfigParams) {
        mBizConfigParams = ddBizConfigParams;
        if (mBizConfigParams != null) {
            //传入车辆信息
            AMapCarInfo aMapCarInfo = new AMapCarInfo();
            aMapCarInfo.setCarType(mBizConfigParams.carType);
            aMapCarInfo.setCarNumber(mBizConfigParams.carNumber);
            aMapCarInfo.setVehicleSize(mBizConfigParams.vehicleSize);
            aMapCarInfo.setVehicleLoad(mBizConfigParams.vehicleLoad);
            aMapCarInfo.setVehicleWeight(mBizConfigParams.vehicleWeight);
            aMapCarInfo.setVehicleLength(mBizConfigParams.VehicleLength);
            aMapCarInfo.setVehicleWidth(mBizConfigParams.vehicleWidth);
            aMapCarInfo.setVehicleHeight(mBizConfigParams.vehicleHeight);
            aMapCarInfo.setVehicleAxis(mBizConfigParams.vehicleAxis);
            aMapCarInfo.setVehicleLoadSwitch(mBizConfigParams.vehicleLoadSwitch);
            aMapCarInfo.setRestriction(true);
            AMapNavi.getInstance(mHummerContext).setCarInfo(aMapCarInfo);
        }
    }

    /**
     * Needs at least two points. The first is the start, the last is the end, and any in between
     * become waypoints in order. For example, four points give start p0, waypoints p1 and p2, and
     * end p3. tabIndex is passed as the SDK's strategy argument. The work is posted to the main
     * thread, and results arrive through DDNaviListener.
     */
    @JsMethod("calculateDriveRoute")
    public void calculateDriveRoute(DDLatLng[] latLngArray, final boolean usePassedRoute, int tabIndex) {
        if (latLngArray == null || latLngArray.length < 2) {
            return;
        }

        if (mAMap == null) {
            PLog.debug(TAG, "can not get mAMap instance");
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AMapNavi aMapNavi = AMapNavi.getInstance(mHummerContext);
                prepareNaviListener();
                aMapNavi.addAMapNaviListener(mDDNaviListener);
                DDLatLng startPoint = latLngArray[0];
                DDLatLng endPoint = latLngArray[latLngArray.length - 1];
                // The start, end and waypoint lists are replaced on each call, so the public
                // fields always hold the last request.
                pathwayList = new ArrayList<>();
                if (latLngArray.length > 2) {
                    for (int i = 1; i < latLngArray.length - 1; i++) {
                        DDLatLng middlePoint = latLngArray[i];
                        pathwayList.add(new NaviLatLng(middlePoint.lat, middlePoint.lng));
                    }
                }
                startList = new ArrayList<>();
                startList.add(new NaviLatLng(startPoint.lat, startPoint.lng));
                endList = new ArrayList<>();
                endList.add(new NaviLatLng(endPoint.lat, endPoint.lng));
                aMapNavi.calculateDriveRoute(startList, endList, pathwayList, tabIndex);
            }
        });

    }

    /**
     * Unlike calculateDriveRoute, this runs on the calling thread and takes only a start and an
     * end point.
     */
    @JsMethod("calculateRideRoute")
    public void calculateRideRoute(DDLatLng startPoint, DDLatLng endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }

        AMapNavi aMapNavi = AMapNavi.getInstance(mHummerContext);
        prepareNaviListener();
        aMapNavi.addAMapNaviListener(mDDNaviListener);
        aMapNavi.calculateRideRoute(new NaviLatLng(startPoint.lat, startPoint.lng), new NaviLatLng(endPoint.lat, endPoint.lng));

    }

    @JsMethod("calculateWalkRoute")
    public void calculateWalkRoute(DDLatLng startPoint, DDLatLng endPoint) {
        if (startPoint == null || endPoint == null) {
            return;
        }
        AMapNavi aMapNavi = AMapNavi.getInstance(mHummerContext);
        prepareNaviListener();
        aMapNavi.addAMapNaviListener(mDDNaviListener);
        aMapNavi.calculateWalkRoute(new NaviLatLng(startPoint.lat, startPoint.lng), new NaviLatLng(endPoint.lat, endPoint.lng));

    }

    /**
     * The callback receives the map centre, with order counts when inside a hot-map cell, each
     * time a finger lifts.
     */
    @JsMethod("setMapMoveEventListener")
    public void setMapMoveEventListener(JSCallback callback) {
        mTouchResultCallBack = callback;
    }

    /**
     * The callback receives the hot-map data of the cell under a tap; taps outside every cell are
     * not reported.
     */
    @JsMethod("setMapTouchEventListener")
    public void setMapTouchEventListener(JSCallback callback) {
        mClickCallBack = callback;
    }

    /**
     * The callback is kept in a field for the navigation page's onStartNavi. It is also handed to
     * DDNaviListener on the main thread for results of calculateDriveRoute and related calls.
     */
    @JsMethod("setRouteResultListener")
    public void setRouteResultListener(final JSCallback callback) {
        mRouteResultCallBack = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareNaviListener();
                mDDNaviListener.setRouteResultCallback(callback);
            }
        });
    }

    /**
     * Every use of mDDNaviListener first calls this, so the listener exists at that point. The
     * listener is bound to the AMapNavi singleton for this context.
     */
    private void prepareNaviListener() {
        if (mDDNaviListener == null) {
            mDDNaviListener = new DDNaviListener(AMapNavi.getInstance(mHummerContext));
        }
    }

    /**
     * Posted to the main thread, like the other listener setters, so it is ordered with
     * calculateDriveRoute's posted work.
     */
    @JsMethod("setNaviResultListener")
    public void setNaviResultListener(final JSCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareNaviListener();
                mDDNaviListener.setNaviInfoCallback(callback);
            }
        });
    }

    @JsMethod("setNaviTtsListener")
    public void setNaviTtsListener(JSCallback callback) {
        mNavigationTextCallBack = callback;
    }

    /**
     * Hands the callback to the shared listener for route recalculations that DDNaviListener
     * treats as yaw cases.
     */
    @JsMethod("setReCalculateDriveRouteListener")
    public void setReCalculateDriveRouteListener(final JSCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareNaviListener();
                mDDNaviListener.setYawRecalculateCallback(callback);
            }
        });
    }

    /**
     * Hands the callback to the shared listener for recalculations caused by traffic jams.
     */
    @JsMethod("setReCalculateRouteForTrafficJamListener")
    public void setReCalculateRouteForTrafficJamListener(final JSCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                prepareNaviListener();
                mDDNaviListener.setTrafficJamRecalculateCallback(callback);
            }
        });
    }

    /**
     * routeId must be the decimal id of a path from the last successful calculation;
     * Integer.valueOf throws NumberFormatException for anything else, and an unknown id returns
     * quietly. The selected path is driven by the TBT manager. Start and end markers get info
     * windows, and they are stored by tag so tag-based annotation methods reach them.
     */
    @JsMethod("startLightNavigation")
    public void startLightNavigation(String routeId, DDAnnotation startPointOptions, DDAnnotation endPointOptions,
                              JSCallback startCallback, JSCallback endCallback) {
        if (TextUtils.isEmpty(routeId)) return;
        AMapNavi aMapNavi = AMapNavi.getInstance(mHummerContext);
        prepareNaviListener();

        if (!aMapNavi.getNaviPaths().containsKey(Integer.valueOf(routeId))) {
            return;
        }

        //选择要导航的路径，id 为算路成功返回的路径 id
        aMapNavi.selectRouteId(Integer.valueOf(routeId));

        // Created once and linked to the listener that prepareNaviListener has just ensured. A
        // manager that already exists is reused without being linked again.
        if (mTBTNaviManager == null) {
            mTBTNaviManager = new TBTLightNavigatorManager(
                    mAMap, mHummerContext, aMapNavi, new TBTDrawableManager(mHummerContext)
            );
            mDDNaviListener.setTbtNavigatorManager(mTBTNaviManager);

        }

        // 开始导航
        aMapNavi.startNavi(1);
        AMapNaviPath path = aMapNavi.getNaviPath();
        NaviLatLng startLatLng = path.getStartPoint();
        NaviLatLng endLatLng = path.getEndPoint();

        // An icon id of 0 is passed when no options are given.
        int startIconId = 0;
        if (startPointOptions != null) {
            startIconId = YogaResUtils.r(startPointOptions.icon, "drawable", (String) null);
        }

        int endIconId = 0;
        if (endPointOptions != null) {
            endIconId = YogaResUtils.r(endPointOptions.icon, "drawable", (String) null);
        }
        mTBTNaviManager.startNavi(
                new LatLng(startLatLng.getLatitude(), startLatLng.getLongitude()),
                new LatLng(endLatLng.getLatitude(), endLatLng.getLongitude()),
                startIconId,
                endIconId);
        if (startCallback != null) {
            Marker startPointMarker = mTBTNaviManager.getRoutePathDrawer().getStartMarker();
            if (startPointMarker != null) {
                startPointMarker.setInfoWindowEnable(true);
                // The start callback fills the slot that addMarker uses for the dismiss callback,
                // and no view-providing callback is set, so the adapter supplies no custom view
                // for this window.
                startPointMarker.setObject(new InfoViewWrapper(startCallback, null, startPointOptions));
                startPointMarker.showInfoWindow();
                if (startPointOptions != null) {
                    mMarkerMap.put(startPointOptions.tag, startPointMarker);
                }
            }
        }

        if (endCallback != null) {
            Marker endPointMarker = mTBTNaviManager.getRoutePathDrawer().getEndMarker();
            if (endPointMarker != null) {
                endPointMarker.setInfoWindowEnable(true);
                endPointMarker.setObject(new InfoViewWrapper(endCallback, null, endPointOptions));
                endPointMarker.showInfoWindow();
                if (endPointOptions != null) {
                    mMarkerMap.put(endPointOptions.tag, endPointMarker);
                }
            }
        }
    }


    /**
     * Stops SDK navigation and the manager, then unregisters the shared listener. Nothing here
     * copies callbacks set on the old listener to the new one that prepareNaviListener builds
     * next.
     */
    @JsMethod("stopLightNavigation")
    public void stopLightNavigation() {
        AMapNavi naviInstance = AMapNavi.getInstance(mHummerContext);
        naviInstance.stopNavi();
        if (mTBTNaviManager != null) {
            mTBTNaviManager.stopNavi();
            mTBTNaviManager = null;
        }
        if (mDDNaviListener != null) {
            naviInstance.removeAMapNaviListener(mDDNaviListener);
            mDDNaviListener = null;
        }
    }


    @JsMethod("exitNavi")
    public void exitNavi() {
        // The route page is closed only when one of the static flags shows it was opened through
        // startNaviCompositeManager.
        if (isGotoAMapNavi || isGotoShowRoute) {
            AmapNaviPage.getInstance().exitRouteActivity();
        }
    }

    /**
     * Opens AMapNaviActivity and passes tabIndex under its ROUTE_ID extra.
     */
    @JsMethod("startNavigation")
    public void startNavigation(int tabIndex) {
        Intent intent = new Intent(mHummerContext, AMapNaviActivity.class);
        intent.putExtra(AMapNaviActivity.ROUTE_ID, tabIndex);
        mHummerContext.startActivity(intent);
    }

    /**
     * Opens the SDK's route page for driving. Any running navigation is stopped first, and the
     * POIs carry empty id strings. Waypoints are used only when the array is non-empty. Vehicle
     * info is rebuilt from the stored biz config exactly as setBizConfig does, but it is set on
     * the page params.
     */
    @JsMethod("startNaviCompositeManager")
    public void startNaviCompositeManager(DDRouteNaviInfo startRouteNaviInfo, DDRouteNaviInfo[] midRouteNaviInfo,
                                   DDRouteNaviInfo endRouteNaviInfo) {
        isGotoShowRoute = true;
        AMapNavi.getInstance(mHummerContext).stopNavi();
        Poi start = new Poi(startRouteNaviInfo.poiName, new LatLng(startRouteNaviInfo.latitude, startRouteNaviInfo.longitude), "");
        Poi end = new Poi(endRouteNaviInfo.poiName, new LatLng(endRouteNaviInfo.latitude, endRouteNaviInfo.longitude), "");
        AmapNaviParams aMapNaviParams;
        if (midRouteNaviInfo != null && midRouteNaviInfo.length > 0) {
            List<Poi> midPointList = new ArrayList<>();
            for (DDRouteNaviInfo routeNaviInfo : midRouteNaviInfo) {
                midPointList.add(new Poi(routeNaviInfo.poiName, new LatLng(routeNaviInfo.latitude, routeNaviInfo.longitude), ""));
            }
            aMapNaviParams = new AmapNaviParams(start, midPointList, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
        } else {
            aMapNaviParams = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER, AmapPageType.ROUTE);
        }
        if(mBizConfigParams != null){
            //传入车辆信息
            AMapCarInfo aMapCarInfo = new AMapCarInfo();
            aMapCarInfo.setCarType(mBizConfigParams.carType);
            aMapCarInfo.setCarNumber(mBizConfigParams.carNumber);
            aMapCarInfo.setVehicleSize(mBizConfigParams.vehicleSize);
            aMapCarInfo.setVehicleLoad(mBizConfigParams.vehicleLoad);
            aMapCarInfo.setVehicleWeight(mBizConfigParams.vehicleWeight);
            aMapCarInfo.setVehicleLength(mBizConfigParams.VehicleLength);
            aMapCarInfo.setVehicleWidth(mBizConfigParams.vehicleWidth);
            aMapCarInfo.setVehicleHeight(mBizConfigParams.vehicleHeight);
            aMapCarInfo.setVehicleAxis(mBizConfigParams.vehicleAxis);
            aMapCarInfo.setVehicleLoadSwitch(mBizConfigParams.vehicleLoadSwitch);
            aMapCarInfo.setRestriction(true);
            aMapNaviParams.setCarInfo(aMapCarInfo);
        }
        aMapNaviParams.setUseInnerVoice(true);
        aMapNaviParams.setTrafficEnabled(true);//是否使用路况
        // false keeps the drive manager instance alive after the page exits, so the AMapNavi
        // singleton used by the other methods here is not destroyed by the page.
        aMapNaviParams.setNeedDestroyDriveManagerInstanceWhenNaviExit(false);
        // Most of these callbacks only log. onStartNavi reports the chosen route, onExitPage
        // resets state, and three methods supply custom views.
        AmapNaviPage.getInstance().showRouteActivity(mHummerContext, aMapNaviParams, new INaviInfoCallback() {

            @Override
            public void onInitNaviFailure() {
                PLog.debug(TAG + "：startNavigation", "==onInitNaviFailure");
            }

            @Override
            public void onGetNavigationText(String text) {
                PLog.debug(TAG + "：startNavigation", "==onGetNavigationText：" + text);
            }


            @Override
            public void onLocationChange(AMapNaviLocation location) {
                PLog.debug(TAG + "：startNavigation", "==onLocationChange：");
            }

            @Override
            public void onArriveDestination(boolean arrived) {
                PLog.debug(TAG + "：startNavigation", "==onArriveDestination：");
            }

            @Override
            public void onStartNavi(int type) {
                PLog.debug(TAG + "：startNavigation", "==onStartNavi：" + type);
                // The route id is the entry at RouteManager's selected index. For example, ids
                // [101, 102] with index 1 pick route 102, whose path is then looked up among the
                // SDK's paths.
                int routeId = RouteManager.getInstance().getRouteIds()[RouteManager.getInstance().getSelectIndex()];
                AMapNaviPath path = AMapNavi.getInstance(mHummerContext).getNaviPaths().get(routeId);
                List<DDRouteInfo> routeInfoList = new ArrayList<>();
                if (path != null) {
                    int length = path.getAllLength();
                    int time = path.getAllTime();
                    int tollCost = path.getTollCost();
                    List<AMapNaviStep> naviStepList = path.getSteps();
                    int stepNum = path.getStepsCount();
                    String labels = path.getLabels();
                    List<DDNaviStep> routeStepList = new ArrayList<>();
                    for (AMapNaviStep aMapNaviStep : naviStepList) {
                        List<AMapNaviLink> aMapNaviLinkList = aMapNaviStep.getLinks();
                        List<DDNaviLink> routeLinkList = new ArrayList<>();
                        // The link list is handed to DDNaviStep before it is filled; it is the
                        // same list object the loop below adds road names to.
                        DDNaviStep ddNaviStep = new DDNaviStep(routeLinkList);
                        routeStepList.add(ddNaviStep);
                        for (AMapNaviLink aMapNaviLink : aMapNaviLinkList) {
                            routeLinkList.add(new DDNaviLink(aMapNaviLink.getRoadName()));
                        }
                    }
                    List<NaviLatLng> pointList = path.getCoordList();
                    List<DDLatLng> routePointList = new ArrayList<>();
                    for (NaviLatLng naviLatLng : pointList) {
                        routePointList.add(new DDLatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude()));
                    }
                    DDRouteInfo ddDriveRouteInfo = new DDRouteInfo(String.valueOf(routeId), time, length, routePointList, tollCost, labels, stepNum, routeStepList);
                    routeInfoList.add(ddDriveRouteInfo);
                }
                // A route missing from the SDK's paths leaves the list empty and nothing is sent,
                // but the flags below still switch to the navigating state.
                if (routeInfoList.size() != 0 && mRouteResultCallBack != null) {
                    mRouteResultCallBack.call(CALCULATE_DRIVE_ROUTE_SUCCESS, routeInfoList);
                }
                isGotoAMapNavi = true;
                isGotoShowRoute = false;
            }

            @Override
            public void onCalculateRouteSuccess(int[] routeIds) {
                PLog.debug(TAG + "：startNavigation", "==onCalculateRouteSuccess：");
            }

            @Override
            public void onCalculateRouteFailure(int errorCode) {
                PLog.debug(TAG + "：startNavigation", "==onCalculateRouteFailure：" + errorCode);
            }

            @Override
            public void onStopSpeaking() {
                PLog.debug(TAG + "：startNavigation", "==onStopSpeaking：");
            }

            @Override
            public void onReCalculateRoute(int type) {
                PLog.debug(TAG + "：startNavigation", "==onReCalculateRoute：" + type);
            }

            // Clears both flags, destroys the custom views, turns off the SDK's built-in voice,
            // and closes the route activity.
            @Override
            public void onExitPage(int type) {
                PLog.debug(TAG + "：startNavigation", "==onExitPage：" + type);
                isGotoAMapNavi = false;
                isGotoShowRoute = false;
                CustomViewManager.getInstance().destroy();
                AMapNavi.getInstance(mHummerContext).setUseInnerVoice(false);
                AmapNaviPage.getInstance().exitRouteActivity();
            }

            @Override
            public void onStrategyChanged(int strategy) {
                PLog.debug(TAG + "：startNavigation", "==onStrategyChanged：" + strategy);
            }

            @Override
            public android.view.View getCustomNaviView() {
                // The static isNeedShowMarketGuide value decides whether the market button shows
                // its guide.
                return CustomViewManager.getInstance().createMarketButton(mHummerContext, isNeedShowMarketGuide);
            }

            @Override
            public android.view.View getCustomNaviBottomView() {
                return null;
            }

            @Override
            public void onArrivedWayPoint(int index) {
                PLog.debug(TAG + "：startNavigation", "==onCalculateRouteFailure：" + index);
            }

            @Override
            public void onMapTypeChanged(int type) {
                PLog.debug(TAG + "：startNavigation", "==onMapTypeChanged：" + type);
            }

            @Override
            public android.view.View getCustomMiddleView() {
                // A phone button is added only when contact binding data exists and lists at least
                // one point index.
                if (ContactManager.getInstance().getBindingData() != null
                        && ContactManager.getInstance().getBindingData().getPointIndexList().size() != 0) {
                    return CustomViewManager.getInstance().createPhoneButton(mHummerContext);
                } else {
                    return null;
                }
            }

            @Override
            public void onNaviDirectionChanged(int direction) {
                PLog.debug(TAG + "：startNavigation", "==onNaviDirectionChanged：" + direction);
            }

            @Override
            public void onDayAndNightModeChanged(int mode) {
                PLog.debug(TAG + "：startNavigation", "==onDayAndNightModeChanged：" + mode);
            }

            @Override
            public void onBroadcastModeChanged(int mode) {
                PLog.debug(TAG + "：startNavigation", "==onBroadcastModeChanged：" + mode);
            }

            @Override
            public void onScaleAutoChanged(boolean auto) {
                PLog.debug(TAG + "：startNavigation", "==onScaleAutoChanged：" + auto);
            }
        });
    }

    /**
     * Each point's count becomes its weight, and the tiles use the shared gradient with radius
     * 100. The overlay is not tracked, so only clear() removes it. A null or empty array adds
     * nothing.
     */
    @JsMethod("addHeatMap")
    public void addHeatMap(DDWeightLatLng[] WeightLatLngs) {
        if (WeightLatLngs == null || WeightLatLngs.length == 0) {
            return;
        }
        List<WeightedLatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < WeightLatLngs.length; i++) {
            DDWeightLatLng WeightLatLng = WeightLatLngs[i];
            LatLng latLng = new LatLng(WeightLatLng.lat, WeightLatLng.lng);
            WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, WeightLatLng.count);
            latLngs.add(weightedLatLng);
        }
        HeatmapTileProvider.Builder builder = new HeatmapTileProvider.Builder();

        // Create a heat map tile provider.
        builder.weightedData(latLngs);
        builder.gradient(ALT_HEATMAP_GRADIENT);

        builder.radius(100);
        HeatmapTileProvider heatmapTileProvider;
        heatmapTileProvider = builder.build();
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        // Create a heat map tile overlay.
        tileOverlayOptions.tileProvider(heatmapTileProvider);
        mAMap.addTileOverlay(tileOverlayOptions);
    }

    /**
     * The text view from CustomViewManager is rendered into the marker icon. The marker is tracked
     * in markerList, so it follows the zoom visibility rule with the hot-map polygons.
     */
    @JsMethod("addMakerText")
    public void addMakerText(DDLatLng latLng, DDTexrDescription ddTexrDescription) {
        LatLng LatLng = new LatLng(latLng.lat, latLng.lng);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(LatLng);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory
                .fromView(CustomViewManager.getInstance().createMakerView(mHummerContext, ddTexrDescription)));
        Marker marker = mAMap.addMarker(markerOptions);
        markerList.add(marker);
    }

    private void setMakerTextVisible(boolean isVisble) {
        for (Marker marker : markerList) {
            marker.setVisible(isVisble);
        }
    }

    private LatLng getPolygonCenter() {

        return null;
    }

    private void setPolylgonVisible(boolean isVisble) {
        for (Polygon polygon : polygonList) {
            polygon.setVisible(isVisble);
        }
    }

    /**
     * The map is fetched again from the view before the change. The script value is shifted by
     * one, so 0 becomes 1 and 3 becomes 4.
     */
    @JsMethod("setMapType")
    public void setMapType(int mapType) {
        mAMap = mMapView.getMap();
        mAMap.setMapType(mapType + 1);
    }

    /**
     * Reverse geocodes asynchronously within a 200 metre radius. The callback gets the formatted
     * address only on success; failures are logged and the callback is never called.
     */
    @JsMethod("searchPoi")
    public void searchPoi(LatLng latLng, final JSCallback callback) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(mHummerContext);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                // 1000 is the search SDK's success code.
                if (code != 1000 || regeocodeResult == null
                        || regeocodeResult.getRegeocodeAddress() == null) {
                    PLog.debug(TAG, "regeocode failed, code = " + code);
                    return;
                }
                String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                Log.d("MotionEvent.ACTION_UP", "formatAddress:" + formatAddress);
                callback.call(formatAddress);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
            }
        });
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Sets target and zoom in one instant move through moveCamera, which also records the update.
     */
    @JsMethod("moveTo")
    public void moveTo(DDLatLng latLng, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.lat, latLng.lng), zoom);
        moveCamera(cameraUpdate);
    }

    /**
     * Reads the camera through the view's map and copies bearing, abroad flag, zoom, tilt and
     * target into the script model.
     */
    @JsMethod("getCameraPosition")
    public DDCameraPosition getCameraPosition() {
        CameraPosition cameraPosition = mMapView.getMap().getCameraPosition();
        if (cameraPosition == null) {
            return null;
        }
        DDCameraPosition ddCameraPosition = new DDCameraPosition();
        ddCameraPosition.bearing = cameraPosition.bearing;
        ddCameraPosition.isAbroad = cameraPosition.isAbroad;
        ddCameraPosition.zoom = cameraPosition.zoom;
        ddCameraPosition.tilt = cameraPosition.tilt;
        ddCameraPosition.target = new DDLatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
        return ddCameraPosition;
    }

    @JsMethod("measureDistance")
    public float measureDistance(DDLatLng startPoint, DDLatLng endPoint) {
        // AMapUtils gives the straight-line distance in metres between the two points; it does not
        // follow any route.
        return AMapUtils.calculateLineDistance(new LatLng(startPoint.lat, startPoint.lng), new LatLng(endPoint.lat, endPoint.lng));
    }

    /**
     * A null update is ignored. Otherwise it is recorded in mCameraUpdate and applied without
     * animation.
     */
    private void moveCamera(CameraUpdate cameraUpdate) {
        if (cameraUpdate != null) {
            mCameraUpdate = cameraUpdate;
            mAMap.moveCamera(cameraUpdate);
        }
    }

    // 返回第一个包含该点的多边形下标，没有则返回 -1
    private int rectContainsPointIndex(LatLng PointLatLng) {
        // Polygons are checked in insertion order, so overlapping cells resolve to the earliest
        // one added. Because data is added in step with polygons, the same index is valid in
        // ddHotMapDataList.
        for (int i = 0; i < polygonList.size(); i++) {
            Polygon polygon = polygonList.get(i);
            if (polygon.contains(PointLatLng)) return i;
        }
        return -1;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // MapView needs onCreate before its other lifecycle calls. An empty Bundle means no saved
        // map state is restored.
        mMapView.onCreate(new Bundle());
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onResume() {
        // Resume and pause are forwarded straight to the MapView, so map rendering follows the
        // host page.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is unregistered from the AMapNavi singleton first, so navigation events no
        // longer reach this view after the MapView is destroyed.
        if (mDDNaviListener != null) {
            AMapNavi.getInstance(mHummerContext).removeAMapNaviListener(mDDNaviListener);
            mDDNaviListener = null;
        }
        mMapView.onDestroy();
    }

}
