/*
 * Asks the server whether the face-check algorithm model has an update. `checkUpdate` resolves the
 * full URL from a fixed path and builds an RPC proxy for `IGuideHttpRequester` bound to that URL.
 * It turns the parameter map into JSON only to compute signed query parameters, then posts the
 * same map as a JSON body, and the reply reaches the caller's callback. A new factory and proxy
 * are created on each call, and the application context is the only state kept between calls.
 */
package com.didichuxing.diface.biz.preguide.m;

import android.content.Context;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.dfbasesdk.http.AbsRpcCallback;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查算法模型是否有更新
 */
public class AlgorithmModel {
    // 路径
    private static final String UPDATE_PATH = "dd_face_check_algorithm_model_update";
    /**
     * Always the application context, so this object does not keep an Activity alive.
     */
    private Context               context;

    public AlgorithmModel(Context appContext){
        this.context = appContext.getApplicationContext();
    }

    /**
     * 检查算法模型更新
     * @param params 传递参数参数
     * @param callback 回调
     */
    public void checkUpdate(HashMap<String, Object> params, AbsRpcCallback<NewBaseResult<ModelUpdateResult>,ModelUpdateResult> callback){
        String        url = HttpUtils.getFullUrl(UPDATE_PATH);
        RpcServiceFactory factory = new RpcServiceFactory(context);
        IGuideHttpRequester guideHttpRequester = factory.newRpcService(IGuideHttpRequester.class, url);
        // This JSON string feeds only the signature. The body is serialized again from the map by
        // `GsonSerializer`, so `params` should not be changed between here and the post.
        String jsonParams = new Gson().toJson(params);
        // 签名参数放在 query 中，原始参数作为 body
        guideHttpRequester.post(HttpUtils.getSignedParams(jsonParams), params, callback);
    }

    /**
     * Proxy interface that `RpcServiceFactory` implements. Each `post` sends one JSON POST to the
     * URL the proxy was created with, and Gson decodes the reply into `NewBaseResult`.
     */
    public interface IGuideHttpRequester extends RpcService {
        @Post(contentType = "application/json")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void post(@QueryParameter("") Map<String, Object> map,
                  @BodyParameter("") Map<String, Object> params,
                  AbsRpcCallback<NewBaseResult<ModelUpdateResult>,ModelUpdateResult> callback);
    }
}
