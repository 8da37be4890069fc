/*
 * Turns JS calls on KopHttpClient into calls of HMXKopHttpClient's static methods. invoke decodes
 * the arguments the same way for all four names (request first, then success and failure
 * callbacks) and passes mHummerContext. The instance from createInstance is not used by those
 * static calls. Missing arguments become null here, and a null request is reported through the
 * failure callback by HMXKopHttpClient.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

/**
 * Binds JS "KopHttpClient" to HMXKopHttpClient's static post, post2, upload and download: each
 * takes a request (object or JSON text), then optional success and failure callbacks.
 */
public class KopHttpClient$$Invoker extends BaseInvoker<HMXKopHttpClient> {
    @Override
    public HMXKopHttpClient createInstance(JSValue vm, Object[] args) {
        return new HMXKopHttpClient();
    }

    @Override
    public Object invoke(HMXKopHttpClient hmxKopHttpClient, String func, Object[] args) {
        HMXKopHttpClient.Request request = null;
        // A String first argument goes through HMGsonUtil.a with the Request type. Any other
        // non-null argument is cast directly, so it must already be a Request.
        if (args.length > 0 && args[0] != null) {
            request = args[0] instanceof String
                    ? HMGsonUtil.a((String) args[0], new TypeToken<HMXKopHttpClient.Request>() {
                    }.getType())
                    : (HMXKopHttpClient.Request) args[0];
        }
        // Callbacks are positional: to give only a failure callback, JS must pass null in the
        // success slot.
        JSCallback success = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
        JSCallback failure = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
        switch (func) {
            case "post":
                HMXKopHttpClient.post(mHummerContext, request, success, failure);
                break;
            case "post2":
                HMXKopHttpClient.post2(mHummerContext, request, success, failure);
                break;
            case "upload":
                HMXKopHttpClient.upload(mHummerContext, request, success, failure);
                break;
            case "download":
                HMXKopHttpClient.download(mHummerContext, request, success, failure);
                break;
            default:
                break;
        }
        // Always null; results reach JS only through the callbacks.
        return null;
    }

    @Override
    public String getName() {
        return "KopHttpClient";
    }
}
