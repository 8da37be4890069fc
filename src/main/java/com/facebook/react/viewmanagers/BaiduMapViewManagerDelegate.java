/*
 * Turns view commands, identified by name, into calls on the typed view manager. Each positional
 * argument is read from the ReadableArray by index with a String, double or boolean getter.
 * Property updates are left entirely to the base delegate, and a command name that matches no case
 * is ignored without error. Five commands take no arguments and never read args: clear,
 * initMapV3Listener, removeDynamicPolygonAndTag, removeAllAnnotation and removeHeatMap.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * U must be both a BaseViewManager and a BaiduMapViewManagerInterface. That double bound lets the
 * inherited mViewManager field call every command method used in receiveCommand.
 */
public class BaiduMapViewManagerDelegate<
    T extends View, U extends BaseViewManager<T, ? extends LayoutShadowNode> & BaiduMapViewManagerInterface<T>>
    extends BaseViewManagerDelegate<T, U> {
  public BaiduMapViewManagerDelegate(U viewManager) {
    super(viewManager);
  }

  @Override
  public void setProperty(T view, String propName, @Nullable Object value) {
    // Only the base view properties are handled here, and no map-specific property names are
    // matched.
    super.setProperty(view, propName, value);
  }

  @Override
  public void receiveCommand(T view, String commandName, @Nullable ReadableArray args) {
    // A switch on a String compares with equals, so command names are case-sensitive and must
    // match exactly what the JavaScript side sends.
    switch (commandName) {
      case "setRouteResultListener": {
        mViewManager.setRouteResultListener(view, args.getString(0));
        break;
      }
      case "setFenceTouchEventListener": {
        mViewManager.setFenceTouchEventListener(view, args.getString(0));
        break;
      }
      case "centerCoordinate": {
        mViewManager.centerCoordinate(view, args.getString(0));
        break;
      }
      case "clear": {
        mViewManager.clear(view);
        break;
      }
      case "addFenceTag": {
        // The argument order is fixed by index: a string at 0, a double at 1 and a string at 2.
        // Each value must sit at that position with that type for the getter to read it.
        mViewManager.addFenceTag(view, args.getString(0), args.getDouble(1), args.getString(2));
        break;
      }
      case "showsUserLocation": {
        mViewManager.showsUserLocation(view, args.getBoolean(0));
        break;
      }
      case "addPolygon": {
        // This is one of the few commands mixing types: two strings followed by a boolean at index
        // 2.
        mViewManager.addPolygon(view, args.getString(0), args.getString(1), args.getBoolean(2));
        break;
      }
      case "removePolygonById": {
        mViewManager.removePolygonById(view, args.getString(0));
        break;
      }
      case "setMapStatusChangeStartListener": {
        mViewManager.setMapStatusChangeStartListener(view, args.getString(0));
        break;
      }
      case "searchPoi": {
        mViewManager.searchPoi(view, args.getString(0), args.getString(1));
        break;
      }
      case "setTrafficEnabled": {
        mViewManager.setTrafficEnabled(view, args.getBoolean(0));
        break;
      }
      case "removeAnnotation": {
        mViewManager.removeAnnotation(view, args.getString(0));
        break;
      }
      case "setZoomLevel": {
        // The zoom setters read a double, while zoomLevel, maxZoomLevel and minZoomLevel below
        // pass a string instead.
        mViewManager.setZoomLevel(view, args.getDouble(0));
        break;
      }
      case "calculateRideRoute": {
        mViewManager.calculateRideRoute(view, args.getString(0), args.getString(1));
        break;
      }
      case "drivingRoutePlan": {
        mViewManager.drivingRoutePlan(view, args.getString(0), args.getString(1), args.getString(2));
        break;
      }
      case "measureDistance": {
        mViewManager.measureDistance(view, args.getString(0), args.getString(1), args.getString(2));
        break;
      }
      case "setCenterCoordinate": {
        mViewManager.setCenterCoordinate(view, args.getString(0));
        break;
      }
      case "initMapV3Listener": {
        mViewManager.initMapV3Listener(view);
        break;
      }
      case "selectPolygonWithStatus": {
        // Reads the first argument as a string and the second as a double.
        mViewManager.selectPolygonWithStatus(view, args.getString(0), args.getDouble(1));
        break;
      }
      case "addTextAnnotationWithPopView": {
        mViewManager.addTextAnnotationWithPopView(view, args.getString(0), args.getString(1));
        break;
      }
      case "addFlyPolyline": {
        mViewManager.addFlyPolyline(view, args.getString(0), args.getString(1));
        break;
      }
      case "setFenceMoveEventListener": {
        mViewManager.setFenceMoveEventListener(view, args.getString(0));
        break;
      }
      case "showPolygonByIds": {
        mViewManager.showPolygonByIds(view, args.getString(0));
        break;
      }
      case "getDistanceFromCenter": {
        mViewManager.getDistanceFromCenter(view, args.getString(0));
        break;
      }
      case "setMapMoveEventListener": {
        mViewManager.setMapMoveEventListener(view, args.getString(0));
        break;
      }
      case "setBizConfig": {
        mViewManager.setBizConfig(view, args.getString(0));
        break;
      }
      case "removeFenceTag": {
        mViewManager.removeFenceTag(view, args.getString(0));
        break;
      }
      case "setRotateGesturesEnabled": {
        mViewManager.setRotateGesturesEnabled(view, args.getBoolean(0));
        break;
      }
      case "addPolygonWithId": {
        mViewManager.addPolygonWithId(view, args.getString(0), args.getString(1), args.getString(2));
        break;
      }
      case "calculateDriveRoute": {
        // The only four-argument command: a string, a boolean, a double and a string, in that
        // order.
        mViewManager.calculateDriveRoute(view, args.getString(0), args.getBoolean(1), args.getDouble(2), args.getString(3));
        break;
      }
      case "setMinZoomLevel": {
        mViewManager.setMinZoomLevel(view, args.getDouble(0));
        break;
      }
      case "addDynamicPolygonAndTag": {
        mViewManager.addDynamicPolygonAndTag(view, args.getString(0), args.getString(1));
        break;
      }
      case "removeGridTag": {
        mViewManager.removeGridTag(view, args.getString(0));
        break;
      }
      case "addPolygonWithStatus": {
        mViewManager.addPolygonWithStatus(view, args.getString(0), args.getString(1));
        break;
      }
      case "addBubbleAnnotation": {
        mViewManager.addBubbleAnnotation(view, args.getString(0));
        break;
      }
      case "addPolyline": {
        mViewManager.addPolyline(view, args.getString(0), args.getString(1));
        break;
      }
      case "setRegion": {
        mViewManager.setRegion(view, args.getString(0), args.getString(1));
        break;
      }
      case "removeCircle": {
        mViewManager.removeCircle(view, args.getString(0));
        break;
      }
      case "removeAllAnnotation": {
        mViewManager.removeAllAnnotation(view);
        break;
      }
      // Unlike setZoomLevel, this reads its single argument as a string rather than a double.
      case "zoomLevel": {
        mViewManager.zoomLevel(view, args.getString(0));
        break;
      }
      case "maxZoomLevel": {
        mViewManager.maxZoomLevel(view, args.getString(0));
        break;
      }
      case "pointAtPolygon": {
        mViewManager.pointAtPolygon(view, args.getString(0), args.getString(1));
        break;
      }
      case "setMaxZoomLevel": {
        mViewManager.setMaxZoomLevel(view, args.getDouble(0));
        break;
      }
      case "removeDynamicPolygonAndTag": {
        mViewManager.removeDynamicPolygonAndTag(view);
        break;
      }
      case "minZoomLevel": {
        mViewManager.minZoomLevel(view, args.getString(0));
        break;
      }
      case "setMapTouchEventListener": {
        mViewManager.setMapTouchEventListener(view, args.getString(0));
        break;
      }
      case "addCircle": {
        mViewManager.addCircle(view, args.getString(0));
        break;
      }
      case "addHeatMap": {
        mViewManager.addHeatMap(view, args.getString(0));
        break;
      }
      case "setMapLoadedEventListener": {
        mViewManager.setMapLoadedEventListener(view, args.getString(0));
        break;
      }
      case "getCurrentZoomLevel": {
        // Like the other commands, nothing is returned to the caller. The single string argument
        // is passed through unchanged.
        mViewManager.getCurrentZoomLevel(view, args.getString(0));
        break;
      }
      case "addHeatMapV3": {
        // Reads three string arguments, at indices 0, 1 and 2.
        mViewManager.addHeatMapV3(view, args.getString(0), args.getString(1), args.getString(2));
        break;
      }
      case "addAnnotation": {
        mViewManager.addAnnotation(view, args.getString(0), args.getString(1));
        break;
      }
      case "showsRealUserLocation": {
        mViewManager.showsRealUserLocation(view, args.getBoolean(0));
        break;
      }
      case "addHotMapPolygon": {
        mViewManager.addHotMapPolygon(view, args.getString(0), args.getString(1), args.getString(2));
        break;
      }
      case "removeHeatMap": {
        mViewManager.removeHeatMap(view);
        break;
      }
      case "setMapStatusChangeFinishListener": {
        mViewManager.setMapStatusChangeFinishListener(view, args.getString(0));
        break;
      }
      case "addGridTag": {
        // Reads two string arguments. As with every case, an unmatched command name falls through
        // without any call.
        mViewManager.addGridTag(view, args.getString(0), args.getString(1));
        break;
      }
    }
  }
}
