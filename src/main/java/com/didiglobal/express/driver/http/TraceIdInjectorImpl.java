/*
 * Supplies a newly generated trace id from TraceIdGenerator each time the KOP client asks for one.
 */
package com.didiglobal.express.driver.http;

import com.didi.ph.foundation.http.injector.TraceIdInjector;

public class TraceIdInjectorImpl implements TraceIdInjector {
    @Override
    public String getTraceId() {
        return TraceIdGenerator.generateTraceId();
    }
}
