/*
 * Declares calls that report named events, with or without attributes, to flow monitoring.
 */
package com.didiglobal.lambo.track;

import java.util.Map;

public interface FlowTrack {

    void recordFlow(String eventName);

    void recordFlowWithAttrs(String eventName, Map<String, Object> eventAttrs);

    void endFlow(String eventName);

    void trackEvent(String eventName, Map<String, Object> eventAttrs);
}
