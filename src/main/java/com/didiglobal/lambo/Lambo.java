/*
 * Static entry point holding one shared BaseTrackImpl, plus a factory that makes a new TraceTrack
 * on each call whose getTraceName returns the name passed in.
 */
package com.didiglobal.lambo;

import com.didiglobal.lambo.track.BaseTrack;
import com.didiglobal.lambo.track.BaseTrackImpl;
import com.didiglobal.lambo.track.TraceTrack;
import com.didiglobal.lambo.track.TraceTrackImpl;

public class Lambo {

    public static BaseTrack track = new BaseTrackImpl();

    public static BaseTrack getTrack() {
        return track;
    }

    public static TraceTrack createTraceTrack(final String traceName) {
        return new TraceTrackImpl() {
            @Override
            public String getTraceName() {
                return traceName;
            }
        };
    }
}
