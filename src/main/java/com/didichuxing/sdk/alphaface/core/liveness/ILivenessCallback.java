/*
 * Joins the action and mirror listeners into one callback that adds a final result, a restart
 * signal, integer result codes and the scored picture record.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

/**
 * Both parents declare onStateChanged(int), so one implementation serves both.
 */
public interface ILivenessCallback extends IActionCallback, IMirrorCallback {
  void onResult(LivenessResult result);

  void onRestart();

  int RESULT_CODE_0 = 0;
  int RESULT_CODE_6 = 6;
  int RESULT_CODE_7 = 7;
  int RESULT_CODE_5 = 5;
  int RESULT_CODE_8 = 8;
  int RESULT_CODE_9 = 9;
  int RESULT_CODE_10 = 10;
  int RESULT_CODE_11 = 11;

  int RESULT_CODE_MINUS_1 = -1;
  int RESULT_CODE_3 = 3;
  int RESULT_CODE_4 = 4;
  int RESULT_CODE_1 = 1;
  int RESULT_CODE_2 = 2;

  class PicWithScore {
    public double centerX, centerY;
    public double score;
    public byte[] imageData;
    public int width;
    public int height;
  }
}
