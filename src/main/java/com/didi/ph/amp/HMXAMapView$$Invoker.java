/*
 * Bridges script calls to an HMXAMapView. createView builds the view with an optional id taken
 * from the first argument, and invokeMethod matches the method name and turns the loosely typed
 * argument array into the Java types each HMXAMapView method takes. An object parameter arrives
 * either as a String, which is parsed with HMGsonUtil.fromJson when gI or gJ returns true for it,
 * or as an already built object, which is cast directly. A missing argument becomes null, 0 or
 * false. Void methods hand null back to the caller, while getters and measureDistance return their
 * value, and child operations turn numeric ids into HMBase views through anJ.
 */
package com.didi.ph.amp;

import com.amap.api.maps.model.LatLng;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.ph.amp.model.DDAnnotation;
import com.didi.ph.amp.model.DDBizConfigParams;
import com.didi.ph.amp.model.DDEdgePadding;
import com.didi.ph.amp.model.DDHotMapData;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.ph.amp.model.DDLineDescription;
import com.didi.ph.amp.model.DDRouteNaviInfo;
import com.didi.ph.amp.model.DDShapeDescription;
import com.didi.ph.amp.model.DDTexrDescription;
import com.didi.ph.amp.model.DDWeightLatLng;
import com.google.gson.reflect.TypeToken;

/**
 * Holds no state of its own; every call gets the target view and its arguments from the caller and
 * works only on those.
 */
public class HMXAMapView$$Invoker extends BaseInvoker {

    @Override
    public String getName() {
        // The same string as the @Component value on HMXAMapView, so both sides name the component
        // identically.
        return "HMXAMapView";
    }

    @Override
    protected Object b(JSValue jsThis, Object[] args) {
        // Forwards to createView, which stays overridable and typed to HMXAMapView.
        return createView(jsThis, args);
    }

    @Override
    protected Object d(Object viewObject, String methodName, Object[] args) {
        // The cast accepts only HMXAMapView instances; any other object passed as viewObject
        // throws ClassCastException before a method is matched.
        return invokeMethod((HMXAMapView) viewObject, methodName, args);
    }

    protected HMXAMapView createView(JSValue jsThis, Object[] args) {
        // Any first argument is turned into text, so a numeric 42 becomes "42"; an absent or null
        // first argument leaves the view without an id.
        String id = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
        return new HMXAMapView(mHummerContext, jsThis, id);
    }

    protected Object invokeMethod(HMXAMapView target, String methodName, Object[] args) {
        // Never reassigned, so every void branch below returns null to the script.
        Object result = null;
        switch (methodName) {
            case "setCenterCoordinate": {
                // The conversion pattern repeated below: a String argument is parsed into the
                // declared type when gI or gJ returns true for it, and any other value is cast, so
                // a wrong type throws ClassCastException. With no argument, p0 is null and
                // setCenterCoordinate logs and returns.
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                target.setCenterCoordinate(p0);
                return result;
            }
            case "getCenterCoordinate": {
                // The DDLatLng is returned as is and converted for the script by the caller.
                return target.getCenterCoordinate();
            }
            case "setZoomLevel": {
                // Casting to Number accepts Integer, Long or Double from the engine, so 15 and
                // 15.5 both work; an absent value becomes 0, which setZoomLevel then checks
                // against the map's zoom range.
                float p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).floatValue() : 0;
                target.setZoomLevel(p0);
                return result;
            }
            case "getZoomLevel": {
                return target.getZoomLevel();
            }
            case "addAnnotation": {
                // The annotation's tag is what later calls use to find the marker again, so the
                // same tag must be sent to removeAnnotation or updateAnnotationCoordinate.
                DDAnnotation p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[0])) : null;
                // Both callbacks are optional and pass through as null; without the first one
                // addAnnotation does not open an info window for the marker.
                JSCallback p1 = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                JSCallback p2 = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                target.addAnnotation(p0, p1, p2);
                return result;
            }
            case "removeAnnotation": {
                DDAnnotation p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[0])) : null;
                target.removeAnnotation(p0);
                return result;
            }
            case "notifyAnnotationViewChanged": {
                DDAnnotation p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[0])) : null;
                target.notifyAnnotationViewChanged(p0);
                return result;
            }
            case "updateAnnotationCoordinate": {
                // Only the annotation's tag is used to find the marker; the second argument
                // carries the new position.
                DDAnnotation p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[0])) : null;
                DDLatLng p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[1])) : null;
                target.updateAnnotationCoordinate(p0, p1);
                return result;
            }
            case "setRegion": {
                // The array TypeToken lets a JSON array string become DDLatLng[] directly; a
                // script array that is not a String must already be a DDLatLng[] or the cast
                // fails.
                DDLatLng[] p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng[]>() {
                }.getType()) : (DDLatLng[]) (args[0])) : null;
                // A null padding is allowed and makes setRegion fit the bounds with no padding.
                DDEdgePadding p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDEdgePadding>() {
                }.getType()) : (DDEdgePadding) (args[1])) : null;
                target.setRegion(p0, p1);
                return result;
            }
            case "addRegionChangedListener": {
                // Same optional callback conversion as above; a null callback makes
                // addRegionChangedListener return without changing the listener.
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.addRegionChangedListener(p0);
                return result;
            }
            case "clear": {
                target.clear();
                return result;
            }
            case "getMaxZoomLevel": {
                return target.getMaxZoomLevel();
            }
            case "getMinZoomLevel": {
                return target.getMinZoomLevel();
            }
            case "setTrafficEnabled": {
                // Only a real Boolean is accepted; a String such as "true" throws
                // ClassCastException, and a missing argument becomes false, which turns traffic
                // off.
                boolean p0 = args.length > 0 && args[0] != null ? ((Boolean) args[0]).booleanValue() : false;
                target.setTrafficEnabled(p0);
                return result;
            }
            case "setZoomGesturesEnabled": {
                boolean p0 = args.length > 0 && args[0] != null ? ((Boolean) args[0]).booleanValue() : false;
                target.setZoomGesturesEnabled(p0);
                return result;
            }
            case "setScrollGesturesEnabled": {
                boolean p0 = args.length > 0 && args[0] != null ? ((Boolean) args[0]).booleanValue() : false;
                target.setScrollGesturesEnabled(p0);
                return result;
            }
            case "setCompassEnabled": {
                boolean p0 = args.length > 0 && args[0] != null ? ((Boolean) args[0]).booleanValue() : false;
                target.setCompassEnabled(p0);
                return result;
            }
            case "showsUserLocation": {
                // With false, showsUserLocation does nothing, so hiding the location needs the
                // hiddenUserLocation case.
                boolean p0 = args.length > 0 && args[0] != null ? ((Boolean) args[0]).booleanValue() : false;
                target.showsUserLocation(p0);
                return result;
            }
            case "hiddenUserLocation": {
                target.hiddenUserLocation();
                return result;
            }
            case "addPolyline": {
                DDLatLng[] p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng[]>() {
                }.getType()) : (DDLatLng[]) (args[0])) : null;
                // The description is required: addPolyline returns without drawing when it is
                // null.
                DDLineDescription p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLineDescription>() {
                }.getType()) : (DDLineDescription) (args[1])) : null;
                target.addPolyline(p0, p1);
                return result;
            }
            case "addPolygon": {
                DDLatLng[] p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng[]>() {
                }.getType()) : (DDLatLng[]) (args[0])) : null;
                DDShapeDescription p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDShapeDescription>() {
                }.getType()) : (DDShapeDescription) (args[1])) : null;
                target.addPolygon(p0, p1);
                return result;
            }
            case "addHotMapPolygon": {
                // Three separate values: the cell data, its polygon style and its label style,
                // each parsed with the same String-or-object rule.
                DDHotMapData p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDHotMapData>() {
                }.getType()) : (DDHotMapData) (args[0])) : null;
                DDShapeDescription p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDShapeDescription>() {
                }.getType()) : (DDShapeDescription) (args[1])) : null;
                DDTexrDescription p2 = args.length > 2 ? ((args[2] instanceof String && (HMGsonUtil.gI((String) args[2]) || HMGsonUtil.gJ((String) args[2]))) ? HMGsonUtil.fromJson((String) args[2], new TypeToken<DDTexrDescription>() {
                }.getType()) : (DDTexrDescription) (args[2])) : null;
                target.addHotMapPolygon(p0, p1, p2);
                return result;
            }
            case "setBizConfig": {
                // A null value here still reaches setBizConfig, which stores the null but keeps
                // the car info already set on the navigation singleton.
                DDBizConfigParams p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDBizConfigParams>() {
                }.getType()) : (DDBizConfigParams) (args[0])) : null;
                target.setBizConfig(p0);
                return result;
            }
            case "calculateDriveRoute": {
                DDLatLng[] p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng[]>() {
                }.getType()) : (DDLatLng[]) (args[0])) : null;
                // Missing trailing arguments become false and 0, and both are passed on unchanged
                // with the point array.
                boolean p1 = args.length > 1 && args[1] != null ? ((Boolean) args[1]).booleanValue() : false;
                // The int goes through as the last argument of the navigation SDK's drive-route
                // call.
                int p2 = args.length > 2 && args[2] != null ? ((Number) args[2]).intValue() : 0;
                target.calculateDriveRoute(p0, p1, p2);
                return result;
            }
            case "calculateRideRoute": {
                // Ride and walk routes take exactly two single points, unlike the drive case,
                // which takes an array with optional waypoints.
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                DDLatLng p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[1])) : null;
                target.calculateRideRoute(p0, p1);
                return result;
            }
            case "calculateWalkRoute": {
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                DDLatLng p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[1])) : null;
                target.calculateWalkRoute(p0, p1);
                return result;
            }
            case "setMapMoveEventListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setMapMoveEventListener(p0);
                return result;
            }
            case "setMapTouchEventListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setMapTouchEventListener(p0);
                return result;
            }
            case "setRouteResultListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setRouteResultListener(p0);
                return result;
            }
            case "setNaviResultListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setNaviResultListener(p0);
                return result;
            }
            case "setNaviTtsListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setNaviTtsListener(p0);
                return result;
            }
            case "setReCalculateDriveRouteListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setReCalculateDriveRouteListener(p0);
                return result;
            }
            case "setReCalculateRouteForTrafficJamListener": {
                JSCallback p0 = args.length > 0 && args[0] != null ? (JSCallback) args[0] : null;
                target.setReCalculateRouteForTrafficJamListener(p0);
                return result;
            }
            case "startLightNavigation": {
                // String.valueOf lets a numeric route id from the script, such as 12, arrive as
                // "12", which startLightNavigation turns back into an Integer.
                String p0 = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                DDAnnotation p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[1])) : null;
                DDAnnotation p2 = args.length > 2 ? ((args[2] instanceof String && (HMGsonUtil.gI((String) args[2]) || HMGsonUtil.gJ((String) args[2]))) ? HMGsonUtil.fromJson((String) args[2], new TypeToken<DDAnnotation>() {
                }.getType()) : (DDAnnotation) (args[2])) : null;
                // Two optional callbacks follow the two annotations; each is attached to the
                // matching start or end marker only when it is non-null.
                JSCallback p3 = args.length > 3 && args[3] != null ? (JSCallback) args[3] : null;
                JSCallback p4 = args.length > 4 && args[4] != null ? (JSCallback) args[4] : null;
                target.startLightNavigation(p0, p1, p2, p3, p4);
                return result;
            }
            case "stopLightNavigation": {
                target.stopLightNavigation();
                return result;
            }
            case "exitNavi": {
                target.exitNavi();
                return result;
            }
            case "startNavigation": {
                // An absent argument becomes 0 and is still used to launch the navigation
                // activity.
                int p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                target.startNavigation(p0);
                return result;
            }
            case "startNaviCompositeManager": {
                DDRouteNaviInfo p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDRouteNaviInfo>() {
                }.getType()) : (DDRouteNaviInfo) (args[0])) : null;
                // Waypoints come as an array; a null or empty array leads to a route with no
                // middle points.
                DDRouteNaviInfo[] p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDRouteNaviInfo[]>() {
                }.getType()) : (DDRouteNaviInfo[]) (args[1])) : null;
                DDRouteNaviInfo p2 = args.length > 2 ? ((args[2] instanceof String && (HMGsonUtil.gI((String) args[2]) || HMGsonUtil.gJ((String) args[2]))) ? HMGsonUtil.fromJson((String) args[2], new TypeToken<DDRouteNaviInfo>() {
                }.getType()) : (DDRouteNaviInfo) (args[2])) : null;
                target.startNaviCompositeManager(p0, p1, p2);
                return result;
            }
            case "addHeatMap": {
                // Each element carries a position and a count that becomes the heat weight.
                DDWeightLatLng[] p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDWeightLatLng[]>() {
                }.getType()) : (DDWeightLatLng[]) (args[0])) : null;
                target.addHeatMap(p0);
                return result;
            }
            case "addMakerText": {
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                DDTexrDescription p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDTexrDescription>() {
                }.getType()) : (DDTexrDescription) (args[1])) : null;
                target.addMakerText(p0, p1);
                return result;
            }
            case "setMapType": {
                int p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                target.setMapType(p0);
                return result;
            }
            case "searchPoi": {
                // This case takes the map SDK's own LatLng rather than DDLatLng, so a JSON string
                // must match that class's field names.
                LatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<LatLng>() {
                }.getType()) : (LatLng) (args[0])) : null;
                JSCallback p1 = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                target.searchPoi(p0, p1);
                return result;
            }
            case "moveTo": {
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                // A missing zoom becomes 0 and is passed to moveTo without a range check.
                float p1 = args.length > 1 && args[1] != null ? ((Number) args[1]).floatValue() : 0;
                target.moveTo(p0, p1);
                return result;
            }
            case "getCameraPosition": {
                // Returns null when the map has no camera position, otherwise a DDCameraPosition
                // copy.
                return target.getCameraPosition();
            }
            case "measureDistance": {
                DDLatLng p0 = args.length > 0 ? ((args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0]))) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[0])) : null;
                DDLatLng p1 = args.length > 1 ? ((args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1]))) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLatLng>() {
                }.getType()) : (DDLatLng) (args[1])) : null;
                // Returns the float distance boxed, unlike the void cases.
                return target.measureDistance(p0, p1);
            }
            case "appendChild": {
                // Child views come in as numeric ids, looked up with anJ.get and cast to HMBase; a
                // missing id becomes 0 and is looked up the same way.
                long p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
                target.appendChild((HMBase) anJ.get(p0));
                return result;
            }
            case "removeChild": {
                long p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
                target.removeChild((HMBase) anJ.get(p0));
                return result;
            }
            case "removeAll": {
                target.removeAll();
                return result;
            }
            case "insertBefore": {
                long p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
                long p1 = args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0;
                // Both ids are resolved the same way and passed in argument order.
                target.insertBefore((HMBase) anJ.get(p0), (HMBase) anJ.get(p1));
                return result;
            }
            case "replaceChild": {
                long p0 = args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
                long p1 = args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0;
                target.replaceChild((HMBase) anJ.get(p0), (HMBase) anJ.get(p1));
                return result;
            }
            case "getElementById": {
                String p0 = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                // Only this case returns a JSValue; it is taken from the element found for the id.
                return target.getElementById(p0).getJSValue();
            }
            case "layout": {
                target.layout();
                return result;
            }
            case "empty": {
                target.empty();
                return result;
            }
            default: {
                // An unknown method name falls through to the null return below.
                break;
            }
        }
        // Shared end for unmatched names.
        return null;
    }
}
