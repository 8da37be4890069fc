/*
 * Redirects requests whose host ends in ".com" to the address looked up for that host in Rabbit's
 * host rewrite map, leaving other requests unchanged. Only the host is replaced, so scheme, port,
 * path and query are kept; the full original URL goes into an original_url header, and any Host
 * header is removed so it cannot name the old host.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * host改写Interceptor
 */
public final class HostRewriteOkInterceptor implements Interceptor {
    public static final String TAG = "HostRewrite";

    /**
     * Only hosts ending in this suffix are looked up; api.example.net, for example, passes
     * straight through.
     */
    public static final String HOST_SUFFIX = ".com";

    @NonNull
    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        final Request request = chain.request();
        final HttpUrl httpUrl = request.url();
        final String url = httpUrl.toString();
        final String host = httpUrl.host();
        final String path = httpUrl.encodedPath();
        if (host.isEmpty()) {
            Logger.logInfo(TAG, "[rabbit] skip: empty host, path=" + path);
            return chain.proceed(request);
        }
        if (!host.endsWith(HOST_SUFFIX)) {
            Logger.logInfo(TAG, "[rabbit] skip by suffix: host=" + host);
            return chain.proceed(request);
        }
        // 按host查找改写后的地址
        final String addrAfterRewrite = Rabbit.instance.getHostRewriteMap().get(host);
        // A missing or empty entry means no rewrite for this host.
        if (addrAfterRewrite == null || addrAfterRewrite.isEmpty()) {
            Logger.logInfo(TAG, "[rabbit] skip by map: host=" + host);
            return chain.proceed(request);
        }
        Logger.logMessage(TAG, "[rabbit] rewrite: " + host + " -> " + addrAfterRewrite + ", path=" + path);
        // 重写HttpUrl
        final HttpUrl newHttpUrl = httpUrl.newBuilder()
                .host(addrAfterRewrite)
                .build();

        // addHeader appends, so an original_url header already on the request stays alongside the
        // new one.
        final Request.Builder requestBuilder = request.newBuilder();
        // 重写URL
        requestBuilder.url(newHttpUrl);
        // 添加Header, 指向原始的URL
        requestBuilder.addHeader("original_url", url);
        // 移除原始host
        requestBuilder.removeHeader("Host");

        final Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

}
