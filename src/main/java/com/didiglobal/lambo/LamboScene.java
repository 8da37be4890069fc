/*
 * Deprecated holder of one shared SceneTrackImpl, created at class load and returned by
 * getSceneTrack.
 */
package com.didiglobal.lambo;

import com.didiglobal.lambo.track.SceneTrack;
import com.didiglobal.lambo.track.SceneTrackImpl;

@Deprecated
public class LamboScene {

    public static SceneTrack sceneTrack = new SceneTrackImpl();

    public static SceneTrack getSceneTrack() {
        return sceneTrack;
    }
}
