/*
 * Supplies OkHttp Interceptor lists at four points (application, network, pre and post) plus one
 * fallback interceptor. NONE returns a new empty list on each call, so a caller may add to it
 * without changing later results. For the fallback it returns null, which callers must handle.
 */
package com.didiglobal.rabbit.bridge;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public interface LoaderInterceptor {

    LoaderInterceptor NONE = new LoaderInterceptor() {
        @Override
        public List<Interceptor> getApplicationInterceptors() {
            return new ArrayList<>();
        }

        @Override
        public List<Interceptor> getNetworkInterceptors() {
            return new ArrayList<>();
        }

        @Override
        public Interceptor getFallbackInterceptor() {
            return null;
        }

        @Override
        public List<Interceptor> getPreInterceptors() {
            return new ArrayList<>();
        }

        @Override
        public List<Interceptor> getPostInterceptors() {
            return new ArrayList<>();
        }
    };

    List<Interceptor> getApplicationInterceptors();

    List<Interceptor> getNetworkInterceptors();

    Interceptor getFallbackInterceptor();

    List<Interceptor> getPreInterceptors();

    List<Interceptor> getPostInterceptors();
}
