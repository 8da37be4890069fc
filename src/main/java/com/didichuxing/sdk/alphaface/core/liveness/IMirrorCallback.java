/*
 * Declares the listener for the mirror stage: its start and end, per-frame face geometry as a
 * FaceInfo, timestamps, state changes, and the paired front and mirror picture lists.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

import android.graphics.Point;

import java.util.Arrays;
import java.util.List;

public interface IMirrorCallback {
  void onMirrorStart();

  void onMirrorEnd();

  void onFaceInfo(FaceInfo info);

  class FaceInfo {
    /**
     * 人脸区域左上角
     */
    public Point leftTop;
    /**
     * 人脸区域右下角
     */
    public Point rightBottom;

    /**
     * 人脸关键点
     */
    public Point[] keyPoints;

    /**
     * Arrays.toString prints each key point, and a null array prints as null.
     */
    @Override
    public String toString() {
      return "FaceInfo{" +
              "leftTop=" + leftTop +
              ", rightBottom=" + rightBottom +
              ", keyPoints=" + Arrays.toString(keyPoints) +
              '}';
    }
  }

  void onTimestamp(long timestamp);

  void onStateChanged(int state);

  void onPicsPair(List<ILivenessCallback.PicWithScore> frontPics,
                  List<ILivenessCallback.PicWithScore> mirrorPics);
}
