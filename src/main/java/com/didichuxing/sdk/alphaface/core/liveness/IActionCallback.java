/*
 * Declares the listener a liveness action flow reports to: when an action starts, ends or times
 * out, per-frame results, captured pictures, state and progress changes, and the detected face
 * count, box and key points.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IActionCallback {
  void onActionStart();

  void onActionEnd();

  void onActionTimeout();

  @IntDef({ACTION_TYPE_0, ACTION_TYPE_1, ACTION_TYPE_2, ACTION_TYPE_3, ACTION_TYPE_4, ACTION_TYPE_5})
  @Retention(RetentionPolicy.SOURCE)
  @interface Action {
  }

  int ACTION_TYPE_0 = 0;
  int ACTION_TYPE_1 = 1;
  int ACTION_TYPE_2 = 2;
  int ACTION_TYPE_3 = 3;
  int ACTION_TYPE_4 = 4;
  int ACTION_TYPE_5 = 5;

  void onFrameResult(int livenessResult, int remainCount, @Action int actionIndex,
                     int[] actionPic);

  void onPicsReady(List<ILivenessCallback.PicWithScore> actionPics);

  void onStateChanged(int state);

  void onProgressUpdate(int progress);

  void onFaceDetected(int num);

  void onFaceRect(int minX, int minY, int maxX, int maxY);

  void onKeyPointsReady(int[] keyPoints);
}
