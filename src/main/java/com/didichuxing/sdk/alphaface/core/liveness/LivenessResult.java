/*
 * Collects the scored pictures of one liveness run in three lists: front, action and mirror. Only
 * same-package code can create, fill or clear it. Outside callers read through getters that return
 * the live lists, so anything they change appears in the result.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

import java.util.ArrayList;
import java.util.List;

public class LivenessResult {
    private final List<ILivenessCallback.PicWithScore> frontPics = new ArrayList<>();
    private final List<ILivenessCallback.PicWithScore> actionPics = new ArrayList<>();
    private final List<ILivenessCallback.PicWithScore> mirrorPics = new ArrayList<>();

    LivenessResult() {
    }

    void clear() {
        frontPics.clear();
        actionPics.clear();
        mirrorPics.clear();
    }

    /**
     * Appends rather than replaces, so clear must run before reuse or earlier pictures remain; a
     * null list throws.
     */
    void addPics(List<ILivenessCallback.PicWithScore> frontPics, List<ILivenessCallback.PicWithScore> mirrorPics) {
        this.frontPics.addAll(frontPics);
        this.mirrorPics.addAll(mirrorPics);
    }

    void addActionPics(List<ILivenessCallback.PicWithScore> actionPics) {
        this.actionPics.addAll(actionPics);
    }

    public List<ILivenessCallback.PicWithScore> getFrontPics() {
        return frontPics;
    }

    public List<ILivenessCallback.PicWithScore> getActionPics() {
        return actionPics;
    }

    public List<ILivenessCallback.PicWithScore> getMirrorPics() {
        return mirrorPics;
    }
}
