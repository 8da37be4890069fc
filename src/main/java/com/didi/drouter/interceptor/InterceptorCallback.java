/*
 * Callback through which an interceptor either passes the request on or stops it.
 */
package com.didi.drouter.interceptor;

public interface InterceptorCallback {
    /**
     * 透传
     */
    void onContinue();

    /**
     * 中断
     */
    void onInterrupt();
}
