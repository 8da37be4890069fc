/*
 * Builds a level-10 span of log type "net", named by the description, and posts it for upload with
 * the NetworkInfo, keyed by the tracker name that subclasses supply through getTrackName.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.trace.TraceSpan;

import java.util.Map;

public abstract class NetworkTrackImpl implements NetworkTrack {

    @Override
    public void trackNetwork(String desc, Map<String, Object> spanAttrs, NetworkInfo netAttrs) {
        TraceSpan spanEvent = new TraceSpan.Builder()
                .setSpanName(desc)
                .setSpanAttrs(spanAttrs)
                .setLogType("net")
                .setLogLevel(10)
                .build();
        TrackManager.getInstance().postUploadSpan(getTrackName(), spanEvent, netAttrs);
    }
}
