/*
 * Bridges JavaScript calls named "post2" to KopHttpClient2.post2, turning the positional argument
 * array into a Request and two optional callbacks and passing along this invoker's Hummer context.
 * Any other method name falls through the switch, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.kop;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class KopHttpClient2$$Invoker extends BaseInvoker<KopHttpClient2> {

    @Override
    public KopHttpClient2 createInstance(JSValue thisArg, Object[] params) {
        return new KopHttpClient2();
    }

    @Override
    public Object invoke(KopHttpClient2 object, String method, Object[] params) {
        switch (method) {
            case "post2":
                // A String argument that passes either HMGsonUtil check is parsed from JSON into a
                // Request; any other value is cast directly. A missing argument yields null, which
                // post2 rejects.
                KopHttpClient2.Request request = params.length > 0 ? (params[0] instanceof String && (HMGsonUtil.d((String) params[0]) || HMGsonUtil.c((String) params[0])) ? (KopHttpClient2.Request) HMGsonUtil.fromJson((String) params[0], new TypeToken<KopHttpClient2.Request>() {}.getType()) : (KopHttpClient2.Request) params[0]) : null;
                JSCallback successCallback = params.length > 1 ? params[1] != null ? (JSCallback) params[1] : null : null;
                JSCallback failCallback = params.length > 2 ? params[2] != null ? (JSCallback) params[2] : null : null;
                KopHttpClient2.post2(mHummerContext, request, successCallback, failCallback);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "KopHttpClient2";
    }
}
