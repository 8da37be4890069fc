/*
 * Stores the current request and its didi-header-rid value as the TransCall path on the call's
 * RequestContext. It marks response-body end before proceeding and call end in finally, so the end
 * mark is set even on failure.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.stat.RequestContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class LastNetInterceptorLong implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Null when the header is absent, and that null is passed to setPath as is.
        String rid = chain.request().header("didi-header-rid");
        RequestContext context = RequestContext.fromChainOrCreate(chain);
        context.request = chain.request();
        context.getTransCall().setPath(rid);
        context.getTransCall().markResponseBodyEnd();
        try {
            return chain.proceed(chain.request());
        } finally {
            context.getTransCall().markCallEnd();
        }
    }

}
