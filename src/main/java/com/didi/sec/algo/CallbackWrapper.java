/*
 * Wraps the client Callback and re-posts each event to the main thread through one Handler. It
 * also keeps per-session state for the detector: a frame throttle, an idle-frame counter, total
 * and failed frame counts, and flags that make triggering and finishing one-shot until onExit.
 * onExit, finishDetection and restartOnScore each stop the detector and arrange
 * detector.restart(), either after a delay or when the success callback runs. A null client
 * callback is tolerated, and confirm-style events then continue immediately.
 */
package com.didi.sec.algo;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import java.util.Queue;

/**
 * 回调包装，切换到主线程
 */
class CallbackWrapper implements AlphaCarFaceConfig.Callback {

  /**
   * Counts onFrame calls since the last frame that was forwarded to the client.
   */
  public int frameCounter = 0;

  public final AlphaCarFaceConfig.Callback callback;
  public final AlphaCarFace detector;
  public final int frameInterval;
  public final int restartDelayMs;

  /**
   * Once set, makes shouldTrigger return false. Like restartPending, it is cleared only in onExit.
   */
  public boolean thresholdTriggered;
  public boolean restartPending;
  public final float plateThreshold;
  public final float ratioThreshold;
  public int totalFrames;
  public int failedFrames;

  public final int maxIdleFrames;
  public int idleFrames;

  public final Handler handler;
  /**
   * Set by onPictureCaptured and not cleared in this class. While it is true, every onFrame call
   * increments failedFrames.
   */
  public boolean capturing;

  public CallbackWrapper(AlphaCarFaceConfig.Callback callback, AlphaCarFace detector,
          AlphaCarFaceConfig config) {
    this.callback = callback;
    this.detector = detector;
    frameInterval = config.getFrameInterval();
    restartDelayMs = config.getRestartDelayMs();
    plateThreshold = config.getPlateThreshold();
    maxIdleFrames = config.getCarFrameCount();
    ratioThreshold = config.getRatioThreshold();
    // Every runnable runs on the main thread in the order posted. cancelPending and onPictureQueue
    // discard all runnables that have not yet run.
    handler = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onDetectResult(final long timestamp, final int triggerType, final RectF car, final RectF carPlate,
          final float carScore, final float carPlateScore, final float ratio, final float lightness, final float blurScore,
          final float incomplete, final float carExistScore, final float screenScore) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onDetectResult(timestamp, triggerType, car, carPlate, carScore, carPlateScore,
                  ratio, lightness, blurScore, incomplete, carExistScore, screenScore);
        }
      }
    };
    handler.post(runnable);
  }

  @Override
  public void onError(final int type, final int frameDatas) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onError(type, frameDatas);
        }
      }
    };
    handler.post(runnable);
  }

  @Override
  public void onFrame(final int frameCount, final byte[] data) {
    // Each onFrame clears the idle count. With frameInterval 3 the counter goes 1, 2, 3, and the
    // third call resets it and posts that frame.
    idleFrames = 0;
    if (++frameCounter >= frameInterval) {
      frameCounter = 0;
      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          if (callback != null) {
            callback.onFrame(frameCount, data);
          }
        }
      };
      handler.post(runnable);
    }
    if (capturing) {
      failedFrames++;
    }
  }

  @Override
  public void onFinish(final AlphaCarFaceConfig.ISuccessCallback successCallback) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onFinish(successCallback);
        } else if (successCallback != null) {
          successCallback.callback();
        }
      }
    };
    handler.post(runnable);
  }

  @Override
  public void onExit() {
    restartPending = false;
    thresholdTriggered = false;
    // The detector is stopped before anything is posted. The restart is scheduled only after the
    // client's onExit has run, restartDelayMs later.
    detector.exit();
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onExit();
        }
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            detector.restart();
          }
        }, restartDelayMs);
      }
    });
  }

  @Override
  public void onPictureCaptured(final Picture picture) {
    capturing = true;
    totalFrames = 0;
    failedFrames = 0;
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onPictureCaptured(picture);
        }
      }
    });
  }

  @Override
  public void onPictureQueue(final Picture picture, final Queue<Picture> queue) {
    // Drops every pending post, including a delayed restart from onExit and queued frame events,
    // before delivering the queue.
    handler.removeCallbacksAndMessages(null);
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onPictureQueue(picture, queue);
        }
      }
    });
  }

  @Override
  public void onScoreConfirm(final float score, final AlphaCarFaceConfig.ISuccessCallback successCallback) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onScoreConfirm(score, successCallback);
        } else if (successCallback != null) {
          successCallback.callback();
        }
      }
    });
  }

  /**
   * Only the first call after onExit can return true. For example, with plateThreshold 0.5, a
   * score of 0.6 returns true, and every later call returns false whatever the score.
   */
  public boolean shouldTrigger(float carPlateScore) {
    if (!thresholdTriggered) {
      thresholdTriggered = true;
      return carPlateScore > plateThreshold;
    }
    return false;
  }

  public void cancelPending() {
    handler.removeCallbacksAndMessages(null);
  }

  public void resetFrameCounter() {
    frameCounter = 0;
  }

  /**
   * A score equal to the threshold does nothing. A higher score stops the detector and restarts it
   * once the client confirms.
   */
  public void restartOnScore(final float score) {
    if (score > plateThreshold) {
      detector.exit();
      onScoreConfirm(score, new AlphaCarFaceConfig.ISuccessCallback() {
        @Override
        public void callback() {
          detector.restart();
        }
      });
    }
  }

  /**
   * restartPending makes repeated calls before the next onExit do nothing.
   */
  public void finishDetection() {
    if (!restartPending) {
      restartPending = true;
      detector.exit();
      onFinish(new AlphaCarFaceConfig.ISuccessCallback() {
        @Override
        public void callback() {
          detector.restart();
        }
      });
    }
  }

  /**
   * Sends totalFrames as the first onError argument and failedFrames as the second.
   */
  public void reportProgress() {
    onError(totalFrames, failedFrames);
  }

  public boolean hasFewFailures() {
    // Multiplying by 1F forces float division. For example, 1 failed and 4 total gives 0.2, which
    // is below 1/3, so the method returns true. When both counts are 0 the quotient is NaN and the
    // result is false.
    return 1F * failedFrames / (totalFrames + failedFrames) < ratioThreshold;
  }

  public void countTotalFrame() {
    totalFrames++;
  }

  /**
   * Pre-increments before comparing. With maxIdleFrames 3, the fourth call without an intervening
   * onFrame is the first to return true.
   */
  public boolean isIdleTooLong() {
    return ++idleFrames > maxIdleFrames;
  }
}
