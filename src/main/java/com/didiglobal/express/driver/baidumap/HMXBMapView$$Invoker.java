/*
 * Forwards method calls from the script side, given by name, to an HMXBMapView instance. Each
 * entry of the untyped args array is converted into the parameter type the target method expects.
 * Trailing arguments that are missing become null, 0 or false, so a script may leave them out. A
 * model-typed parameter takes either a String that passes HMGsonUtil.d or HMGsonUtil.c, which is
 * handed to HMGsonUtil.a with a Gson TypeToken for that model type, or an object that is cast
 * directly. Child views arrive as numeric ids that are resolved through mInstanceManager.c.
 */
package com.didiglobal.express.driver.baidumap;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation;
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams;
import com.didi.hummerx.comp.lib.baidu.model.DDEdgePadding;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDLineDescription;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo;

import java.util.Map;

/**
 * 将 JS 侧对 HMXBMapView 的方法调用分发到对应的 Java 方法
 */
public class HMXBMapView$$Invoker extends BaseInvoker<HMXBMapView> {
    @Override
    public String getName() {
        return "HMXBMapView";
    }

    @Override
    public HMXBMapView createInstance(JSValue jsValue, Object[] args) {
        // When the first constructor argument is present and not null, String.valueOf turns it
        // into text, so a number 5 reaches the view as "5". With no arguments, the view receives
        // null.
        return new HMXBMapView(mHummerContext, jsValue, args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
    }

    /**
     * Matches the exact, case-sensitive method name. Only getElementById, getHeight,
     * getCenterCoordinate and getZoomLevel return a value. Every other case, and any name not
     * listed, leaves the switch and returns null without an error.
     */
    @SuppressWarnings({"unchecked", "TypeParameterExplicitlyExtendsObject"})
    @Override
    public Object invoke(HMXBMapView target, String method, Object[] args) {
        switch (method) {
            case "exitNavi":
                target.exitNavi();
                break;
            case "setRouteResultListener":
                // Each listener argument is cast to JSCallback. When it is absent or null, null is
                // passed to the setter unchanged.
                target.setRouteResultListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null);
                break;
            case "removeAllAnnotation":
                target.removeAllAnnotation();
                break;
            case "appendChild":
                // The child is given as a numeric id. longValue() accepts any Number, and a
                // missing id resolves id 0 through mInstanceManager.c before the cast to HMBase.
                target.appendChild((com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0));
                break;
            case "calculateRideRoute":
                // If args[0] is a String for which HMGsonUtil.d or HMGsonUtil.c holds, it goes to
                // HMGsonUtil.a with the DDLatLng[] token. Otherwise it is cast to DDLatLng[]. A
                // null args[0] is not a String, so the cast yields null. The second value defaults
                // to 0, and a script value of 2.0 arrives as 2 through intValue().
                target.calculateRideRoute(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDLatLng[]>() {}.getType()) : (DDLatLng[]) args[0] : null,
                        args.length > 1 && args[1] != null ? ((Number) args[1]).intValue() : 0);
                break;
            case "setSelectResultListener":
                target.setSelectResultListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null);
                break;
            case "startNaviCompositeManagerV2":
                // The three route arguments use the same string-or-object conversion, and the
                // middle one is an array. A non-null fourth argument is cast to String before
                // HMGsonUtil.a runs with a Map<String, Object> token, so it has to be a String.
                target.startNaviCompositeManagerV2(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[0] : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo[]>() {}.getType()) : (DDRouteNaviInfo[]) args[1] : null,
                        args.length > 2 ? args[2] instanceof String && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[2] : null,
                        args.length > 3 && args[3] != null ? (Map) HMGsonUtil.a((String) args[3], new com.google.gson.reflect.TypeToken<Map<String, Object>>() {}.getType()) : null);
                break;
            case "setExitNaviListener":
                target.setExitNaviListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null);
                break;
            case "startLightNavigation":
                // The first argument is turned into text. Indexes 1 and 2 are annotations
                // converted as above, and indexes 3 and 4 are callbacks, each null when absent.
                target.startLightNavigation(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<BaiduAnnotation>() {}.getType()) : (BaiduAnnotation) args[1] : null,
                        args.length > 2 ? args[2] instanceof String && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new com.google.gson.reflect.TypeToken<BaiduAnnotation>() {}.getType()) : (BaiduAnnotation) args[2] : null,
                        args.length > 3 && args[3] != null ? (com.didi.hummer.core.engine.JSCallback) args[3] : null,
                        args.length > 4 && args[4] != null ? (com.didi.hummer.core.engine.JSCallback) args[4] : null);
                break;
            case "addAnnotation":
                // The annotation is converted first. The two callbacks after it are each null when
                // left out.
                target.addAnnotation(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<BaiduAnnotation>() {}.getType()) : (BaiduAnnotation) args[0] : null,
                        args.length > 1 && args[1] != null ? (com.didi.hummer.core.engine.JSCallback) args[1] : null,
                        args.length > 2 && args[2] != null ? (com.didi.hummer.core.engine.JSCallback) args[2] : null);
                break;
            case "startMarketMap":
                target.startMarketMap(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setZoomLevel":
                // floatValue() narrows any script number, so 15 arrives as 15.0f. With no argument
                // the zoom level is set to 0.
                target.setZoomLevel(args.length > 0 && args[0] != null ? ((Number) args[0]).floatValue() : 0);
                break;
            case "layout":
                target.layout();
                break;
            case "calculateDriveRoute":
                // Index 1 is unboxed by a cast, so when present it must be a Boolean, and when
                // absent it is false. Indexes 2 and 4 are ints cut down by intValue(), so 3.7
                // becomes 3. Index 3 is turned into text.
                target.calculateDriveRoute(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDLatLng[]>() {}.getType()) : (DDLatLng[]) args[0] : null,
                        args.length > 1 && args[1] != null ? (boolean) args[1] : false,
                        args.length > 2 && args[2] != null ? ((Number) args[2]).intValue() : 0,
                        args.length > 3 && args[3] != null ? String.valueOf(args[3]) : null,
                        args.length > 4 && args[4] != null ? ((Number) args[4]).intValue() : 0);
                break;
            case "setStartNaviListener":
                target.setStartNaviListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null);
                break;
            case "removeAnnotation":
                target.removeAnnotation(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<BaiduAnnotation>() {}.getType()) : (BaiduAnnotation) args[0] : null);
                break;
            case "stopLightNavigation":
                target.stopLightNavigation();
                break;
            case "addPolyline":
                // The points and the DDLineDescription each take the string-or-object path on
                // their own, so one can be sent as text and the other as an object.
                target.addPolyline(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDLatLng[]>() {}.getType()) : (DDLatLng[]) args[0] : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<DDLineDescription>() {}.getType()) : (DDLineDescription) args[1] : null);
                break;
            case "setReCalculateDriveRouteListener":
                target.setReCalculateDriveRouteListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null);
                break;
            case "removeChild":
                // This is resolved like appendChild, so a missing id looks up id 0.
                target.removeChild((com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0));
                break;
            case "setCenterCoordinate":
                target.setCenterCoordinate(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDLatLng>() {}.getType()) : (DDLatLng) args[0] : null);
                break;
            case "getElementById":
                // The element's JSValue is returned rather than the Java object, so the script
                // receives its own handle. The id is turned into text before the lookup.
                return target.getElementById(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null).getJSValue();
            case "clear":
                target.clear();
                break;
            case "empty":
                target.empty();
                break;
            case "setNaviResultListener":
                // The callback is followed by an int, which is 0 when it is absent.
                target.setNaviResultListener(args.length > 0 && args[0] != null ? (com.didi.hummer.core.engine.JSCallback) args[0] : null,
                        args.length > 1 && args[1] != null ? ((Number) args[1]).intValue() : 0);
                break;
            case "insertBefore":
                // Both arguments are ids resolved in order through mInstanceManager.c. An absent
                // one uses id 0.
                target.insertBefore((com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0),
                        (com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0));
                break;
            case "setHeight":
                target.setHeight(args.length > 0 && args[0] != null ? ((Number) args[0]).floatValue() : 0);
                break;
            case "replaceChild":
                // Both views are resolved by id in the same way as insertBefore.
                target.replaceChild((com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0),
                        (com.didi.hummer.render.component.view.HMBase) mInstanceManager.c(args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0));
                break;
            case "getHeight":
                // The result is boxed to Object and returned directly, skipping the final return
                // null.
                return target.getHeight();
            case "launchNavi":
                target.launchNavi(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null);
                break;
            case "setRegion":
                // The point array and the DDEdgePadding are converted independently.
                target.setRegion(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDLatLng[]>() {}.getType()) : (DDLatLng[]) args[0] : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<DDEdgePadding>() {}.getType()) : (DDEdgePadding) args[1] : null);
                break;
            case "startNaviCompositeManager":
                // The first three arguments match startNaviCompositeManagerV2. They are followed
                // by a boolean, false when absent, and a value turned into text, where V2 takes a
                // map.
                target.startNaviCompositeManager(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[0] : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo[]>() {}.getType()) : (DDRouteNaviInfo[]) args[1] : null,
                        args.length > 2 ? args[2] instanceof String && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[2] : null,
                        args.length > 3 && args[3] != null ? (boolean) args[3] : false,
                        args.length > 4 && args[4] != null ? String.valueOf(args[4]) : null);
                break;
            case "showsUserLocation":
                // With no argument, false is passed.
                target.showsUserLocation(args.length > 0 && args[0] != null ? (boolean) args[0] : false);
                break;
            case "removeAll":
                target.removeAll();
                break;
            case "getCenterCoordinate":
                return target.getCenterCoordinate();
            case "getZoomLevel":
                return target.getZoomLevel();
            case "startFullScreenNavi":
                // Only the three route arguments are taken, converted as in
                // startNaviCompositeManager.
                target.startFullScreenNavi(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[0] : null,
                        args.length > 1 ? args[1] instanceof String && (HMGsonUtil.d((String) args[1]) || HMGsonUtil.c((String) args[1])) ? HMGsonUtil.a((String) args[1], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo[]>() {}.getType()) : (DDRouteNaviInfo[]) args[1] : null,
                        args.length > 2 ? args[2] instanceof String && (HMGsonUtil.d((String) args[2]) || HMGsonUtil.c((String) args[2])) ? HMGsonUtil.a((String) args[2], new com.google.gson.reflect.TypeToken<DDRouteNaviInfo>() {}.getType()) : (DDRouteNaviInfo) args[2] : null);
                break;
            case "setBizConfig":
                // The DDBizConfigParams argument takes the string-or-object path.
                target.setBizConfig(args.length > 0 ? args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new com.google.gson.reflect.TypeToken<DDBizConfigParams>() {}.getType()) : (DDBizConfigParams) args[0] : null);
                break;

        }
        // Every void case and every unmatched name ends here, so the caller gets null both after a
        // successful call and for an unknown method.
        return null;
    }
}
