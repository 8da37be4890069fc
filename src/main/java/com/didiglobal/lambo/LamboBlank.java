/*
 * Holds one shared BlankTrackImpl, created at class load and returned by getBlankTrack.
 */
package com.didiglobal.lambo;

import com.didiglobal.lambo.track.BlankTrack;
import com.didiglobal.lambo.track.BlankTrackImpl;

public class LamboBlank {

    public static BlankTrack blankTrack = new BlankTrackImpl();

    public static BlankTrack getBlankTrack() {
        return blankTrack;
    }
}
