/*
 * Marks timing on the call's RequestContext around the rest of the chain: response start before
 * proceeding, and dispatch time in finally, so the dispatch mark is set even when proceed throws.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.stat.RequestContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 需要设置在最后面的拦截器
 */
public class LastInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        RequestContext context = RequestContext.fromChainOrCreate(chain);
        context.markResponseStartTime();
        try {
            return chain.proceed(chain.request());
        } finally {
            context.markDispatchTime();
        }

    }

}
