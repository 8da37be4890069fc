/*
 * Holds one process-wide RPC proxy for `IGauzeRequester`, created lazily on first use.
 */
package com.didichuxing.diface.gauze.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

public final class HttpRequester {
    private final IGauzeRequester requester;
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully built object.
     */
    private static volatile HttpRequester instance;

    private HttpRequester(Context context) {
        requester = new RpcServiceFactory(context)
                    .newRpcService(IGauzeRequester.class, HttpGauzeUtils.getHost());
    }

    public IGauzeRequester getRequester() {
        return requester;
    }

    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    // The context and the host are captured only on the first call. Later contexts
                    // are ignored, and a later environment switch does not change this proxy's
                    // host.
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

}
