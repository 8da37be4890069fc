/*
 * Contract for examining a routing Request and answering through the callback.
 */
package com.didi.drouter.interceptor;

import com.didi.drouter.router.Request;

/**
 * 拦截器
 */
public interface IInterceptor {
    void intercept(Request request, InterceptorCallback callback);
}
