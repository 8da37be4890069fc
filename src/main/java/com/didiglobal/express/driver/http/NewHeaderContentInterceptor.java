/*
 * Adds city and hint headers to every outgoing RPC request. It rebuilds the request through its
 * builder and then passes the new request down the chain.
 */
package com.didiglobal.express.driver.http;

import android.text.TextUtils;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.env.Env;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

/**
 * 为请求添加城市及提示信息header
 * 
 */
@ServiceProvider(RpcInterceptor.class)
public class NewHeaderContentInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {

        HttpRpcRequest request = chain.getRequest();
        HttpRpcRequest.Builder builder = request.newBuilder();
        // Reads the stored city id, which defaults to 0 when none is saved, and that 0 is still
        // sent as a header.
        int cityId = SpService.getInstance().global().getInt("group_city_id", 0);
        builder.addHeader("Cityid", String.valueOf(cityId));

        // Gson serializes both instance fields, so city id 5 produces a JSON object with lang
        // zh-CN and Cityid 5.
        HintContent hintContent = new HintContent(cityId);

        builder.addHeader("didi-header-hint-content", new Gson().toJson(hintContent));
        String simCluster = Env.getOsimKey();
        // The sim-cluster header is added only when Env returns a non-empty key.
        if (!TextUtils.isEmpty(simCluster)) {
            //设置 didi-header-sim-cluster
            builder.addHeader("didi-header-sim-cluster", simCluster);
        }
        request = builder.build();
        return chain.proceed(request);
    }

    public static class HintContent {
        public final String lang = "zh-CN";
        @SerializedName("Cityid")
        public int cityId;

        public HintContent(int cityId) {
            this.cityId = cityId;
        }
    }
}
