/*
 * Reports an error scene as a level-1000 span of log type "error_scene" with no name or
 * description. All scene details travel in the SceneError posted alongside it, with a null tracker
 * name.
 */
package com.didiglobal.lambo.track;

import com.didiglobal.lambo.trace.TraceSpan;

import java.util.Map;

public class SceneTrackImpl implements SceneTrack {

    @Override
    public void trackError(String desc, String tag, String code, Map<String, Object> attrs) {
        TraceSpan spanEvent = new TraceSpan.Builder()
                .setLogType("error_scene")
                .setLogLevel(1000)
                .build();
        SceneError scene = new SceneError(desc, tag, code, attrs);
        TrackManager.getInstance().postUploadSpan(null, spanEvent, scene);
    }
}
