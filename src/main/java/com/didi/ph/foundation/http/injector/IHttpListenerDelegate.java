package com.didi.ph.foundation.http.injector;

import com.didichuxing.kop.listener.IHttpListener;

/**
 * Lets the app wrap each request's listener, for logging and error reporting.
 */
public interface IHttpListenerDelegate {

    <V> IHttpListener<V> createHttpListener(IHttpListener<V> listener, String apiName, String traceId);
}
