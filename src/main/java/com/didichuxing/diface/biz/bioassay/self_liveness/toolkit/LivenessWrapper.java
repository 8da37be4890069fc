/*
 * Fans out liveness-detection events: each ILivenessCallback method relays its arguments unchanged
 * to every callback in the list given at construction. Callbacks run in list order on the caller's
 * thread.
 */
package com.didichuxing.diface.biz.bioassay.self_liveness.toolkit;

import com.didichuxing.sdk.alphaface.core.liveness.ILivenessCallback;
import com.didichuxing.sdk.alphaface.core.liveness.IMirrorCallback;
import com.didichuxing.sdk.alphaface.core.liveness.LivenessResult;

import java.util.Collections;
import java.util.List;

/**
 * 将 回调 分发 给 所有 注册的 ILivenessCallback
 */
public class LivenessWrapper implements ILivenessCallback {

    /**
     * Read-only view; the loops never change it, but changes the caller makes to the original list
     * stay visible.
     */
    private final List<ILivenessCallback> callbacks;

    public LivenessWrapper(List<ILivenessCallback> callbacks) {
        // A null list makes Collections.unmodifiableList throw NullPointerException, so the
        // constructor fails at once rather than on the first event.
        this.callbacks = Collections.unmodifiableList(callbacks);
    }

    @Override
    public void onStateChanged(int state) {
        // An exception thrown by one callback ends the loop, so callbacks later in the list miss
        // that event; the same holds for every method below.
        for (ILivenessCallback callback : callbacks) {
            callback.onStateChanged(state);
        }
    }

    @Override
    public void onFaceDetected(int num) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceDetected(num);
        }
    }

    @Override
    public void onKeyPointsReady(int[] keyPoints) {
        // The same array instance goes to every callback, so a change made by an earlier callback
        // is seen by later ones.
        for (ILivenessCallback callback : callbacks) {
            callback.onKeyPointsReady(keyPoints);
        }
    }

    @Override
    public void onFaceInfo(IMirrorCallback.FaceInfo faceInfo) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceInfo(faceInfo);
        }
    }

    @Override
    public void onFaceRect(int minX, int minY, int maxX, int maxY) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceRect(minX,minY,maxX,maxY);
        }
    }

    @Override
    public void onPicsReady(List<ILivenessCallback.PicWithScore> actionPics) {
        // The picture list is shared in the same way, not copied for each callback.
        for (ILivenessCallback callback : callbacks) {
            callback.onPicsReady(actionPics);
        }
    }

    @Override
    public void onPicsPair(List<ILivenessCallback.PicWithScore> frontPics, List<ILivenessCallback.PicWithScore> mirrorPics) {
        for (ILivenessCallback callback : callbacks) {
            // The front and mirror lists go out together in one call per callback, keeping each
            // pair intact.
            callback.onPicsPair(frontPics,mirrorPics);
        }
    }

    @Override
    public void onProgressUpdate(int progress) {
        for (ILivenessCallback callback : callbacks) {
            callback.onProgressUpdate(progress);
        }
    }

    @Override
    public void onActionStart() {
        for (ILivenessCallback callback : callbacks) {
            callback.onActionStart();
        }
    }

    @Override
    public void onActionEnd() {
        for (ILivenessCallback callback : callbacks) {
            callback.onActionEnd();
        }
    }

    @Override
    public void onActionTimeout() {
        for (ILivenessCallback callback : callbacks) {
            callback.onActionTimeout();
        }
    }

    @Override
    public void onFrameResult(int livenessResult, int remainCount, int actionIndex, int[] actionPic) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFrameResult(livenessResult,remainCount,actionIndex,actionPic);
        }
    }

    @Override
    public void onResult(LivenessResult livenessResult) {
        // The final result is delivered to every callback in order; this class keeps no state, so
        // later events are still relayed after it.
        for (ILivenessCallback callback : callbacks) {
            callback.onResult(livenessResult);
        }
    }

    @Override
    public void onTimestamp(long timestamp) {
        for (ILivenessCallback callback : callbacks) {
            callback.onTimestamp(timestamp);
        }
    }

    @Override
    public void onRestart() {
        // Restart is only forwarded; any reset of state is left to each callback.
        for (ILivenessCallback callback : callbacks) {
            callback.onRestart();
        }
    }

    @Override
    public void onMirrorStart() {
        for (ILivenessCallback callback : callbacks) {
            callback.onMirrorStart();
        }
    }

    @Override
    public void onMirrorEnd() {
        for (ILivenessCallback callback : callbacks) {
            callback.onMirrorEnd();
        }
    }
}
