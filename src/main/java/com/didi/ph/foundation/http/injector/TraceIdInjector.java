package com.didi.ph.foundation.http.injector;

/**
 * Supplies the trace id used as a request's tag when the caller gives none.
 */
public interface TraceIdInjector {

    String getTraceId();
}
