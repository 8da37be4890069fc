/*
 * Supplies the point list for a walking route, which OverlayManager.addRouteOverlay draws as one
 * polyline. The caller sets a WalkingRouteLine and may also set two endpoints. getRoutePoints
 * wraps those endpoints around the way points of every step. Clicks on markers tracked in
 * mOverlayList are passed on to onStepSelected using their "index" extra.
 */
package com.didiglobal.express.driver.baidumap.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.didiglobal.express.driver.utils.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示一条步行路线的Overlay，可通过 {@link BaiduMap#setOnMarkerClickListener(BaiduMap.OnMarkerClickListener)} 处理路线点击事件
 *
 * 1. 创建 WalkingRouteOverlay 实例 <br>
 * 2. 调用 setRouteLine(WalkingRouteLine) 设置步行路线数据 <br>
 * 3. 调用 addRouteOverlay 将该overlay添加到地图中
 *
 */
public class WalkingRouteOverlay extends OverlayManager {

  /**
   * Must be set before getRoutePoints returns anything but null; onStepSelected expects it to be
   * non-null.
   */
  public WalkingRouteLine routeLine = null;

  /**
   * Read only when it holds two or more entries, and even then only elements 0 and 1 are used.
   */
  public List<LatLng> routePoints;

  /**
   * 构造函数
   *
   * @param baiduMap 该覆盖物所在的地图
   */
  public WalkingRouteOverlay(BaiduMap baiduMap) {
    super(baiduMap);
  }

  /**
   * 覆写此方法以改变默认点击行为
   *
   * @return 是否捕获了事件
   */
  public boolean onStepSelected(int index) {
    if (routeLine.getAllStep() != null) {
      routeLine.getAllStep().get(index);
    }
    return false;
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

  @Override
  public final List<LatLng> getRoutePoints() {
    if (routeLine == null) {
      return null;
    }
    List<LatLng> points = new ArrayList<LatLng>();
    // A route without steps yields an empty list rather than null.
    if (routeLine.getAllStep() == null || routeLine.getAllStep().size() <= 0) {
      return points;
    }

    // Example: routePoints [S, E, X] and steps with way points [a] and [b, c] produce [S, a, b, c,
    // E]; element X is never used.
    boolean isNeedExtraPoint = !ListUtil.isEmpty(routePoints) && routePoints.size() >= 2;

    if (isNeedExtraPoint) {
      points.add(routePoints.get(0));
    }

    for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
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
   * OverlayManager.addRouteOverlay does not call these; it draws width 24 with no icons.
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
   * @param line 路线数据
   */
  public void setRouteLine(WalkingRouteLine line) {
    this.routeLine = line;
  }

  public void setRoutePoints(List<LatLng> points) {
    this.routePoints = points;
  }


  @Override
  public boolean onPolylineClick(Polyline polyline) {
    return false;
  }
}
