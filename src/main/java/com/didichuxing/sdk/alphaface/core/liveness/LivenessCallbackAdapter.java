/*
 * Gives every ILivenessCallback method an empty body, so a caller can subclass it and override
 * only the events it needs while the rest are ignored. Because the class is not abstract, an
 * instance can also be passed where a callback is required and nothing will be reported.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

import java.util.List;

public class LivenessCallbackAdapter implements ILivenessCallback {

  @Override
  public void onActionStart() {

  }

  @Override
  public void onMirrorStart() {

  }

  @Override
  public void onMirrorEnd() {

  }

  @Override
  public void onActionEnd() {

  }

  @Override
  public void onActionTimeout() {

  }

  @Override
  public void onFrameResult(int livenessResult, int remainCount, int actionIndex, int[] actionPic) {

  }

  @Override
  public void onFaceInfo(IMirrorCallback.FaceInfo info) {

  }

  @Override
  public void onTimestamp(long timeStamp) {

  }

  /**
   * A single override here receives state changes declared by both the action and the mirror
   * interfaces.
   */
  @Override
  public void onStateChanged(int state) {
  }

  @Override
  public void onProgressUpdate(int actionStep) {

  }

  @Override
  public void onFaceDetected(int num) {

  }

  @Override
  public void onPicsPair(List<PicWithScore> frontPics,
                         List<ILivenessCallback.PicWithScore> mirrorPics) {

  }

  /**
   * Override this to receive the final pictures, because this empty default discards them.
   */
  @Override
  public void onResult(LivenessResult result) {

  }

  @Override
  public void onRestart() {

  }

  @Override
  public void onFaceRect(int minX, int minY, int maxX, int maxY) {

  }

  @Override
  public void onKeyPointsReady(int[] keyPoints) {

  }

  @Override
  public void onPicsReady(List<PicWithScore> actionPics) {

  }
}
