/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller: keeps the status, the overlays, heat maps and listeners; tells the listeners
 * of status changes, touches and clicks. Nothing is drawn.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final MapView mapView;
    private MapStatus status;
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<HeatMap> heatMaps = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private float minZoom = 4f, maxZoom = 21f;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private boolean overlayAboveNavigationLayer;
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    private OnMapClickListener onMapClickListener;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapLoadedCallback onMapLoadedCallback;
    private OnMapTouchListener onMapTouchListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private boolean loaded;

    BaiduMap(MapView mapView, MapStatus initial) {
        this.mapView = mapView;
        this.status = initial != null ? initial : new MapStatus.Builder().build();
    }

    private WinRound window() {
        WinRound w = new WinRound();
        if (mapView != null) {
            w.right = mapView.getWidth();
            w.bottom = mapView.getHeight();
        }
        return w;
    }

    public MapStatus getMapStatus() {
        return new MapStatus.Builder(status).winRound(window()).build();
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    /**
     * durationMs is ignored, so the status changes at once. The listener gets start, change and
     * finish in one call, unlike the SDK, which animates over the duration.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
    }

    void changeStatus(MapStatusUpdate update, int reason) {
        if (update == null) return;
        MapStatus next = update.change.apply(getMapStatus(), minZoom, maxZoom);
        OnMapStatusChangeListener l = onMapStatusChangeListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, reason);
        }
        status = next;
        if (l != null) {
            l.onMapStatusChange(getMapStatus());
            l.onMapStatusChangeFinish(getMapStatus());
        }
    }

    public Projection getProjection() {
        return new Projection(getMapStatus());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        if (options != null) {
            for (OverlayOptions o : options) {
                Overlay overlay = addOverlay(o);
                if (overlay != null) added.add(overlay);
            }
        }
        return added;
    }

    public void removeOverLays(List<Overlay> list) {
        if (list == null) return;
        for (Overlay overlay : new ArrayList<>(list)) {
            if (overlay != null) overlay.remove();
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Overlays currently on the map. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    int topZIndex() {
        int top = 0;
        for (Overlay o : overlays) top = Math.max(top, o.zIndex);
        return top;
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) overlay.map = null;
        overlays.clear();
        heatMaps.clear();
        infoWindow = null;
    }

    public void addHeatMap(HeatMap heatMap) {
        if (heatMap != null) heatMaps.add(heatMap);
    }

    public void removeHeatMap(HeatMap heatMap) {
        heatMaps.remove(heatMap);
    }

    public void showInfoWindow(InfoWindow window) {
        this.infoWindow = window;
    }

    public void hideInfoWindow() {
        this.infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        if (max < min) return;
        maxZoom = Math.min(21f, max);
        minZoom = Math.max(4f, min);
        if (status.zoom > maxZoom || status.zoom < minZoom) {
            status = new MapStatus.Builder(status).zoom(Math.max(minZoom, Math.min(maxZoom, status.zoom))).build();
        }
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void switchOverlayLayerAndNavigationLayer(boolean overlayAbove) {
        overlayAboveNavigationLayer = overlayAbove;
    }

    /**
     * The padding is only stored here. Neither the status nor the projection takes it into
     * account.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        onMapStatusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) callback.onMapLoaded();
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Stored but never called in this stub, because taps are tested only against markers. The SDK
     * reports taps on polylines, and onMapPoiClick is likewise never called here.
     */
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    /** The map view was laid out: the map counts as loaded. */
    void onLoaded() {
        if (loaded) return;
        loaded = true;
        if (onMapLoadedCallback != null) onMapLoadedCallback.onMapLoaded();
    }

    /** A touch on the map view: the touch listener first, then a click on a marker or the map. */
    void onTouch(MotionEvent event, boolean isClick) {
        if (onMapTouchListener != null) onMapTouchListener.onTouch(event);
        if (!isClick) return;
        Point p = new Point((int) event.getX(), (int) event.getY());
        Projection projection = getProjection();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay o = overlays.get(i);
            if (o instanceof Marker && o.visible && ((Marker) o).position != null) {
                Point mp = projection.toScreenLocation(((Marker) o).position);
                // The hit area here is a fixed box around the marker's point: 40 px to either side
                // and up to 80 px above it. It is not the icon's bounds.
                if (mp != null && Math.abs(mp.x - p.x) <= 40 && p.y <= mp.y && mp.y - p.y <= 80) {
                    if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick((Marker) o)) return;
                    break;
                }
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(projection.fromScreenLocation(p));
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }
}
