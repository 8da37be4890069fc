/* Stand-in for the foundation SDK: makes the HTTP client for http and https URLs (registered in ServiceRegistry). */
package com.didichuxing.foundation.net.rpc.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcClientFactory;

import java.util.Arrays;

public class HttpRpcClientFactory implements RpcClientFactory {

    @Override
    public Iterable<String> getSupportedSchemes() {
        return Arrays.asList("http", "https");
    }

    @Override
    public HttpRpcClient newRpcClient(Context context) {
        return new HttpRpcClient.Builder(context).build();
    }
}
