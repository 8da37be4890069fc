/*
 * Creates a new NetworkTrackImpl on each call whose getTrackName returns the name captured by the
 * anonymous subclass.
 */
package com.didiglobal.lambo;

import com.didiglobal.lambo.track.NetworkTrack;
import com.didiglobal.lambo.track.NetworkTrackImpl;

public class LamboNetwork {

    public static NetworkTrack createNetworkTrack(final String traceName) {
        return new NetworkTrackImpl() {
            @Override
            public String getTrackName() {
                return traceName;
            }
        };
    }
}
