/*
 * Counterpart for the ordinary HTTP path. It marks request start and end on the HttpCall around
 * proceed, and removes the internal use-trans and skip-101 headers before the request leaves.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.stat.RequestContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FirstNetInterceptorShort implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        RequestContext requestContext = RequestContext.fromChainOrCreate(chain);
        requestContext.getHttpCall().markRequestStart();

        Request.Builder newRequstBuilder = chain.request().newBuilder();
        newRequstBuilder.removeHeader("rabbit_stat_key_use_trans_tag");
        newRequstBuilder.removeHeader("rabbit_stat_key_skip_101");
        try {
            return chain.proceed(newRequstBuilder.build());
        } finally {
            // Runs in finally, so a failed request still gets an end mark.
            requestContext.getHttpCall().markRequestEnd();
        }
    }

}
