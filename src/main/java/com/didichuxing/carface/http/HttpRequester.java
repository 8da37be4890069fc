/*
 * Lazily creates one process-wide RPC client for ICarFaceRequester, bound to the base URL that
 * HttpUtils resolves when the client is created.
 */
package com.didichuxing.carface.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

public final class HttpRequester {

    public volatile static HttpRequester instance;

    public static HttpRequester getInstance(Context context) {
        // Double-checked locking; the volatile field keeps other threads from seeing a half-built
        // instance. Only the first call's context is used, and later debug or host changes do not
        // alter the client's URL.
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }

        return instance;
    }

    public final ICarFaceRequester requester;

    public HttpRequester(Context context) {
        requester = new RpcServiceFactory(context)
                .newRpcService(ICarFaceRequester.class, HttpUtils.getBaseUrl());
    }

    public ICarFaceRequester getRequester() {
        return requester;
    }

}
