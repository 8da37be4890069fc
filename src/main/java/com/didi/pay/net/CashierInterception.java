/*
 * Rewrites the "didi-header-rid" request header on HTTP RPC calls, then hands the rebuilt request
 * down the chain. okInterceptor points the RPC layer to Ok3CashierInterception, which applies the
 * same rewrite on the OkHttp stack.
 */
package com.didi.pay.net;

import android.text.TextUtils;

import com.didi.cons.cons.UniversalParam;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.security.safecollector.WsgSecInfo;

import didihttp.internal.trace.IdGenrator;

import java.io.IOException;

import okhttp3.Interceptor;

@ServiceProvider(RpcInterceptor.class)
public class CashierInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpRpcRequest.Builder builder = request.newBuilder();
        String rid = IdGenrator.a(null);
        String traceColorResult = UniversalParam.traceColorResult;
        // The header is touched only when WsgSecInfo.M() returns true and both strings are
        // non-empty. Otherwise the request goes on with its headers unchanged.
        if(WsgSecInfo.M()
                && !TextUtils.isEmpty(rid)
                && !TextUtils.isEmpty(traceColorResult)
        ) {
            // addHeader appends rather than replaces, so any existing value is removed first to
            // leave exactly one rid header.
            builder.removeHeaders("didi-header-rid");

            // The color overwrites the start of rid and the length is kept. For example, color
            // "ab" with rid "12345" gives "ab345". If rid is "12" or "1", it is no longer than the
            // color, and the header becomes just "ab".
            if (rid.length() > traceColorResult.length()) {
                builder.addHeader("didi-header-rid", traceColorResult + rid.substring(traceColorResult.length()));
            } else {
                builder.addHeader("didi-header-rid", traceColorResult);
            }
        }
        return chain.proceed(builder.build());
    }

    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return Ok3CashierInterception.class;
    }
}
