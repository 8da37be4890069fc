/*
 * Declares the logging and event-tracking calls a tracker offers: three tracking calls that take a
 * global event tag, and info, warning and error logs, each in plain, content, attribute-map and
 * combined forms. The combined forms (logInfoWith, logWarningWith, logErrorWith, trackInternal)
 * take every argument, and in BaseTrackImpl the shorter forms pass null for whatever they omit.
 */
package com.didiglobal.lambo.track;

import java.util.Map;

public interface BaseTrack {

    void trackPlain(String globalEventTag, String eventName);

    void trackWithExtra(String globalEventTag, String eventName, String eventContent);

    void trackWithAttrs(String globalEventTag, String eventName, Map<String, Object> eventAttrs);

    void logWarningWith(String warningName, String key, Map<String, Object> data);

    void logWarning(String warningName);

    void logError(String errorName);

    void logErrorAttrs(String errorName, Map<String, Object> errorData);

    void logErrorWith(String errorName, String logKey, Map<String, Object> logData);

    void logWarningAttrs(String warningName, Map<String, Object> warningData);

    void logInfoContent(String infoName, String content);

    void logInfoWith(String infoName, String content, Map<String, Object> data);

    void logErrorContent(String errorName, String errorMessage);

    void trackInternal(String globalEventTag, String eventName, String eventContent, Map<String, Object> eventAttrs);

    void logInfo(String infoName);

    void logWarningContent(String warningName, String warning);

    void logInfoAttrs(String infoName, Map<String, Object> data);
}
