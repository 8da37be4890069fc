/*
 * Extends the base tracker with trace-scoped calls: a trace name, events and results in plain,
 * content, attribute and combined forms, traceGet, and end to close the trace.
 */
package com.didiglobal.lambo.track;

import java.util.Map;

public interface TraceTrack extends BaseTrack {

    String getTraceName();

    void traceEventWith(String eventName, String eventValue, Map<String, Object> eventAttrs);

    void end();

    void traceEvent(String eventName);

    void traceEventAttrs(String eventName, Map<String, Object> eventAttrs);

    void traceResultContent(String resultName, String resultValue);

    void traceResultWith(String resultName, String resultValue, Map<String, Object> resultAttrs);

    void traceEventContent(String eventName, String eventValue);

    void traceResultAttrs(String resultName, Map<String, Object> resultAttrs);

    void traceGet(String eventName);

    void traceResult(String resultName);
}
