package com.didi.dqrutil.analysis;

import java.util.Map;

/** Where AnalysisManager sends the scan's counted events. */
public interface AnalysisInter {
    void trackEvent(String eventId, Map<String, String> params);
}
