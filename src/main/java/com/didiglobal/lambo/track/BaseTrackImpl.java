/*
 * Turns each log or track call into a TraceSpan and hands it to the TrackManager singleton,
 * passing itself as the tracker. Every shortcut fills its missing content or attribute map with
 * null and delegates to one of four full methods. The three log levels differ only in the numeric
 * level they send (info 10, warning 100, error 1000), and all use log type "nl".
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.trace.TraceSpan;

import java.util.Map;

public class BaseTrackImpl implements BaseTrack {

    /**
     * Builds a span from the given fields and posts it with this tracker as the source. The log
     * methods call it virtually, so a subclass override receives every info, warning and error
     * log.
     */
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
    public void trackPlain(String globalEventTag, String eventName) {
        // Example: trackPlain(tag, "click") becomes trackInternal(tag, "click", null, null), which
        // produces a span with no description and no attributes.
        trackInternal(globalEventTag, eventName, null, null);
    }

    @Override
    public void trackWithExtra(String globalEventTag, String eventName, String eventContent) {
        trackInternal(globalEventTag, eventName, eventContent, null);
    }

    @Override
    public void trackWithAttrs(String globalEventTag, String eventName, Map<String, Object> eventMap) {
        trackInternal(globalEventTag, eventName, null, eventMap);
    }

    @Override
    public void logWarningWith(String infoEventName, String content, Map<String, Object> infoAttrs) {
        // Warnings sit at level 100, between info and error. The second argument becomes the span
        // description.
        sendSpan(infoEventName, content, infoAttrs, "nl", 100);
    }

    @Override
    public void logWarning(String infoEventName) {
        logWarningWith(infoEventName, null, null);
    }

    @Override
    public void logError(String errorEventName) {
        logErrorWith(errorEventName, null, null);
    }

    @Override
    public void logErrorAttrs(String errorEventName, Map<String, Object> errorAttrs) {
        logErrorWith(errorEventName, null, errorAttrs);
    }

    @Override
    public void logErrorWith(String errorName, String logContent, Map<String, Object> logAttrs) {
        // Errors use the highest level here, 1000.
        sendSpan(errorName, logContent, logAttrs, "nl", 1000);
    }

    @Override
    public void logWarningAttrs(String warnName, Map<String, Object> warnAttrs) {
        logWarningWith(warnName, null, warnAttrs);
    }

    @Override
    public void logInfoContent(String infoName, String logContent) {
        logInfoWith(infoName, logContent, null);
    }

    @Override
    public void logInfoWith(String infoName, String logContent, Map<String, Object> infoAttrs) {
        // Info is the lowest level, 10.
        sendSpan(infoName, logContent, infoAttrs, "nl", 10);
    }

    @Override
    public void logErrorContent(String errorName, String logMessage) {
        logErrorWith(errorName, logMessage, null);
    }

    /**
     * Unlike log calls, tracked events use log type "omg_bh" at level 10. They go through
     * postOmegaEvent, which also receives the global event tag that the span itself does not
     * carry.
     */
    @Override
    public void trackInternal(String globalEventTag, String eventName, String eventContent,
                              Map<String, Object> eventAttrs) {
        TraceSpan spanEvent = new TraceSpan.Builder()
                .setSpanName(eventName)
                .setSpanDesc(eventContent)
                .setSpanAttrs(eventAttrs)
                .setLogType("omg_bh")
                .setLogLevel(10)
                .build();
        TrackManager.getInstance().postOmegaEvent(this, globalEventTag, spanEvent);
    }

    @Override
    public void logInfo(String infoName) {
        logInfoWith(infoName, null, null);
    }

    @Override
    public void logWarningContent(String warnName, String logContent) {
        logWarningWith(warnName, logContent, null);
    }

    @Override
    public void logInfoAttrs(String infoName, Map<String, Object> infoAttrs) {
        logInfoWith(infoName, null, infoAttrs);
    }
}
