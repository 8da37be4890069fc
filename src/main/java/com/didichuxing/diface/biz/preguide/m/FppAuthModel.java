/*
 * Sends an authentication request for a face SDK to the server. `requestAuth` resolves the URL,
 * creates an `IAuthRequester` proxy and signs the JSON form of `params` into query parameters. It
 * posts the raw map as the JSON body. An anonymous `RpcService.Callback` adapts the raw RPC result
 * to the caller's `AbsHttpCallback` through `HttpUtils.dispatchResult` and
 * `HttpUtils.dispatchFailure`. A new proxy is built on every call, and only the application
 * context is kept.
 */
package com.didichuxing.diface.biz.preguide.m;

import android.content.Context;

import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;

import java.io.IOException;
import java.util.Map;

/**
 * Face++ SDK 鉴权请求
 */
public class FppAuthModel {
    /**
     * Relative path that `HttpUtils.getFullUrl` turns into the full endpoint.
     */
    private static final String AUTH_PATH = "dd_face_faceplus_sdk_auth";
    private              Context context;

    public FppAuthModel(Context appContext) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        this.context = appContext.getApplicationContext();
    }

    /**
     * 上传鉴权参数
     * @param params 传递的参数
     * @param callback 回调
     */
    public void requestAuth(Map<String, Object> params, final AbsHttpCallback<FppAuthResult> callback) {
        String url = HttpUtils.getFullUrl(AUTH_PATH);
        IAuthRequester requester = new RpcServiceFactory(context).newRpcService(IAuthRequester.class, url);
        // The signature covers the JSON of the same map that is sent as the body, so both come
        // from one snapshot of `params`.
        Map<String, Object> signParams = HttpUtils.getSignedParams(GsonUtils.toJson(params));
        // Bridges the RPC library's callback type to `AbsHttpCallback`, so callers never see the
        // `RpcService` interfaces.
        requester.authenticate(signParams, params, new RpcService.Callback<FppAuthResult>() {
            @Override
            public void onSuccess(FppAuthResult fppAuthResult) {
                onResult(fppAuthResult);
            }

            // This is not an override; only `onSuccess` above calls it, and it hands the parsed
            // result to `HttpUtils` for delivery.
            public void onResult(FppAuthResult result) {
                HttpUtils.dispatchResult(callback, result);
            }
            @Override
            public void onFailure(IOException e) {
                // Network or parse failures arrive as an `IOException` and are handed to the
                // caller's callback unchanged.
                HttpUtils.dispatchFailure(callback, e);
            }
        });
    }

    public interface IAuthRequester extends RpcService {
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void authenticate(@QueryParameter("") Map<String, Object> map, @BodyParameter("") Map<String, Object> params, Callback<FppAuthResult> callback);
    }
}
