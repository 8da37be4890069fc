/*
 * Maps the script functions get, post, upload and download of "HttpClient" onto HMXHttpClient.
 * Each takes the same three positional arguments, a request and then two JSCallback values, and
 * each returns null to the script as soon as the method call returns.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class HttpClient$$Invoker extends BaseInvoker<HMXHttpClient> {
    @Override
    public HMXHttpClient createInstance(JSValue vm, Object[] args) {
        return new HMXHttpClient();
    }

    @Override
    public Object invoke(HMXHttpClient hmxHttpClient, String func, Object[] args) {
        switch (func) {
            case "get": {
                // The request may arrive as a String or as an object. A String for which
                // HMGsonUtil.d or HMGsonUtil.c returns true is handed to HMGsonUtil.a with a
                // Request TypeToken; any other value, null included, is cast straight to
                // HMXHttpClient.Request. With no arguments at all, the request is null.
                hmxHttpClient.get(args.length > 0 ?
                        (HMXHttpClient.Request) (args[0] instanceof String && (HMGsonUtil.d((String) args[0])
                            || HMGsonUtil.c((String) args[0])) ?
                            HMGsonUtil.a((String) args[0],
                                new TypeToken<HMXHttpClient.Request>() {
                                }.getType()) : args[0])
                        : null,
                    args.length > 1 && args[1] != null ? (JSCallback) args[1] : null,
                    args.length > 2 && args[2] != null ? (JSCallback) args[2] : null);
                return null;
            }
            case "post": {
                // Unpacks the request and callbacks exactly as get does; only the target method
                // differs.
                hmxHttpClient.post(args.length > 0 ?
                        (HMXHttpClient.Request) (args[0] instanceof String && (HMGsonUtil.d((String) args[0])
                            || HMGsonUtil.c((String) args[0])) ?
                            HMGsonUtil.a((String) args[0],
                                new TypeToken<HMXHttpClient.Request>() {
                                }.getType()) : args[0])
                        : null,
                    args.length > 1 && args[1] != null ? (JSCallback) args[1] : null,
                    args.length > 2 && args[2] != null ? (JSCallback) args[2] : null);
                return null;
            }
            case "upload": {
                // Uses the same request and callback unpacking as get and post.
                hmxHttpClient.upload(args.length > 0 ?
                        (HMXHttpClient.Request) (args[0] instanceof String && (HMGsonUtil.d((String) args[0])
                            || HMGsonUtil.c((String) args[0])) ?
                            HMGsonUtil.a((String) args[0],
                                new TypeToken<HMXHttpClient.Request>() {
                                }.getType()) : args[0])
                        : null,
                    args.length > 1 && args[1] != null ? (JSCallback) args[1] : null,
                    args.length > 2 && args[2] != null ? (JSCallback) args[2] : null);
                return null;
            }
            case "download": {
                // Unlike the other three cases, download also receives mHummerContext ahead of the
                // request.
                hmxHttpClient.download(mHummerContext, args.length > 0 ?
                        (HMXHttpClient.Request) (args[0] instanceof String && (HMGsonUtil.d((String) args[0])
                            || HMGsonUtil.c((String) args[0])) ?
                            HMGsonUtil.a((String) args[0],
                                new TypeToken<HMXHttpClient.Request>() {
                                }.getType()) : args[0])
                        : null,
                    args.length > 1 && args[1] != null ? (JSCallback) args[1] : null,
                    args.length > 2 && args[2] != null ? (JSCallback) args[2] : null);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HttpClient";
    }
}
