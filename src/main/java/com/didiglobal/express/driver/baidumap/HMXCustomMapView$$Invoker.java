/*
 * Turns calls that arrive from the script side by method name into calls on an HMXCustomMapView
 * component, converting each loosely typed argument array into the Java types the target method
 * takes. createInstance builds the component, getName supplies its fixed name, and invoke
 * dispatches through one string switch. Arguments are read by position: missing or null entries
 * fall back to null, false or zero, and structured values are either decoded from strings with
 * HMGsonUtil or cast as objects that are already built. Only a handful of cases hand a value back;
 * all others return null after the call.
 */
package com.didiglobal.express.driver.baidumap;

import com.baidu.mapapi.model.LatLng;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams;
import com.didi.hummerx.comp.lib.baidu.model.DDEdgePadding;
import com.didi.hummerx.comp.lib.baidu.model.DDHotMapData;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDLineDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDShapeDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDTexrDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDWeightLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DynamicInfo;
import com.didi.hummerx.comp.lib.baidu.model.TaskFenceInfo;
import com.didiglobal.express.driver.bean.HeatMapData;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The generic parameter binds this invoker to HMXCustomMapView, so createInstance must return that
 * type and invoke receives it as component; mHummerContext and mInstanceManager come from
 * BaseInvoker.
 */
public class HMXCustomMapView$$Invoker extends BaseInvoker<HMXCustomMapView> {

    /**
     * Builds the component from the inherited mHummerContext and the JS object it backs. A
     * present, non-null first argument is turned into text with String.valueOf, so a script number
     * 5 arrives as "5". An empty args array or a null first entry passes null instead.
     */
    @Override
    public HMXCustomMapView createInstance(JSValue newInstance, Object[] args) {
        return new HMXCustomMapView(mHummerContext, newInstance, (args.length > 0 && args[0] != null) ? String.valueOf(args[0]) : null);
    }

    /**
     * Returns a constant that matches the class's simple name; nothing here depends on instance
     * state.
     */
    @Override
    public String getName() {
        return "HMXCustomMapView";
    }

    /**
     * Matches the method string exactly, case by case. Each case reads args by index behind an
     * args.length check, so a call with fewer arguments than the target method takes still goes
     * through, with defaults for the tail. Cases that end in break, and names not listed at all,
     * fall through to the final return null.
     */
    @Override
    public Object invoke(HMXCustomMapView component, String method, Object[] args) {
        switch (method) {
            case "showsUserLocation": {
                // A missing or null flag becomes false. A present value is unboxed directly as a
                // Boolean, so the script has to send a real boolean; 0 or 1 would not pass the
                // cast.
                boolean bool = false;
                if (args.length > 0) {
                    if (args[0] != null) bool = (boolean) args[0];
                }
                component.showsUserLocation(bool);
                break;
            }
            case "setBizConfig": {
                DDBizConfigParams bizConfigParams = null;
                if (args.length > 0) {
                    // The string path is taken only when args[0] is a String and HMGsonUtil.d or
                    // HMGsonUtil.c returns true for it; HMGsonUtil.a then decodes it against the
                    // DDBizConfigParams type captured by the anonymous TypeToken. Any other value,
                    // including null, is cast as it stands, so a null entry yields a null config.
                    // The same pattern recurs for every structured argument below.
                    bizConfigParams = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDBizConfigParams>() {
                    }.getType()) : (DDBizConfigParams) args[0];
                }
                component.setBizConfig(bizConfigParams);
                break;
            }
            case "setTrafficEnabled": {
                boolean bool = false;
                if (args.length > 0) {
                    if (args[0] != null) bool = (boolean) args[0];
                }
                component.setTrafficEnabled(bool);
                break;
            }
            case "setRotateGesturesEnabled": {
                boolean bool = false;
                if (args.length > 0) {
                    if (args[0] != null) bool = (boolean) args[0];
                }
                component.setRotateGesturesEnabled(bool);
                break;
            }
            // Takes four positional parameters: the route points, a flag, an int and a string.
            // Each one defaults on its own, so a call that passes only points gives false, 0 and
            // null for the rest.
            case "calculateDriveRoute": {
                DDLatLng[] points = null;
                if (args.length > 0) {
                    // The TypeToken carries the array type DDLatLng[], so a string holding a list
                    // of points decodes straight into an array.
                    points = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng[]>() {
                    }.getType()) : (DDLatLng[]) args[0];
                }
                boolean bool = false;
                if (args.length > 1) {
                    if (args[1] != null) bool = (boolean) args[1];
                }
                int intValue = 0;
                if (args.length > 2) {
                    // Any Number is accepted and truncated by intValue, so 2.9 sent from the
                    // script becomes 2.
                    if (args[2] != null) intValue = ((Number) args[2]).intValue();
                }
                String string = null;
                if (args.length > 3) {
                    // String.valueOf turns non-string values into text, for example 42 becomes
                    // "42"; the null check keeps a null entry as null instead of producing the
                    // text "null".
                    if (args[3] != null) string = String.valueOf(args[3]);
                }
                component.calculateDriveRoute(points, bool, intValue, string);
                break;
            }
            case "setMaxZoomLevel": {
                int intValue = 0;
                if (args.length > 0) {
                    // Zoom bounds are truncated to int, so 18.7 becomes 18, unlike setZoomLevel
                    // below.
                    if (args[0] != null) intValue = ((Number) args[0]).intValue();
                }
                component.setMaxZoomLevel(intValue);
                break;
            }
            case "setZoomLevel": {
                float floatValue = 0f;
                if (args.length > 0) {
                    // The zoom level keeps its fraction: 15.5 from the script arrives as 15.5f.
                    if (args[0] != null) floatValue = ((Number) args[0]).floatValue();
                }
                component.setZoomLevel(floatValue);
                break;
            }
            // One BaiduAnnotation, decoded from a string or passed through as an object, is the
            // whole argument list.
            case "addBubbleAnnotation": {
                BaiduAnnotation bubbleAnnotation = null;
                if (args.length > 0) {
                    bubbleAnnotation = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<BaiduAnnotation>() {
                    }.getType()) : (BaiduAnnotation) args[0];
                }
                component.addBubbleAnnotation(bubbleAnnotation);
                break;
            }
            case "setMinZoomLevel": {
                int intValue = 0;
                if (args.length > 0) {
                    if (args[0] != null) intValue = ((Number) args[0]).intValue();
                }
                component.setMinZoomLevel(intValue);
                break;
            }
            case "setCenterCoordinate": {
                DDLatLng setCenterCoordinate = null;
                if (args.length > 0) {
                    // A single DDLatLng, not an array, is decoded here; a null or absent entry
                    // reaches setCenterCoordinate as null.
                    setCenterCoordinate = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng>() {
                    }.getType()) : (DDLatLng) args[0];
                }
                component.setCenterCoordinate(setCenterCoordinate);
                break;
            }
            // Ignores args and returns the component's value to the caller unchanged; no
            // conversion happens in this class.
            case "getCenterCoordinate":
                return component.getCenterCoordinate();
            // Three independent decodings: one route info, an array of them, then another single
            // one. Each position is checked separately, so any of them may be null while the
            // others are set.
            case "startFullScreenNavi": {
                DDRouteNaviInfo ddRouteNaviInfo = null;
                if (args.length > 0) {
                    ddRouteNaviInfo = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDRouteNaviInfo>() {
                    }.getType()) : (DDRouteNaviInfo) args[0];
                }
                DDRouteNaviInfo[] ddRouteNaviInfos = null;
                if (args.length > 1) {
                    ddRouteNaviInfos = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDRouteNaviInfo[]>() {
                    }.getType()) : (DDRouteNaviInfo[]) args[1];
                }
                DDRouteNaviInfo routeNaviInfo = null;
                if (args.length > 2) {
                    routeNaviInfo = (args[2] instanceof String) && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new TypeToken<DDRouteNaviInfo>() {
                    }.getType()) : (DDRouteNaviInfo) args[2];
                }
                component.startFullScreenNavi(ddRouteNaviInfo, ddRouteNaviInfos, routeNaviInfo);
                break;
            }
            case "exitNavi":
                component.exitNavi();
                break;
            // Returns the component's zoom level directly, as the result of invoke.
            case "getZoomLevel":
                return component.getZoomLevel();
            case "layout":
                component.layout();
                break;
            // Only hands the callback to the component; invoke itself returns null here, so any
            // answer is not delivered through the return value.
            case "getDistanceFromCenter": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.getDistanceFromCenter(jsCallback);
                break;
            }
            case "addPolygonWithStatus": {
                List<TaskFenceInfo> fencePolygonNeedStatus = null;
                if (args.length > 0) {
                    // List arguments skip the HMGsonUtil.d and HMGsonUtil.c check used elsewhere:
                    // any non-null entry is cast to String and decoded with HMGsonUtil.a. The
                    // anonymous TypeToken keeps the List<TaskFenceInfo> element type, which a
                    // plain class literal would lose to erasure.
                    if (args[0] != null)
                        fencePolygonNeedStatus = HMGsonUtil.a((String) args[0], new TypeToken<List<TaskFenceInfo>>() {
                        }.getType());
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback = (JSCallback) args[1];
                }
                component.addPolygonWithStatus(fencePolygonNeedStatus, jsCallback);
                break;
            }
            // A line given as a point array and a line style, both decoded the same way; either
            // may be absent and arrives as null.
            case "addFlyPolyline": {
                DDLatLng[] myDDLatLng = null;
                if (args.length > 0) {
                    myDDLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng[]>() {
                    }.getType()) : (DDLatLng[]) args[0];
                }
                DDLineDescription myDDLineDescription = null;
                if (args.length > 1) {
                    myDDLineDescription = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDLineDescription>() {
                    }.getType()) : (DDLineDescription) args[1];
                }
                component.addFlyPolyline(myDDLatLng, myDDLineDescription);
                break;
            }
            // Takes points, a shape style and a flag that defaults to false when missing or null.
            case "addPolygon": {
                DDLatLng[] myDDLatLng = null;
                if (args.length > 0) {
                    myDDLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng[]>() {
                    }.getType()) : (DDLatLng[]) args[0];
                }
                DDShapeDescription DDShapeDescription = null;
                if (args.length > 1) {
                    DDShapeDescription = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDShapeDescription>() {
                    }.getType()) : (DDShapeDescription) args[1];
                }
                boolean bool = false;
                if (args.length > 2) {
                    if (args[2] != null) bool = (boolean) args[2];
                }
                component.addPolygon(myDDLatLng, DDShapeDescription, bool);
                break;
            }
            // Weighted points are decoded as an array of DDWeightLatLng; absent input passes null.
            case "addHeatMap": {
                DDWeightLatLng[] myDDWeightLatLngs = null;
                if (args.length > 0) {
                    myDDWeightLatLngs = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDWeightLatLng[]>() {
                    }.getType()) : (DDWeightLatLng[]) args[0];
                }
                component.addHeatMap(myDDWeightLatLngs);
                break;
            }
            // The annotation is followed by two callbacks at positions 1 and 2, handed on in that
            // order; each may be absent on its own, so a call with only the annotation passes two
            // nulls.
            case "addAnnotation": {
                BaiduAnnotation baiduAnnotation = null;
                if (args.length > 0) {
                    baiduAnnotation = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<BaiduAnnotation>() {
                    }.getType()) : (BaiduAnnotation) args[0];
                }
                JSCallback jsCallback1 = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback1 = (JSCallback) args[1];
                }
                JSCallback jsCallback2 = null;
                if (args.length > 2) {
                    if (args[2] != null) jsCallback2 = (JSCallback) args[2];
                }
                component.addAnnotation(baiduAnnotation, jsCallback1, jsCallback2);
                break;
            }
            // Takes a position, a text style and a float that keeps its fraction; a missing float
            // becomes 0f.
            case "addMakerText": {
                DDLatLng latLng = null;
                if (args.length > 0) {
                    latLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng>() {
                    }.getType()) : (DDLatLng) args[0];
                }
                DDTexrDescription DDTexrDescription = null;
                if (args.length > 1) {
                    DDTexrDescription = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDTexrDescription>() {
                    }.getType()) : (DDTexrDescription) args[1];
                }
                float floatValue = 0f;
                if (args.length > 2) {
                    if (args[2] != null) floatValue = ((Number) args[2]).floatValue();
                }
                component.addMakerText(latLng, DDTexrDescription, floatValue);
                break;
            }
            // Mixes three forms: the id as text, the shapes as List<DDLatLng[]> always decoded
            // from a string, and the style through the usual string-or-object path.
            case "addPolygonWithId": {
                String polygonId = null;
                if (args.length > 0) {
                    if (args[0] != null) polygonId = String.valueOf(args[0]);
                }
                List<DDLatLng[]> myDDLatLngs = null;
                if (args.length > 1) {
                    if (args[1] != null)
                        myDDLatLngs = HMGsonUtil.a((String) args[1], new TypeToken<List<DDLatLng[]>>() {
                        }.getType());
                }
                DDShapeDescription shapeDescription = null;
                if (args.length > 2) {
                    shapeDescription = (args[2] instanceof String) && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new TypeToken<DDShapeDescription>() {
                    }.getType()) : (DDShapeDescription) args[2];
                }
                component.addPolygonWithId(polygonId, myDDLatLngs, shapeDescription);
                break;
            }
            case "showPolygonByIds": {
                String[] strings = null;
                if (args.length > 0) {
                    // The ids can come either as a string decoded into String[] or as an array
                    // passed through directly.
                    strings = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<String[]>() {
                    }.getType()) : (String[]) args[0];
                }
                component.showPolygonByIds(strings);
                break;
            }
            // The fence info is decoded as one TaskFenceInfo; the int that follows defaults to 0
            // when missing.
            case "selectPolygonWithStatus": {
                TaskFenceInfo fencePolygonNeedStatus = null;
                if (args.length > 0) {
                    fencePolygonNeedStatus = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<TaskFenceInfo>() {
                    }.getType()) : (TaskFenceInfo) args[0];
                }
                int intValue = 0;
                if (args.length > 1) {
                    if (args[1] != null) intValue = ((Number) args[1]).intValue();
                }
                component.selectPolygonWithStatus(fencePolygonNeedStatus, intValue);
                break;
            }
            // This case uses LatLng from the Baidu SDK model package rather than DDLatLng, so a
            // decoded string is shaped after that class.
            case "pointAtPolygon": {
                LatLng myChangeLatLng = null;
                if (args.length > 0) {
                    myChangeLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<LatLng>() {
                    }.getType()) : (LatLng) args[0];
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback = (JSCallback) args[1];
                }
                component.pointAtPolygon(myChangeLatLng, jsCallback);
                break;
            }
            // Same list decoding as addPolygonWithStatus, followed by an int defaulting to 0 and a
            // callback at position 2.
            case "addFenceTag": {
                List<TaskFenceInfo> fencePolygonNeedStatus = null;
                if (args.length > 0) {
                    if (args[0] != null)
                        fencePolygonNeedStatus = HMGsonUtil.a((String) args[0], new TypeToken<List<TaskFenceInfo>>() {
                        }.getType());
                }
                int intValue = 0;
                if (args.length > 1) {
                    if (args[1] != null) intValue = ((Number) args[1]).intValue();
                }
                JSCallback jsCallback2 = null;
                if (args.length > 2) {
                    if (args[2] != null) jsCallback2 = (JSCallback) args[2];
                }
                component.addFenceTag(fencePolygonNeedStatus, intValue, jsCallback2);
                break;
            }
            // The fence list is decoded from a string only; a missing entry reaches removeFenceTag
            // as null.
            case "removeFenceTag": {
                List<TaskFenceInfo> fencePolygonNeedStatus = null;
                if (args.length > 0) {
                    if (args[0] != null)
                        fencePolygonNeedStatus = HMGsonUtil.a((String) args[0], new TypeToken<List<TaskFenceInfo>>() {
                        }.getType());
                }
                component.removeFenceTag(fencePolygonNeedStatus);
                break;
            }
            // One DynamicInfo object plus an optional callback; either may arrive as null.
            case "addDynamicPolygonAndTag": {
                DynamicInfo dynamicInfo = null;
                if (args.length > 0) {
                    dynamicInfo = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DynamicInfo>() {
                    }.getType()) : (DynamicInfo) args[0];
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback = (JSCallback) args[1];
                }
                component.addDynamicPolygonAndTag(dynamicInfo, jsCallback);
                break;
            }
            // Takes no arguments; anything in args is ignored.
            case "removeDynamicPolygonAndTag":
                component.removeDynamicPolygonAndTag();
                break;
            // Passing null or leaving the argument out hands null to the component as the
            // listener.
            case "setRouteResultListener": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.setRouteResultListener(jsCallback);
                break;
            }
            // The annotations are always read as a string and decoded into List<BaiduAnnotation>,
            // the TypeToken keeping the element type.
            case "addGridTag": {
                List<BaiduAnnotation> annotations = null;
                if (args.length > 0) {
                    if (args[0] != null)
                        annotations = HMGsonUtil.a((String) args[0], new TypeToken<List<BaiduAnnotation>>() {
                        }.getType());
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback = (JSCallback) args[1];
                }
                component.addGridTag(annotations, jsCallback);
                break;
            }
            // Same decoding as addGridTag but without a callback.
            case "removeGridTag": {
                List<BaiduAnnotation> annotations = null;
                if (args.length > 0) {
                    if (args[0] != null)
                        annotations = HMGsonUtil.a((String) args[0], new TypeToken<List<BaiduAnnotation>>() {
                        }.getType());
                }
                component.removeGridTag(annotations);
                break;
            }
            // Listener setters read a single optional callback at position 0; null or absent
            // becomes null.
            case "setMapTouchEventListener": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.setMapTouchEventListener(jsCallback);
                break;
            }
            case "setMapMoveEventListener": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.setMapMoveEventListener(jsCallback);
                break;
            }
            case "setFenceMoveEventListener": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.setFenceMoveEventListener(jsCallback);
                break;
            }
            // The id is converted to text, so a numeric id 7 is passed as "7".
            case "removePolygonById": {
                String polygonId = null;
                if (args.length > 0) {
                    if (args[0] != null) polygonId = String.valueOf(args[0]);
                }
                component.removePolygonById(polygonId);
                break;
            }
            // A circle is described by a BaiduAnnotation decoded in the usual way.
            case "addCircle": {
                BaiduAnnotation baiduAnnotation = null;
                if (args.length > 0) {
                    baiduAnnotation = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<BaiduAnnotation>() {
                    }.getType()) : (BaiduAnnotation) args[0];
                }
                component.addCircle(baiduAnnotation);
                break;
            }
            // Same argument shape as addFlyPolyline: a point array and a line style.
            case "addPolyline": {
                DDLatLng[] myDDLatLng = null;
                if (args.length > 0) {
                    myDDLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng[]>() {
                    }.getType()) : (DDLatLng[]) args[0];
                }
                DDLineDescription DDLineDescription = null;
                if (args.length > 1) {
                    DDLineDescription = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDLineDescription>() {
                    }.getType()) : (DDLineDescription) args[1];
                }
                component.addPolyline(myDDLatLng, DDLineDescription);
                break;
            }
            // Takes no arguments and passes nothing on.
            case "removeAll":
                component.removeAll();
                break;
            // Like pointAtPolygon, a Baidu SDK LatLng plus an optional callback.
            case "searchPoi": {
                LatLng myChangeLatLng = null;
                if (args.length > 0) {
                    myChangeLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<LatLng>() {
                    }.getType()) : (LatLng) args[0];
                }
                JSCallback jsCallback = null;
                if (args.length > 1) {
                    if (args[1] != null) jsCallback = (JSCallback) args[1];
                }
                component.searchPoi(myChangeLatLng, jsCallback);
                break;
            }
            case "setMapLoadedEventListener": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.setMapLoadedEventListener(jsCallback);
                break;
            }
            // Three structured arguments, each decoded or cast on its own: the hot map data, a
            // shape style and a text style.
            case "addHotMapPolygon": {
                DDHotMapData DDHotMapData = null;
                if (args.length > 0) {
                    DDHotMapData = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDHotMapData>() {
                    }.getType()) : (DDHotMapData) args[0];
                }
                DDShapeDescription DDShapeDescription = null;
                if (args.length > 1) {
                    DDShapeDescription = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDShapeDescription>() {
                    }.getType()) : (DDShapeDescription) args[1];
                }
                DDTexrDescription DDTexrDescription = null;
                if (args.length > 2) {
                    DDTexrDescription = (args[2] instanceof String) && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new TypeToken<DDTexrDescription>() {
                    }.getType()) : (DDTexrDescription) args[2];
                }
                component.addHotMapPolygon(DDHotMapData, DDShapeDescription, DDTexrDescription);
                break;
            }
            // Removal takes the same BaiduAnnotation form used when adding, decoded the same way.
            case "removeAnnotation": {
                BaiduAnnotation baiduAnnotation = null;
                if (args.length > 0) {
                    baiduAnnotation = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<BaiduAnnotation>() {
                    }.getType()) : (BaiduAnnotation) args[0];
                }
                component.removeAnnotation(baiduAnnotation);
                break;
            }
            // Mirrors addCircle, taking the same BaiduAnnotation form.
            case "removeCircle": {
                BaiduAnnotation baiduAnnotation = null;
                if (args.length > 0) {
                    baiduAnnotation = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<BaiduAnnotation>() {
                    }.getType()) : (BaiduAnnotation) args[0];
                }
                component.removeCircle(baiduAnnotation);
                break;
            }
            // Unlike getZoomLevel, this case returns null from invoke and only passes the callback
            // to the component.
            case "getCurrentZoomLevel": {
                JSCallback jsCallback = null;
                if (args.length > 0) {
                    if (args[0] != null) jsCallback = (JSCallback) args[0];
                }
                component.getCurrentZoomLevel(jsCallback);
                break;
            }
            // A point array and padding, both decoded in the usual way; either may be null.
            case "setRegion": {
                DDLatLng[] myDDLatLng = null;
                if (args.length > 0) {
                    myDDLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng[]>() {
                    }.getType()) : (DDLatLng[]) args[0];
                }
                DDEdgePadding DDEdgePadding = null;
                if (args.length > 1) {
                    DDEdgePadding = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDEdgePadding>() {
                    }.getType()) : (DDEdgePadding) args[1];
                }
                component.setRegion(myDDLatLng, DDEdgePadding);
                break;
            }
            // The heat data is decoded into List<HeatMapData> from this app's bean package and the
            // extra parameters into Map<String, String>, both only from strings; the callback sits
            // at position 2.
            case "addHeatMapV3": {
                List<HeatMapData> heatMapDatas = null;
                if (args.length > 0) {
                    if (args[0] != null)
                        heatMapDatas = HMGsonUtil.a((String) args[0], new TypeToken<List<HeatMapData>>() {
                        }.getType());
                }
                Map<String, String> map = null;
                if (args.length > 1) {
                    if (args[1] != null)
                        map = HMGsonUtil.a((String) args[1], new TypeToken<Map<String, String>>() {
                        }.getType());
                }
                JSCallback jsCallback = null;
                if (args.length > 2) {
                    if (args[2] != null) jsCallback = (JSCallback) args[2];
                }
                component.addHeatMapV3(heatMapDatas, map, jsCallback);
                break;
            }
            // Takes no arguments and passes nothing on.
            case "clear":
                component.clear();
                break;
            // Takes no arguments and passes nothing on.
            case "initMapV3Listener":
                component.initMapV3Listener();
                break;
            // Child views arrive as numeric ids read as long; the result of mInstanceManager.c for
            // that id is cast to HMBase before being passed to appendChild. A missing or null id
            // becomes 0L and is looked up the same way.
            case "appendChild": {
                long childId = 0L;
                if (args.length > 0) {
                    if (args[0] != null) childId = ((Number) args[0]).longValue();
                }
                component.appendChild((HMBase) this.mInstanceManager.c(childId));
                break;
            }
            case "empty":
                component.empty();
                break;
            // args[0] holds the node to insert and args[1] the existing node; both ids go through
            // mInstanceManager.c and a cast to HMBase, and are passed to insertBefore in that
            // order.
            case "insertBefore": {
                long childId = 0L;
                if (args.length > 0) {
                    if (args[0] != null) childId = ((Number) args[0]).longValue();
                }
                HMBase child = (HMBase) this.mInstanceManager.c(childId);
                long existingId = 0L;
                if (args.length > 1) {
                    if (args[1] != null) existingId = ((Number) args[1]).longValue();
                }
                component.insertBefore(child, (HMBase) this.mInstanceManager.c(existingId));
                break;
            }
            // Same two-id form as insertBefore: args[0] and args[1] are resolved in turn and
            // passed to replaceChild in that order.
            case "replaceChild": {
                long childId = 0L;
                if (args.length > 0) {
                    if (args[0] != null) childId = ((Number) args[0]).longValue();
                }
                HMBase child = (HMBase) this.mInstanceManager.c(childId);
                long existingId = 0L;
                if (args.length > 1) {
                    if (args[1] != null) existingId = ((Number) args[1]).longValue();
                }
                component.replaceChild(child, (HMBase) this.mInstanceManager.c(existingId));
                break;
            }
            // One id, resolved and cast the same way as in appendChild.
            case "removeChild": {
                long childId = 0L;
                if (args.length > 0) {
                    if (args[0] != null) childId = ((Number) args[0]).longValue();
                }
                component.removeChild((HMBase) this.mInstanceManager.c(childId));
                break;
            }
            // Both points are decoded as single DDLatLng values, and the component's result is
            // returned directly to the caller.
            case "measureDistance": {
                DDLatLng fromLatLng = null;
                if (args.length > 0) {
                    fromLatLng = (args[0] instanceof String) && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<DDLatLng>() {
                    }.getType()) : (DDLatLng) args[0];
                }
                DDLatLng toLatLng = null;
                if (args.length > 1) {
                    toLatLng = (args[1] instanceof String) && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new TypeToken<DDLatLng>() {
                    }.getType()) : (DDLatLng) args[1];
                }
                return component.measureDistance(fromLatLng, toLatLng);
            }
            // Returns the JSValue of the element found rather than the Java object, so the script
            // receives its own handle to it.
            case "getElementById": {
                String elementId = null;
                if (args.length > 0) {
                    if (args[0] != null) elementId = String.valueOf(args[0]);
                }
                return component.getElementById(elementId).getJSValue();
            }
        }
        // Reached by every case that ends in break and by any method name the switch does not
        // list, so unknown names yield null rather than an error.
        return null;
    }
}
