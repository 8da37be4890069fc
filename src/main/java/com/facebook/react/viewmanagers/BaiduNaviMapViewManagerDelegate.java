/*
 * Routes native commands sent to a navigation map view onto the matching methods of its view
 * manager. receiveCommand switches on the command name, reads each argument from the ReadableArray
 * by fixed position and type, and forwards the values with the target view. setProperty adds no
 * properties of its own and hands every prop to the base delegate. The delegate keeps no state
 * beyond the manager reference held by its superclass, so the argument layout of each command is
 * set entirely by the sender.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * U must be both a BaseViewManager for T and a BaiduNaviMapViewManagerInterface. That lets the
 * base class store it as mViewManager and lets this class call the navigation methods on it
 * without casts.
 */
public class BaiduNaviMapViewManagerDelegate<T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & BaiduNaviMapViewManagerInterface<T>> extends BaseViewManagerDelegate<T, U> {
  public BaiduNaviMapViewManagerDelegate(U viewManager) {
    super(viewManager);
  }
  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // There is no default branch, so a command name that matches no case is ignored without error.
    // Every case that reads arguments needs args to be non-null and long enough for the indices it
    // reads.
    switch (commandName) {
      case "setRouteResultListener": {
        mViewManager.setRouteResultListener(view, args.getString(0));
        break;
      }
      case "removeAllAnnotation": {
        mViewManager.removeAllAnnotation(view);
        break;
      }
      case "calculateRideRoute": {
        // Index 1 is read as an int and passed as myPosition, so the sender must put a number, not
        // a string, at that position.
        mViewManager.calculateRideRoute(view, args.getString(0), args.getInt(1));
        break;
      }
      case "locationClick": {
        mViewManager.locationClick(view);
        break;
      }
      case "startNaviCompositeManagerV2": {
        mViewManager.startNaviCompositeManagerV2(view, args.getString(0), args.getString(1), args.getString(2), args.getString(3));
        break;
      }
      case "viewWillAppear": {
        mViewManager.viewWillAppear(view, args.getString(0));
        break;
      }
      case "startLightNavigation": {
        mViewManager.startLightNavigation(view, args.getInt(0));
        break;
      }
      case "setMaxZoomLevel": {
        mViewManager.setMaxZoomLevel(view, args.getDouble(0));
        break;
      }
      case "addAnnotation": {
        mViewManager.addAnnotation(view, args.getString(0), args.getString(1));
        break;
      }
      case "showMultiRoute": {
        mViewManager.showMultiRoute(view, args.getBoolean(0));
        break;
      }
      case "centerCoordinate": {
        mViewManager.centerCoordinate(view, args.getString(0));
        break;
      }
      case "setZoomLevel": {
        mViewManager.setZoomLevel(view, args.getDouble(0));
        break;
      }
      case "setMinZoomLevel": {
        mViewManager.setMinZoomLevel(view, args.getDouble(0));
        break;
      }
      case "selectRoutePlanStrategy": {
        mViewManager.selectRoutePlanStrategy(view, args.getInt(0));
        break;
      }
      case "calculateDriveRoute": {
        // Five positions are read in order: 0 start point string, 1 boolean, 2 int car length, 3
        // end point string, 4 int strategy. For example, ["A", true, 12, "B", 0] calls
        // calculateDriveRoute(view, "A", true, 12, "B", 0).
        mViewManager.calculateDriveRoute(view, args.getString(0), args.getBoolean(1), args.getInt(2), args.getString(3), args.getInt(4));
        break;
      }
      case "removeAnnotation": {
        mViewManager.removeAnnotation(view, args.getString(0));
        break;
      }
      case "stopLightNavigation": {
        mViewManager.stopLightNavigation(view);
        break;
      }
      case "addPolyline": {
        mViewManager.addPolyline(view, args.getString(0), args.getString(1));
        break;
      }
      case "setCenterCoordinate": {
        mViewManager.setCenterCoordinate(view, args.getString(0));
        break;
      }
      case "refreshClick": {
        mViewManager.refreshClick(view);
        break;
      }
      case "setMapStatusChangeFinishListener": {
        mViewManager.setMapStatusChangeFinishListener(view, args.getString(0));
        break;
      }
      case "clear": {
        mViewManager.clear(view);
        break;
      }
      case "setNaviResultListener": {
        // Index 1 is read as a double, so a fractional value reaches setNaviResultListener
        // unchanged.
        mViewManager.setNaviResultListener(view, args.getString(0), args.getDouble(1));
        break;
      }
      case "maxZoomLevel": {
        mViewManager.maxZoomLevel(view, args.getString(0));
        break;
      }
      case "setRegion": {
        mViewManager.setRegion(view, args.getString(0), args.getString(1));
        break;
      }
      case "minZoomLevel": {
        mViewManager.minZoomLevel(view, args.getString(0));
        break;
      }
      case "trafficClick": {
        mViewManager.trafficClick(view);
        break;
      }
      case "setMapStatusChangeStartListener": {
        mViewManager.setMapStatusChangeStartListener(view, args.getString(0));
        break;
      }
      case "keepMapAlive": {
        mViewManager.keepMapAlive(view, args.getBoolean(0));
        break;
      }
      case "showsUserLocation": {
        mViewManager.showsUserLocation(view, args.getBoolean(0));
        break;
      }
      case "zoomLevel": {
        mViewManager.zoomLevel(view, args.getString(0));
        break;
      }
      case "setNaviParams": {
        mViewManager.setNaviParams(view, args.getString(0));
        break;
      }
      case "setBizConfig": {
        mViewManager.setBizConfig(view, args.getString(0));
        break;
      }
      case "carThreeTabPanelClick": {
        // Both indices are read as ints: index 0 becomes selectIndex and index 1 becomes subIndex.
        mViewManager.carThreeTabPanelClick(view, args.getInt(0), args.getInt(1));
        break;
      }
    }
  }
  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // With no navigation-specific props, every property, including the standard view ones, is
    // handled by the base delegate.
    super.setProperty(view, propName, value);
  }
}
