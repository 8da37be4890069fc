/*
 * Adds auth and risk headers to every outgoing QR-pay request, then hands the rebuilt request down
 * the RPC chain. The token is read from the SDK parameters on each call, so a later token change
 * applies to the next request.
 */
package com.didi.didipay.qrcode.net;

import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didi.didipay.qrcode.DidipayQrSDK;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.Map;

public class DidipayQrHeadersInterceptor implements RpcInterceptor<HttpRpcRequest,HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest,HttpRpcResponse> chain) throws IOException {

        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();
        builder.addHeader("Authorization", DidipayQrSDK.getQrCodeParam().token);
        // Each entry in the risk map becomes its own header, with the map key as the header name.
        Map<String,String> map = DidipayRiskUtil.getRiskParams();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }

}
