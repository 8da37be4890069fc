/*
 * Sends trace events and results as level-10 spans, posted with this tracker as the source, under
 * the trace name that subclasses supply through getTraceName. Events use log type "gs", results
 * "rs" and traceGet "ge". Each shorthand passes null for the content or attributes it omits and
 * delegates to traceEventWith or traceResultWith.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.trace.TraceSpan;

import java.util.Map;

public abstract class TraceTrackImpl extends BaseTrackImpl implements TraceTrack {

    /**
     * Overrides the base version, so the log calls inherited from BaseTrackImpl also build their
     * spans here.
     */
    @Override
    public void sendSpan(String name, String content, Map<String, Object> spanAttrs,
                                  String type, int level) {
        TraceSpan spanEvent = new TraceSpan.Builder()
                .setSpanName(name)
                .setSpanDesc(content)
                .setSpanAttrs(spanAttrs)
                .setLogType(type)
                .setLogLevel(level)
                .build();
        TrackManager.getInstance().postTrackSpan(this, spanEvent);
    }

    @Override
    public void traceEventWith(String eventName, String content, Map<String, Object> eventAttrs) {
        sendSpan(eventName, content, eventAttrs, "gs", 10);
    }

    /**
     * Only posts a removal request for this trace's name. It sends no span itself.
     */
    @Override
    public void end() {
        TrackManager.getInstance().postRemoveTrace(getTraceName());
    }

    @Override
    public void traceEvent(String eventName) {
        // Example: traceEvent("load") becomes a "gs" span named load, with null description and
        // null attributes.
        traceEventWith(eventName, null, null);
    }

    @Override
    public void traceEventAttrs(String eventName, Map<String, Object> map) {
        traceEventWith(eventName, null, map);
    }

    @Override
    public void traceResultContent(String resultName, String content) {
        traceResultWith(resultName, content, null);
    }

    @Override
    public void traceResultWith(String resultName, String content, Map<String, Object> resultAttrs) {
        sendSpan(resultName, content, resultAttrs, "rs", 10);
    }

    @Override
    public void traceEventContent(String eventName, String content) {
        traceEventWith(eventName, content, null);
    }

    @Override
    public void traceResultAttrs(String resultName, Map<String, Object> resultAttrs) {
        traceResultWith(resultName, null, resultAttrs);
    }

    @Override
    public void traceGet(String eventName) {
        // Carries only a name, with no content or attributes, and uses log type "ge".
        sendSpan(eventName, null, null, "ge", 10);
    }

    @Override
    public void traceResult(String resultName) {
        traceResultWith(resultName, null, null);
    }
}
