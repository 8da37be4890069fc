/*
 * Fans out each liveness SDK event to a fixed list of ILivenessCallback listeners, so one object
 * can be registered with the SDK while several components receive every event. Each override loops
 * over the list in order and forwards the same arguments unchanged. None of the methods filter,
 * transform or catch anything.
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
     * A read-only view over the caller's list: it cannot be changed through this class, but
     * changes the caller makes to its own list still show through.
     */
    private final List<ILivenessCallback> callbacks;

    /**
     * A null list makes Collections.unmodifiableList throw, so construction fails; an empty list
     * makes every event do nothing.
     */
    public LivenessWrapper(List<ILivenessCallback> callbacks) {
        this.callbacks = Collections.unmodifiableList(callbacks);
    }

    @Override
    public void onStateChanged(int i) {
        for (ILivenessCallback callback : callbacks) {
            // If a listener throws, the loop stops and the later listeners miss that event.
            callback.onStateChanged(i);
        }
    }

    @Override
    public void onFaceDetected(int i) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceDetected(i);
        }
    }

    @Override
    public void onKeyPointsReady(int[] ints) {
        for (ILivenessCallback callback : callbacks) {
            // The same array goes to every listener, so a change made by one listener is seen by
            // the listeners after it.
            callback.onKeyPointsReady(ints);
        }
    }

    @Override
    public void onFaceInfo(IMirrorCallback.FaceInfo faceInfo) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceInfo(faceInfo);
        }
    }

    @Override
    public void onFaceRect(int i, int i1, int i2, int i3) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFaceRect(i,i1,i2,i3);
        }
    }

    @Override
    public void onPicsReady(List<ILivenessCallback.PicWithScore> picWithScores) {
        for (ILivenessCallback callback : callbacks) {
            // Listeners also share this one list instance rather than each getting a copy.
            callback.onPicsReady(picWithScores);
        }
    }

    @Override
    public void onPicsPair(List<ILivenessCallback.PicWithScore> picWithScores, List<ILivenessCallback.PicWithScore> picWithScores1) {
        for (ILivenessCallback callback : callbacks) {
            callback.onPicsPair(picWithScores,picWithScores1);
        }
    }

    @Override
    public void onProgressUpdate(int i) {
        for (ILivenessCallback callback : callbacks) {
            callback.onProgressUpdate(i);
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
    public void onFrameResult(int i, int i1, int i2, int[] ints) {
        for (ILivenessCallback callback : callbacks) {
            callback.onFrameResult(i,i1,i2,ints);
        }
    }

    @Override
    public void onResult(LivenessResult livenessResult) {
        for (ILivenessCallback callback : callbacks) {
            // Results reach listeners in list order, so a listener that depends on another having
            // handled the result must come later in the list.
            callback.onResult(livenessResult);
        }
    }

    @Override
    public void onTimestamp(long l) {
        for (ILivenessCallback callback : callbacks) {
            callback.onTimestamp(l);
        }
    }

    @Override
    public void onRestart() {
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
        // Mirror start and end are forwarded like every other event, with no check that they
        // arrive in pairs.
        for (ILivenessCallback callback : callbacks) {
            callback.onMirrorEnd();
        }
    }
}
