/*
 * Marks proceed start and end on the context's HttpCall around the rest of the chain and reports
 * the connection and host to EventWrapper. It adds a didi-httpdns: 1 header when the HttpCall is
 * flagged as httpdns, and stores the final request and its scheme plus host on the context.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.stat.EventWrapper;
import com.didiglobal.rabbit.stat.RequestContext;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LastNetInterceptorShort implements Interceptor {
    public static final String HTTP_DNS_NAME = "didi-httpdns";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        RequestContext context = RequestContext.fromChainOrCreate(chain);
        context.getHttpCall().markProceedStart();
        Request request = chain.request();
        EventWrapper.onConnectionReleased(chain.call(), chain.connection(), request.url().host());
        if (context.getHttpCall().isHttpDns()) {
            // httpdns的连接添加didi-httpdns标记
             request = request.newBuilder().addHeader(HTTP_DNS_NAME, "1").build();
        }
        HttpUrl url = request.url();
        context.request = request;

        // Scheme and host are joined without a separator, so "https" and "a.com" become
        // "httpsa.com".
        context.recordHost(url.scheme() + url.host());
        try {
            return chain.proceed(request);
        } finally {
            // In finally, so the end mark is recorded even when proceed throws.
            context.getHttpCall().markProceedEnd();
        }
    }

}
