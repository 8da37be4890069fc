/*
 * Holds one shared FlowTrackImpl, created at class load and returned by getFlowTrack.
 */
package com.didiglobal.lambo;

import com.didiglobal.lambo.track.FlowTrack;
import com.didiglobal.lambo.track.FlowTrackImpl;

public class LamboFlow {

    public static FlowTrack flowTrack = new FlowTrackImpl();

    public static FlowTrack getFlowTrack() {
        return flowTrack;
    }
}
