/*
 * Fans out each detection callback to a fixed list of listeners, so the algorithm sees one
 * callback object while several consumers receive its events. Every override loops over the list
 * in order and forwards its arguments unchanged. The list is held as a read-only view, so the
 * wrapper cannot change it, but changes the caller makes to the original list still show through.
 */
package com.didichuxing.carface.toolkit;

import android.graphics.RectF;

import com.didi.sec.algo.AlphaCarFaceConfig;

import java.util.Collections;
import java.util.List;
import java.util.Queue;

public class CarFaceWrapper implements AlphaCarFaceConfig.Callback {

    /**
     * Read-only view over the constructor's list; calling add or remove on it throws
     * UnsupportedOperationException.
     */
    public final List<AlphaCarFaceConfig.Callback> callbacks;

    /**
     * Collections.unmodifiableList throws NullPointerException on a null list, so a list must be
     * passed even when it is empty.
     */
    public CarFaceWrapper(List<AlphaCarFaceConfig.Callback> callbacks) {
        this.callbacks = Collections.unmodifiableList(callbacks);
    }

    @Override
    public void onDetectResult(long timeCost, int result, RectF regions, RectF previewFrameSize, float carScore, float carPlateScore, float ratioScore, float lightnessScore, float blurScore, float incompleteScore, float reflectScore, float onSidePlane) {
        // Listeners run in list order on the caller's thread; if one throws, the later ones are
        // not called for that event.
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onDetectResult(timeCost, result, regions, previewFrameSize, carScore, carPlateScore, ratioScore, lightnessScore, blurScore, incompleteScore, reflectScore, onSidePlane);
        }
    }

    @Override
    public void onError(int code, int retry) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onError(code, retry);
        }
    }

    @Override
    public void onFrame(int result, byte[] frame) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onFrame(result, frame);
        }
    }

    @Override
    public void onFinish(AlphaCarFaceConfig.ISuccessCallback successCallback) {
        // The same successCallback instance is handed to every listener, so any of them may invoke
        // it.
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onFinish(successCallback);
        }
    }

    @Override
    public void onExit() {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onExit();
        }
    }

    @Override
    public void onPictureCaptured(Picture originPicture) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onPictureCaptured(originPicture);
        }
    }

    @Override
    public void onPictureQueue(Picture originPicture, Queue<Picture> otherPictures) {
        // The same queue object is passed to every listener, so a listener that polls it changes
        // what later listeners see.
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onPictureQueue(originPicture, otherPictures);
        }
    }

    @Override
    public void onScoreConfirm(float score, AlphaCarFaceConfig.ISuccessCallback successCallback) {
        for (AlphaCarFaceConfig.Callback callback : callbacks) {
            callback.onScoreConfirm(score, successCallback);
        }
    }
}
