/*
 * Implements every Callback method with an empty body, so a client can subclass it and override
 * only the events it needs. Its onFinish and onScoreConfirm never call the ISuccessCallback they
 * receive, so when CallbackWrapper passes one, detector.restart() does not run unless a subclass
 * calls it.
 */
package com.didi.sec.algo;

import android.graphics.RectF;

import java.util.Queue;

/**
 * 提供AlphaCarFaceConfig.Callback的默认实现，开发者可以覆写需要的方法
 *
 */
public class CallbackAdapter implements AlphaCarFaceConfig.Callback {
  @Override
  public void onDetectResult(long timestamp, int triggerType, RectF car, RectF carPlate, float carScore,
          float carPlateScore, float ratio, float lightness, float blurScore, float incomplete,
          float carExistScore, float screenScore) {}
  @Override
  public void onError(int type, int frameData) {}
  @Override
  public void onFrame(int frameCount, byte[] data) {}
  @Override
  public void onFinish(AlphaCarFaceConfig.ISuccessCallback successCallback) {}
  @Override
  public void onExit() {}
  @Override
  public void onPictureCaptured(Picture picture) {}
  @Override
  public void onPictureQueue(Picture picture, Queue<Picture> queue) {}
  @Override
  public void onScoreConfirm(float score, AlphaCarFaceConfig.ISuccessCallback successCallback) {}
}
