/*
 * Records a named blank event as a TraceSpan of log type "blank" at level 10 with no description.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.trace.TraceSpan;

import java.util.Map;

public class BlankTrackImpl implements BlankTrack {

    @Override
    public void trackBlank(String eventName, Map<String, Object> eventAttrs) {
        TraceSpan spanEvent = new TraceSpan.Builder()
                .setSpanName(eventName)
                .setSpanAttrs(eventAttrs)
                .setLogType("blank")
                .setLogLevel(10)
                .build();

        // Passes null as the tracker, whereas BaseTrackImpl passes itself.
        TrackManager.getInstance().postTrackSpan(null, spanEvent);
    }
}
