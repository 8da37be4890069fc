/*
 * Chooses the logging level for each Request; DEFAULT picks BODY for every request, whatever its
 * URL or headers.
 */
package com.didiglobal.rabbit.bridge;

import com.didiglobal.rabbit.interceptor.HttpLoggingInterceptor;

import okhttp3.Request;

public interface HttpLogConfig {

    HttpLogConfig DEFAULT = new HttpLogConfig() {
        @Override
        public HttpLoggingInterceptor.Level getLevel(Request request) {
            return HttpLoggingInterceptor.Level.BODY;
        }
    };

    HttpLoggingInterceptor.Level getLevel(Request request);
}
