/*
 * Forwards each call unchanged to the FlowMonitor singleton. It keeps no state and builds no
 * spans, so all flow logic lives in FlowMonitor.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.flow.FlowMonitor;

import java.util.Map;

public class FlowTrackImpl implements FlowTrack {

    /**
     * recordFlow and trackEvent map to the notifyFlows variants, while recordFlowWithAttrs and
     * endFlow map to the track variants.
     */
    @Override
    public void recordFlow(String eventName) {
        FlowMonitor.getInstance().notifyFlows(eventName);
    }

    @Override
    public void recordFlowWithAttrs(String eventName, Map<String, Object> eventAttrs) {
        FlowMonitor.getInstance().trackWithData(eventName, eventAttrs);
    }

    @Override
    public void endFlow(String eventName) {
        FlowMonitor.getInstance().track(eventName);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> eventAttrs) {

        FlowMonitor.getInstance().notifyFlowsWithData(eventName, eventAttrs);
    }
}
