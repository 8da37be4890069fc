/*
 * Dispatches calls from script code to an OPDriver by method name. createInstance builds a fresh
 * OPDriver, and invoke converts the loosely typed params array into each method's Java arguments,
 * passing the shared mHummerContext first. Only the userInfo branch returns a value; every other
 * branch, and any unrecognised name, yields null.
 */
package com.didiglobal.express.driver.hummer.driver;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OPDriver$$Invoker extends BaseInvoker<OPDriver> {

    @Override
    public OPDriver createInstance(JSValue hummerEntity, Object[] params) {
        // OPDriver
        return new OPDriver();
    }

    @Override
    public Object invoke(OPDriver instance, String methodName, Object[] params) {
        switch (methodName) {
            case "login": {
                // login
                instance.login(mHummerContext);
                break;
            }
            case "setWorkState": {
                // setWorkState
                int state = (params.length > 0 && params[0] != null) ? ((Number) params[0]).intValue() : 0;
                instance.setWorkState(mHummerContext, state);
                break;
            }
            case "syncWorkState": {
                // syncWorkState
                JSCallback jsCallback = (params.length > 0 && params[0] != null) ? (JSCallback) params[0] : null;
                instance.syncWorkState(mHummerContext, jsCallback);
                break;
            }
            case "updateInfo": {
                // updateInfo
                String key = (params.length > 0 && params[0] != null) ? String.valueOf(params[0]) : null;
                Object value = null;
                // value stays null when fewer than two params arrive. A String for which
                // HMGsonUtil.d or HMGsonUtil.c is true is converted with HMGsonUtil.a into a
                // generic Object; anything else is passed through as is.
                if (params.length > 1) {
                    Object valueObj = params[1];
                    if (valueObj instanceof String && (HMGsonUtil.d(((String) valueObj)) || HMGsonUtil.c(((String) params[1])))) {
                        Type type = new TypeToken<Object>() {
                        }.getType();
                        value = HMGsonUtil.a(((String) params[1]), type);
                    } else {
                        value = params[1];
                    }
                }
                instance.updateInfo(mHummerContext, key, value);
                break;
            }
            case "userInfo": {
                // userInfo
                return instance.userInfo(mHummerContext);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "OPDriver";
    }
}
