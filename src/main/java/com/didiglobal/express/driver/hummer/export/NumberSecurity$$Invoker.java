/*
 * Routes JS calls by method name to an HMNumberSecurity instance for the "NumberSecurity"
 * component. A String argument that passes HMGsonUtil.d or HMGsonUtil.c goes to HMGsonUtil.a with
 * a TypeToken of the target parameter type. Other arguments are passed through with a cast. invoke
 * never assigns result, so every call returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.daijia.number.NumCallParam;
import com.didi.daijia.number.NumInitParam;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class NumberSecurity$$Invoker extends BaseInvoker<HMNumberSecurity> {

    @Override
    public HMNumberSecurity createInstance(JSValue jsValue, Object[] params) {
        // Each instance is built from mHummerContext.j(); the JS value and the params are ignored.
        return new HMNumberSecurity(mHummerContext.j());
    }

    @Override
    public Object invoke(HMNumberSecurity instance, String methodName, Object[] params) {
        Object result = null;
        switch(methodName) {
            case "init": {
                Object initParam;
                if (params.length > 0) {
                    initParam = params[0];
                    // A non-String argument, or a String that fails both checks, reaches the
                    // NumInitParam cast unchanged. When there is no argument, init receives null.
                    if (initParam instanceof String && (HMGsonUtil.d((String) initParam) || HMGsonUtil.c((String) params[0]))) {
                        initParam = HMGsonUtil.a((String) params[0], new TypeToken<NumInitParam>() {
                        }.getType());
                    }
                } else {
                    initParam = null;
                }
                instance.init((NumInitParam) initParam);
                break;
            }
            // makeCall takes no arguments, so any params are ignored.
            case "makeCall":
                instance.makeCall();
                break;
            case "preCall": {
                NumCallParam callParam;
                if (params.length > 0) {
                    Object rawParam = params[0];
                    if (rawParam instanceof String && (HMGsonUtil.d((String) rawParam) || HMGsonUtil.c((String) params[0])))
                    {
                        callParam = (NumCallParam) HMGsonUtil.a((String) params[0], new TypeToken<NumCallParam>() {
                        }.getType());
                    } else {
                        callParam = (NumCallParam) params[0];
                    }
                } else {
                    callParam = null;
                }

                // The callback stays null when the second argument is missing or null.
                JSCallback callback = null;
                if (params.length > 1) {
                    Object rawCallback = params[1];
                    if (rawCallback == null) {
                        callback = null;
                    } else {
                        callback = (JSCallback) params[1];
                    }
                }

                instance.preCall(callParam, callback);
                break;
            }
            default:
                break;
        }

        return result;
    }

    @Override
    public String getName() {
        return "NumberSecurity";
    }
}
