/*
 * Declares the operations a map view manager must implement for a view of type T. Each one is a
 * void method that takes the target view first, then its inputs: mostly option strings, plus a few
 * doubles and booleans. Because every method returns void, query-style calls such as
 * getCurrentZoomLevel or searchPoi cannot return a value directly. They take a callbackTag string
 * instead, so an implementation has to report the result some other way, keyed by that tag. The
 * interface holds no state; any state lives in the implementing manager or in the view.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

/**
 * T is bounded by View, so an implementation receives the concrete Android view that a call
 * targets and acts on it in place.
 */
public interface BaiduMapViewManagerInterface<T extends View> {
  void addAnnotation(T view, String markerOptions, String infoWindowOptions);
  void addBubbleAnnotation(T view, String bubbleOptions);
  void addCircle(T view, String circleOptions);
  void addDynamicPolygonAndTag(T view, String polygonOptions, String tagOptions);
  void addFenceTag(T view, String tagOptions, double radius, String callbackTag);
  void addFlyPolyline(T view, String flyLineOptions, String callbackTag);
  void addGridTag(T view, String tagOptions, String callbackTag);
  void addHeatMap(T view, String heatMapOptions);
  void addHeatMapV3(T view, String data, String options, String callbackTag);
  void addHotMapPolygon(T view, String options, String id, String callbackTag);
  void addPolygon(T view, String polygonOptions, String infoWindowOptions, boolean multiInfoEnable);
  void addPolygonWithId(T view, String options, String id, String callbackTag);
  void addPolygonWithStatus(T view, String idOptions, String styleOptions);
  void addPolyline(T view, String polylineOptions, String infoWindowOptions);
  void addTextAnnotationWithPopView(T view, String textAnnotationOptions, String popViewOptions);
  /**
   * multiRoute arrives as a double here, and the start and end points are separate strings on
   * either side of it.
   */
  void calculateDriveRoute(T view, String startPoint, boolean guarantee, double multiRoute, String endPoint);
  void calculateRideRoute(T view, String startPoint, String endPoint);
  void centerCoordinate(T view, String coordinateOptions);
  void clear(T view);
  void drivingRoutePlan(T view, String routePlanOptions, String callbackTag, String tabIndex);
  /**
   * Returns nothing, so the current zoom level has to be delivered against callbackTag, as with
   * maxZoomLevel, minZoomLevel and zoomLevel.
   */
  void getCurrentZoomLevel(T view, String callbackTag);
  void getDistanceFromCenter(T view, String positionOptions);
  void initMapV3Listener(T view);
  void maxZoomLevel(T view, String callbackTag);
  void measureDistance(T view, String options, String distanceType, String listenerOptions);
  void minZoomLevel(T view, String callbackTag);
  void pointAtPolygon(T view, String pointOptions, String idOptions);
  void removeAllAnnotation(T view);
  void removeAnnotation(T view, String markerOptions);
  void removeCircle(T view, String idOptions);
  void removeDynamicPolygonAndTag(T view);
  void removeFenceTag(T view, String fenceInfo);
  void removeGridTag(T view, String gridInfo);
  void removeHeatMap(T view);
  void removePolygonById(T view, String polygonOptions);
  void searchPoi(T view, String searchOptions, String callbackTag);
  void selectPolygonWithStatus(T view, String polygonId, double statusCode);
  void setBizConfig(T view, String bizConfig);
  void setCenterCoordinate(T view, String centerOptions);
  void setFenceMoveEventListener(T view, String listenerInfo);
  void setFenceTouchEventListener(T view, String listenerInfo);
  void setMapLoadedEventListener(T view, String listenerInfo);
  void setMapMoveEventListener(T view, String listenerInfo);
  void setMapStatusChangeFinishListener(T view, String listenerInfo);
  void setMapStatusChangeStartListener(T view, String listenerInfo);
  void setMapTouchEventListener(T view, String listenerInfo);
  /**
   * The set*ZoomLevel methods take the level as a double, unlike maxZoomLevel and minZoomLevel,
   * which take only a callbackTag string.
   */
  void setMaxZoomLevel(T view, double zoomLevel);
  void setMinZoomLevel(T view, double zoomLevel);
  void setRegion(T view, String selectedRegion, String regionConfig);
  void setRotateGesturesEnabled(T view, boolean isEnable);
  void setRouteResultListener(T view, String listenerOptions);
  void setTrafficEnabled(T view, boolean trafficEnabled);
  /**
   * The same base name appears twice: this one takes a double level, and zoomLevel further down
   * takes a callbackTag string.
   */
  void setZoomLevel(T view, double zoomLevel);
  void showPolygonByIds(T view, String idOptions);
  void showsRealUserLocation(T view, boolean showsRealLocation);
  void showsUserLocation(T view, boolean showsUserLocation);
  void zoomLevel(T view, String callbackTag);
}
