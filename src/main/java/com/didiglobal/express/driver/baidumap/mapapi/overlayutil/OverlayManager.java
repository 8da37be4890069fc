/*
 * Base for route overlays on a BaiduMap. A subclass supplies the route's points through
 * getRoutePoints, and addRouteOverlay draws them as one polyline textured with ic_road_arrow.png.
 * Every overlay this class adds is kept in mOverlayList; removeOverlays takes those overlays off
 * the map and empties the list, and both zoom methods scan the list for Marker positions. Each
 * public method returns at once when no map was given. The class implements the map's marker and
 * polyline click listeners but leaves their handling to subclasses.
 */
package com.didiglobal.express.driver.baidumap.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.didiglobal.express.driver.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理覆盖物基类
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener {

    public BaiduMap mBaiduMap = null;
    /**
     * Holds every overlay this manager put on the map; only removeOverlays empties it.
     */
    public List<Overlay> mOverlayList = null;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
        mOverlayList = new ArrayList<>();
    }

    public abstract List<LatLng> getRoutePoints();

    /**
     * 将路线 Overlay 添加到地图上
     */
    public final void addRouteOverlay() {
        if (mBaiduMap == null) {
            return;
        }
        // Earlier overlays are removed first, so repeated calls replace the route line instead of
        // stacking copies of it.
        removeOverlays();
        List<LatLng> points = getRoutePoints();
        if (!ListUtil.isEmpty(points)) {
            List<BitmapDescriptor> list = new ArrayList<>();
            list.add(BitmapDescriptorFactory
                    .fromAsset("ic_road_arrow.png"));
            List<Integer> indes = new ArrayList<>();
            indes.add(0);  //设置每段纹理对应的线段索引。必填，且起始点的索引是0

            // The line is drawn at width 24 with round caps and zIndex 0; the arrow bitmap is the
            // only entry in list, and the index list refers to it by position 0.
            PolylineOptions polylineOptions = new PolylineOptions().points(points).width(24).customTextureList(list).textureIndex(indes).lineCapType(PolylineOptions.LineCapType.LineCapRound)
                    .zIndex(0);
            // The returned Overlay is stored so that removeOverlays can take it off the map later.
            mOverlayList.add(mBaiduMap.addOverlay(polylineOptions));
        }
    }

    public final void removeOverlays() {
        if (mBaiduMap == null) {
            return;
        }
        // Each overlay is removed from the map before the list is cleared; when mBaiduMap is null,
        // the early return leaves the list untouched.
        for (Overlay marker : mOverlayList) {
            marker.remove();
        }
        mOverlayList.clear();
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内 注： 该方法只对Marker类型的overlay有效
     *
     * @param leftPadding  左边距
     * @param topPadding   上边距
     * @param rightPadding 右边距
     * @param downPadding  下边距
     */
    public void zoomToMarkers(int leftPadding, int topPadding, int rightPadding, int downPadding) {
        if (mBaiduMap == null) {
            return;
        }
        // The map moves only when the list has at least one overlay, and only Marker positions
        // feed the bounds; the four paddings go straight to newLatLngBounds.
        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                // 只按marker 缩放
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            MapStatusUpdate mapStatusUpdate =
                    MapStatusUpdateFactory.newLatLngBounds(builder.build(), leftPadding, topPadding,
                            rightPadding, downPadding);
            mBaiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    /**
     * 缩放地图，使所有Overlay都在合适的视野内 注： 该方法只对Marker类型的overlay有效
     */
    public void zoomToMarkersWithDefaultPadding() {
        if (mBaiduMap == null) {
            return;
        }
        if (mOverlayList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Overlay overlay : mOverlayList) {
                // 只按marker 缩放
                if (overlay instanceof Marker) {
                    builder.include(((Marker) overlay).getPosition());
                }
            }
            // Without a current map status, the method does nothing.
            MapStatus tmpMapStatus = mBaiduMap.getMapStatus();
            if (tmpMapStatus != null) {
                // The window size from winRound, less 400 on each axis, is passed as the two size
                // arguments of newLatLngBounds; for example, a window spanning 0–1080 by 0–1920
                // gives 680 and 1520.
                int leftPadding = tmpMapStatus.winRound.right - mBaiduMap.getMapStatus().winRound.left - 400;
                int downPadding = tmpMapStatus.winRound.bottom - mBaiduMap.getMapStatus().winRound.top - 400;
                MapStatusUpdate mapStatusUpdate =
                        MapStatusUpdateFactory.newLatLngBounds(builder.build(), leftPadding, downPadding);
                mBaiduMap.setMapStatus(mapStatusUpdate);
            }
        }
    }
}
