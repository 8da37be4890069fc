/*
 * Maps JS method names onto the static methods of SecurityNativeService. The instance that
 * createInstance builds is never used by invoke. A String argument that passes HMGsonUtil.d or
 * HMGsonUtil.c is handed to HMGsonUtil.a with the target type. Only "startService" yields a
 * non-null return value.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.google.gson.reflect.TypeToken;

public class SecurityNativeService$$Invoker extends BaseInvoker<SecurityNativeService>  {

    @Override
    public SecurityNativeService createInstance(JSValue jsValue, Object[] params) {
        return new SecurityNativeService();
    }

    @Override
    public Object invoke(SecurityNativeService instance, String methodName, Object[] params) {
        SecurityNativeService.SecurityServiceStartResult result = null;
        switch (methodName) {
            case "reportLocation": {
                DDLatLng latLng;
                if (params.length > 0) {
                    Object rawParam = params[0];
                    // A non-String argument, or a String that fails both checks, is cast to
                    // DDLatLng as it is. When there is no argument, null is passed.
                    if (rawParam instanceof String && (HMGsonUtil.d((String) rawParam) || HMGsonUtil.c((String) params[0]))) {
                        latLng = (DDLatLng) HMGsonUtil.a((String) params[0], new TypeToken<DDLatLng>() {
                        }.getType());
                    } else {
                        latLng = (DDLatLng) params[0];
                    }
                } else {
                    latLng = null;
                }
                SecurityNativeService.reportLocation(latLng);
                break;
            }
            case "init": {
                // Defaults to 0 when the argument is missing or null. Any Number subtype is
                // accepted, and longValue drops a fraction, so 42.0 becomes 42.
                long driverId = 0L;
                if (params.length > 0) {
                    Object rawDriverId = params[0];
                    if (rawDriverId != null) {
                        driverId = ((Number) params[0]).longValue();
                    }
                }

                String token = null;
                if (params.length > 1) {
                    Object rawToken = params[1];
                    if (rawToken == null) {
                        token = null;
                    } else {
                        // String.valueOf converts a non-null value of any type to text, so a
                        // numeric token is also accepted.
                        token = String.valueOf(params[1]);
                    }
                }

                SecurityNativeService.init(driverId, token);
                break;
            }
            case "journeyStart": {
                String orderId = null;
                // A missing or null order id is forwarded as null, not as the text "null".
                if (params.length > 0 && params[0] != null) {
                    orderId = String.valueOf(params[0]);
                }
                SecurityNativeService.journeyStart(orderId);
                break;
            }
            case "journeyStop": {
                String orderId = null;
                if (params.length > 0 && params[0] != null) {
                    orderId = String.valueOf(params[0]);
                }
                SecurityNativeService.journeyStop(orderId);
                break;
            }
            case "startService":
                result = SecurityNativeService.startService();
                break;
            case "stopService":
                SecurityNativeService.stopService();
                break;
            default:
                break;
        }
        return result;

    }

    @Override
    public String getName() {
        return "SecurityNativeService";
    }
}
