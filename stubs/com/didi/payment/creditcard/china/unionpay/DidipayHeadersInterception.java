/* Stand-in for the wallet SDK's request-header interceptor (outside code): adds the wallet's risk
 * parameters (DidipayRiskUtil) as headers of the card-sign calls. */
package com.didi.payment.creditcard.china.unionpay;

import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.Map;

public class DidipayHeadersInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();
        Map<String, String> params = DidipayRiskUtil.getRiskParams();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
