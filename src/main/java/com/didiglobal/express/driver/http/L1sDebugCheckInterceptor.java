/*
 * Registered as an RpcInterceptor service provider. intercept passes each request on unchanged.
 * Two helpers are included: one checks a host against a list, the other builds a 404 response for
 * a blocked request.
 */
package com.didiglobal.express.driver.http;

import androidx.annotation.NonNull;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.tracklib.component.http.StringMultiBody;

import java.io.IOException;
import java.util.List;

@ServiceProvider(RpcInterceptor.class)
public class L1sDebugCheckInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    public String TAG = "L1sDebugCheckIntercept";

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest chainRequest = chain.getRequest();
        return chain.proceed(chainRequest);
    }

    /**
     * An empty list allows every host. Otherwise the list acts as a blocklist: host a.com gives
     * false with [a.com] and true with [b.com], and null entries never match.
     */
    public final boolean isHostAllowed(String host, List<String> list) {
        // 判断list的长度是否为0
        if (list.size() == 0) {
            return true;
        } else {
            boolean isContain = false;
            for (String s : list) {
                if (s != null && s.equals(host)) {
                    isContain = true;
                    break;
                }
            }
            return !isContain;
        }
    }

    @NonNull
    public final HttpRpcResponse buildBlockedResponse(HttpRpcRequest chainRequest) {
        // The HTTP status is 404 while the JSON body carries code 500. The protocol and request
        // are copied from the original, so the response stays tied to that request.
        return new HttpRpcResponse.Builder()
                .setStatus(404)
                .setProtocol(chainRequest.getProtocol())
                .setRequest(chainRequest)
                .setReason("核心链路验证拦截非核心接口")
                .setEntity(new StringMultiBody("{\"msg\":\"核心链路验证拦截非核心接口\",\"code\":500,\"data\":\"\"}"))
                .build();
    }

}
