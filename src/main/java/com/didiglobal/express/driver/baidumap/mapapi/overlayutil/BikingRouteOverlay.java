/*
 * Supplies the point list for a cycling route, which OverlayManager.addRouteOverlay draws as one
 * textured polyline. Callers set a BikingRouteLine and may also set a pair of endpoints.
 * getRoutePoints places those endpoints around the way points of every step. Marker clicks are
 * matched against the overlays the base class tracks, then forwarded to onStepSelected using each
 * marker's "index" extra.
 */
package com.didiglobal.express.driver.baidumap.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.didiglobal.express.driver.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条骑行换乘路线的Overlay，
 * <p>
 * 1. 创建 BikingRouteOverlay 实例 <br>
 * 2. 调用 setRouteLine(BikingRouteLine) 设置骑行换乘路线数据
 * <p>
 */
public class BikingRouteOverlay extends OverlayManager {
    /**
     * Must be set through setRouteLine before getRoutePoints yields any points; onStepSelected
     * expects it to be non-null.
     */
    public BikingRouteLine routeLine = null;
    
    /**
     * Only the first two entries are read: element 0 is put before the step way points and element
     * 1 after them.
     */
    public List<LatLng> routePoints;

    /**
     * 构造函数
     *
     * @param baiduMap 该骑行换乘路线所在的地图对象
     */
    public BikingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        for (Overlay mMarker : mOverlayList) {
            if (mMarker instanceof Marker && mMarker.equals(marker)) {
                if (marker.getExtraInfo() != null) {
                    int index = marker.getExtraInfo().getInt("index");
                    onStepSelected(index);
                }
            }
        }
        return true;
    }

    /**
     * 覆写此方法以改变step select逻辑
     *
     * @param index 第几个step
     * @return false 默认，将点击事件继续向下传递；
     * true，拦截事件
     */
    public boolean onStepSelected(int index) {
        if (routeLine.getAllStep() != null) {
            routeLine.getAllStep().get(index);
        }
        return false;
    }

    @Override
    public final List<LatLng> getRoutePoints() {
        // A null route gives null, while a route with no steps gives an empty list.
        if (routeLine == null) {
            return null;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        if (routeLine.getAllStep() == null || routeLine.getAllStep().size() <= 0) {
            return points;
        }
        // Example: routePoints [S, E] and two steps with way points [a, b] and [c] give [S, a, b,
        // c, E]; with fewer than two routePoints the result is just [a, b, c]. Steps whose way
        // points are empty add nothing.
        boolean isNeedExtraPoint = !ListUtil.isEmpty(routePoints) && routePoints.size() >= 2;

        if (isNeedExtraPoint) {
            points.add(routePoints.get(0));
        }

        for (BikingRouteLine.BikingStep step : routeLine.getAllStep()) {
            List<LatLng> wayPoints = step.getWayPoints();
            if (!ListUtil.isEmpty(wayPoints)) {
                points.addAll(wayPoints);
            }

        }
        if (isNeedExtraPoint) {
            points.add(routePoints.get(1));
        }
        return points;
    }


    /**
     * OverlayManager.addRouteOverlay does not consult these defaults; it draws with a fixed width
     * of 24 and adds no start or end icon.
     */
    public BitmapDescriptor getStartIcon() {
        return null;
    }

    public BitmapDescriptor getEndIcon() {
        return null;
    }

    public int getLineWidth() {
        return 0;
    }

    /**
     * 设置路线数据
     *
     * @param route 路线数据
     */
    public void setRouteLine(BikingRouteLine route) {
        this.routeLine = route;
    }

    /**
     * Set this before addRouteOverlay so the endpoints are included in the drawn line.
     */
    public void setRoutePoints(List<LatLng> points) {
        this.routePoints = points;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
