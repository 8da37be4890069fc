// Stand-in for the face SDK's security-header interceptor: it would time the security SDK's
// collection for the face guide request. The security SDK is not in this build, so nothing is
// collected, the time stays 0 and requests go on as they are.
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

public final class SecurityAccessWsgInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /** ms the security collection took for the last face guide request */
    public static volatile long difaceGuideWsgDuration;

    public SecurityAccessWsgInterceptor() {
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
