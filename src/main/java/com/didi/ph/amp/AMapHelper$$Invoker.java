/*
 * Lets script code call the static AMapHelper methods by name: b makes a new AMapHelper for each
 * script object, and d casts the target and passes the method name and raw argument array to
 * invokeHelperMethod. That method first maps the name to an index, then decodes the arguments for
 * that index and calls the matching static method. An argument can arrive as a native object or as
 * a string; a string that passes either HMGsonUtil check is parsed with fromJson into the expected
 * type.
 */
package com.didi.ph.amp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.google.gson.reflect.TypeToken;

public class AMapHelper$$Invoker extends BaseInvoker {
    @Override
    protected Object b(JSValue jsValue, Object[] params) {
        return createHelper(jsValue, params);
    }

    @Override
    protected Object d(Object helper, String methodName, Object[] params) {
        return invokeHelperMethod((AMapHelper) helper, methodName, params);
    }

    protected AMapHelper createHelper(JSValue jsValue, Object[] params) {
        return new AMapHelper();
    }

    protected Object invokeHelperMethod(AMapHelper helper, String methodName, Object[] params) {
        byte index;
        boolean screenLight;
        int broadcastMode;
        DDLatLng ddLatLng;
        DDLatLng[] latlngs;

        // Names map to 0 to 4; any other name maps to -1, reaches the default branch and returns
        // null.
        switch (methodName) {
            case "isValidLocation":
                index = 0;
                break;
            case "newLatLngBounds":
                index = 1;
                break;
            case "setScreenAlwaysBright":
                index = 2;
                break;
            case "setBroadcastMode":
                index = 3;
                break;
            case "getBoundsForPath":
                index = 4;
                break;
            default:
                index = -1;
                break;
        }

        switch (index) {
            case 0:
                ddLatLng = null;
                if (params.length > 0 && params[0] != null) {
                    // A string that passes either check is parsed as a DDLatLng; any other
                    // non-null value must already be a DDLatLng, or the cast throws
                    // ClassCastException.
                    if (params[0] instanceof String && (HMGsonUtil.gI((String) params[0]) || HMGsonUtil.gJ((String) params[0]))) {
                        ddLatLng = HMGsonUtil.fromJson((String) params[0], new TypeToken<DDLatLng>(){}.getType());
                    } else {
                        ddLatLng = (DDLatLng) params[0];
                    }
                }
                return AMapHelper.isValidLocation(ddLatLng);
            case 1:
                latlngs = null;
                // There is no null check here, so a null first argument casts to a null array, and
                // newLatLngBounds answers that with null.
                if (params.length > 0) {
                    if (params[0] instanceof String && (HMGsonUtil.gI((String) params[0])
                            || HMGsonUtil.gJ((String) params[0]))) {
                        latlngs = (DDLatLng[]) HMGsonUtil.fromJson((String) params[0], new TypeToken<DDLatLng[]>(){}.getType());
                    } else {
                        latlngs = (DDLatLng[]) params[0];
                    }
                }
                return AMapHelper.newLatLngBounds(latlngs);
            case 2:
                // A missing or null argument gives false; any other value must be a Boolean for
                // the unboxing cast.
                screenLight = params.length <= 0 || params[0] == null ? false : (boolean) params[0];
                AMapHelper.setScreenAlwaysBright(screenLight);
                break;
            case 3:
                // Any Number is accepted and truncated by intValue, so 2.0 from script gives 2; a
                // missing or null argument gives 0.
                broadcastMode = params.length <= 0 || params[0] == null ? 0 : ((Number) params[0]).intValue();
                AMapHelper.setBroadcastMode(broadcastMode);
                break;
            case 4:
                // Takes no arguments, so any that are passed are ignored.
                return AMapHelper.getBoundsForPath();
            default:
                break;
        }
        // setScreenAlwaysBright, setBroadcastMode and unknown names all end here with null.
        return null;
    }

    @Override
    public String getName() {
        // Same string as AMapHelper.TAG, the name given in the helper's @Component annotation.
        return "AMapHelper";
    }
}
