/*
 * Lists the navigation map operations that the matching delegate forwards commands to, one void
 * method per command name, each taking the target view first. The parameter types here fix how the
 * delegate reads its arguments. Changing a signature therefore means changing the corresponding
 * getString, getInt, getDouble or getBoolean call in the delegate as well.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

public interface BaiduNaviMapViewManagerInterface<T extends View> {
  void setRouteResultListener(T view, String jsCallBackId);
  void removeAllAnnotation(T view);
  void calculateRideRoute(T view, String startPoint, int myPosition);
  void locationClick(T view);
  void startNaviCompositeManagerV2(T view, String param, String param2, String param3, String param4);
  void viewWillAppear(T view, String param);
  void startLightNavigation(T view, int myPosition);
  void setMaxZoomLevel(T view, double param);
  void addAnnotation(T view, String annotationOption, String annotationLogin);
  void showMultiRoute(T view, boolean enable);
  void centerCoordinate(T view, String coorOptions);
  void setZoomLevel(T view, double zoomLevel);
  void setMinZoomLevel(T view, double param);
  void selectRoutePlanStrategy(T view, int strategy);
  /**
   * Receives the five values the delegate reads at indices 0 to 4, in this same order.
   */
  void calculateDriveRoute(T view, String startPoint, boolean enable, int carLength, String endPoint, int strategy);
  void removeAnnotation(T view, String markerOptions);
  void stopLightNavigation(T view);
  void addPolyline(T view, String polylineOptions, String infoWindowOptions);
  void setCenterCoordinate(T view, String coorddinaeOptions);
  void refreshClick(T view);
  void setMapStatusChangeFinishListener(T view, String param);
  void clear(T view);
  /**
   * The double param matches the delegate's getDouble read at index 1.
   */
  void setNaviResultListener(T view, String naviResultListener, double param);
  void maxZoomLevel(T view, String callbackTag);
  void setRegion(T view, String paramName, String region);
  void minZoomLevel(T view, String callbackTag);
  void trafficClick(T view);
  void setMapStatusChangeStartListener(T view, String param);
  void keepMapAlive(T view, boolean isEnable);
  void showsUserLocation(T view, boolean show);
  void zoomLevel(T view, String zoomLevel);
  void setNaviParams(T view, String naviParams);
  void setBizConfig(T view, String bizConfig);
  void carThreeTabPanelClick(T view, int selectIndex, int subIndex);
}
