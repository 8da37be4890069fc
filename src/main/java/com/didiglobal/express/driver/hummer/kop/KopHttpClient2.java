/*
 * Exposes a JavaScript-callable POST method to Hummer pages. It checks the request, logs it and
 * sends it through the KOP HTTP manager picked by namespace. It then reports back through a
 * success or fail JSCallback. post2 builds an anonymous listener whose onSuccess and onFailure
 * turn the response or error into notifySuccess or notifyFail, and both of those post the callback
 * onto the UI thread. Every request, response and error is written to the network log, and logging
 * failures are caught so they never block a callback.
 */
package com.didiglobal.express.driver.hummer.kop;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didi.ph.foundation.http.manager.KopHttpManager;
import com.didi.ph.foundation.impl.utils.GsonUtil;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Component("KopHttpClient2")
public class KopHttpClient2 {
    /**
     * Log category used for the request, success and failure lines written by post2.
     */
    private final static LogType TAG = LogType.Network;

    public static LogType getTag() {
        return TAG;
    }

    /**
     * 通知通讯失败
     */
    public static void notifyFail(JSCallback callback, int errNo, String error) {
        doFailCallback(callback, errNo, error);
    }

    /**
     * 通知通讯失败
     */
    private static void doFailCallback(final JSCallback failCallback, final int errNo, final String error) {
        // A missing fail callback means the failure is dropped instead of throwing.
        if (failCallback != null) {
            // The JS callback runs on the UI thread whatever thread reported the result, and
            // receives the code and the message as two arguments.
            UIThreadUtil.runOnUiThread(() -> failCallback.call(errNo, error));
        }
    }


    public static void notifySuccess(JSCallback callback, Object data) {
        // Delivered on the UI thread like failures; data is passed as-is, so a response whose data
        // is null reaches the script as null.
        doSuccCallback(callback, data);
    }

    private static void doSuccCallback(final JSCallback succCallback, final Object data) {
        if (succCallback != null) {
            UIThreadUtil.runOnUiThread(() -> succCallback.call(data));
        }
    }

    /**
     * KOP请求接口，增强一层，统一一些错误
     */
    @JsMethod("post2")
    public static void post2(HummerContext context, Request request, JSCallback successCallback, JSCallback failCallback) {
        //server接口名非法
        if (request == null || TextUtils.isEmpty(request.apiName)) {
            // Code -3 marks a request rejected before any network call, such as a null request or
            // an empty apiName; no log line or request follows.
            doFailCallback(failCallback, -3, "request has null params");
            return;
        }
        //接口请求日志打印
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("request start||api=")
                    .append(request.apiName).append("||params=")
                    .append(GsonUtil.toJson(request.params));
            // Serializing params can throw, so the whole log step is guarded and only the
            // exception is logged.
            LogService.getInstance().infoTyped(getTag(), stringBuilder.toString());
        } catch (Exception e) {
            LogService.getInstance().logException(e);
        }

        //异步回调
        IHttpListenerForMsgTransmission listener = new IHttpListenerForMsgTransmission() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Code -1 separates an empty success payload from the -10 used when the error
                // object itself is missing.
                if (responseBean == null) {
                    notifyFail(failCallback, -1, "data = null");
                    return;
                }
                // The script is notified before the response is logged, so a failing JSON dump
                // never suppresses the result.
                notifySuccess(successCallback, responseBean.data);

                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("request success||api=")
                            .append(request.apiName).append("||response=")
                            .append(GsonUtil.toJson(responseBean));
                    LogService.getInstance().infoTyped(getTag(), stringBuilder.toString());
                } catch (Exception e) {
                    LogService.getInstance().errorWithMessageAndThrowable("KopHttpClient2 post2 接口日志打印错误", e);
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                if (errorBean == null) {
                    notifyFail(failCallback, -10, "系统错误，请稍后重试");
                    return;
                }
                // The server's error code and message are forwarded unchanged to the script.
                notifyFail(failCallback, errorBean.code, errorBean.msg);
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("request fail||api=")
                            .append(request.apiName).append("||response=")
                            .append(GsonUtil.toJson(errorBean));
                    LogService.getInstance().infoTyped(getTag(), stringBuilder.toString());
                } catch (Exception e) {
                    LogService.getInstance().errorWithMessageAndThrowable("KopHttpClient2 post2 接口日志打印错误", e);
                }
            }
        };
        // An empty map replaces null params so postTransmission always receives a map.
        if (request.params == null) {
            request.params = new HashMap<>();
        }

        // A namespace set on the request wins; a null or empty one falls back to the calling
        // Hummer context's namespace.
        KopHttpManager kopHttpManager = FoundationManager.getKopHttpManager(TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace);
        // If no manager exists for the namespace, the fail callback is called with the fallback code -10.
        if (kopHttpManager != null) {
            // The response is parsed into a ResponseBean with an untyped Object data field, which
            // onSuccess hands to the script directly.
            kopHttpManager.postTransmission(request.params, request.apiName, request.headers, listener,
                    new TypeToken<ResponseBean<Object>>() {
                    }.getType(), request.apiVersion, null);
        } else {
            doFailCallback(failCallback, -10, "系统错误，请稍后重试");
        }
    }

    @Keep
    public static class Request implements Serializable {
        /**
         * Required: a null or empty value makes post2 fail with -3 before anything is sent.
         */
        public String apiName;

        public String apiVersion;

        public Map<String, Object> params;

        public String filePath;

        public Map<String, String> headers;

        //适配HummerX层的namespace
        public String namespace;
    }
}
