/*
 * Holds the tuning values and the client callback for car-face capture. A Builder starts from
 * defaults, lets callers change them through chainable setters (a few of which clamp or reject
 * input), and build() copies every value once into the final fields of a new config. Callback
 * defines the numeric error codes and the events a client receives. Picture carries one frame's
 * measurements, and ISuccessCallback lets a client tell the caller to continue after onFinish or
 * onScoreConfirm.
 */
package com.didi.sec.algo;

import android.content.Context;
import android.graphics.RectF;

import java.util.Queue;

/**
 * 车脸采集参数设置
 *
 */
public class AlphaCarFaceConfig {
  public int getCarCountLimit() {
    return carCountLimit;
  }

  public float getPlateThreshold() {
    return plateThreshold;
  }

  // 最大尺寸
  public final float maxValue;
  // 尺寸占比
  public final float minRatio;
  // 亮度阈值
  public final float lightnessThreshold;
  // 清晰度阈值
  public final float blurThreshold;
  // 不完整提示阈值
  public final float incompleteThreshold;
  // 车牌捕获阈值
  public final float carPlateThreshold;
  // 重试延迟时间
  public final int restartDelayMs;
  // 回调
  public final Callback callback;
  // 图片采样数
  public final int sampleCount;
  // 上下文
  public final Context context;
  // 超时时间
  public final int timeoutMs;
  // 预热帧数
  public final int warmupFrames;
  // 帧回调间隔
  public final int frameInterval;
  // 边框接近屏幕阈值
  public final float screenThreshold;
  // 车辆数量上限
  public final int carCountLimit;
  // 车牌置信度阈值
  public final float plateThreshold;

  /**
   * Limit on the share of failed frames (不合格帧比例). CallbackWrapper.hasFewFailures compares failed /
   * (total + failed) against it, and the default is the float nearest 1/3.
   */
  public final float ratioThreshold;

  /**
   * CallbackWrapper uses this as maxIdleFrames, the number of isIdleTooLong calls allowed without
   * an onFrame in between. The default is 3.
   */
  public final int carFrameCount;

  /**
   * Threshold for the car-existence probability, set through setCarExistThreshold. The default is
   * 0.5.
   */
  public final float carExistThreshold;

  /**
   * Events and error codes sent to the client. The codes are not contiguous (1 to 9, 16 to 19 and
   * 22), so a receiver should match the named constants rather than assume a range.
   */
  public interface Callback {
    // 无车，太暗
    int ERROR_TYPE_NO_CAR_AND_TOO_DARK = 1;
    // 无车，太亮
    int ERROR_TYPE_NO_CAR_AND_TOO_BRIGHT = 2;
    // 未识别到车
    int ERROR_TYPE_NO_CAR = 3;
    // 未处于正确位置
    int ERROR_TYPE_WRONG_POSITION = 4;
    // 车牌模糊
    int ERROR_TYPE_CARPLATE_BLUR = 5;
    // 无车牌，太暗
    int ERROR_TYPE_NO_CARPLATE_AND_TOO_DARK = 6;
    // 无车牌，太亮
    int ERROR_TYPE_NO_CARPLATE_AND_TOO_BRIGHT = 7;
    // 未识别到车牌
    int ERROR_TYPE_NO_CARPLATE = 8;
    // 太近
    int ERROR_TYPE_TOO_CLOSE = 9;
    // 车牌不完整
    int ERROR_TYPE_CARPLATE_INCOMPLETE = 17;
    // 太远
    int ERROR_TYPE_TOO_FAR = 16;
    // 太暗
    int ERROR_TYPE_TOO_DARK = 18;
    // 太亮
    int ERROR_TYPE_TOO_BRIGHT = 19;
    // 初始化位置不合格
    int ERROR_TYPE_INIT_POSITION = 22;

    void onDetectResult(long timestamp, int triggerType, RectF car, RectF carPlate, float carScore, float carPlateScore,
            float ratio, float lightness, float blurScore, float anIncompleteScore,
            float carExistScore, float screenScore);

    void onError(int type, int frameData);

    /**
     * CallbackWrapper forwards only every frameInterval-th call of this method to the client.
     */
    void onFrame(int frameCount, byte[] frameData);

    /**
     * The receiver is expected to call successCallback to continue.
     * CallbackWrapper.finishDetection passes one that calls detector.restart(), and it calls it
     * directly when no client callback is set.
     */
    void onFinish(ISuccessCallback successCallback);

    void onExit();

    /**
     * Mutable holder for one captured frame. The two RectF objects are created once and reused
     * across reset() calls.
     */
    class Picture {

      public RectF car = new RectF();
      public RectF carPlate = new RectF();
      public float carScore;
      public float carPlateScore;
      public float ratio;
      public float lightness;
      /**
       * Final and set at construction, so reset() cannot clear it, and a reused Picture keeps its
       * creation time.
       */
      public final long timestamp = System.currentTimeMillis();
      public float blurScore;
      public float incompleteScore;
      public int width;
      public int height;
      public byte[] rgba;
      public float carExistScore;
      public float screenScore;

      /**
       * Returns every field except timestamp to zero, null or empty. The rectangles are emptied in
       * place with setEmpty instead of being replaced.
       */
      public void reset() {
        rgba = null;
        width = 0;
        height = 0;
        car.setEmpty();
        carPlate.setEmpty();
        carScore = 0;
        carPlateScore = 0;
        ratio = 0;
        lightness = 0;
        blurScore = 0;
        incompleteScore = 0;
        carExistScore = 0;
        screenScore = 0;
      }
    }

    void onPictureCaptured(Picture picture);

    void onPictureQueue(Picture picture, Queue<Picture> queue);

    /**
     * Works like onFinish: continuation happens only when successCallback is called.
     * CallbackWrapper.restartOnScore sends this only when the score exceeds plateThreshold.
     */
    void onScoreConfirm(float score, ISuccessCallback successCallback);
  }

  public float getMaxValue() {
    return maxValue;
  }

  public Callback getCallback() {
    return callback;
  }

  public float getCarExistThreshold() {
    return carExistThreshold;
  }

  public float getCarPlateThreshold() {
    return carPlateThreshold;
  }

  public float getIncompleteThreshold() {
    return incompleteThreshold;
  }

  public Context getContext() {
    return context;
  }

  public float getMinRatio() {
    return minRatio;
  }

  public int getFrameInterval() {
    return frameInterval;
  }

  public int getTimeoutMs() {
    return timeoutMs;
  }

  public float getBlurThreshold() {
    return blurThreshold;
  }

  public float getLightnessThreshold() {
    return lightnessThreshold;
  }

  public float getScreenThreshold() {
    return screenThreshold;
  }

  public int getWarmupFrames() {
    return warmupFrames;
  }

  public float getRatioThreshold() {
    return ratioThreshold;
  }

  public int getRestartDelayMs() {
    return restartDelayMs;
  }

  public int getSampleCount() {
    return sampleCount;
  }

  public int getCarFrameCount() {
    return carFrameCount;
  }

  /**
   * Continuation passed to the client. CallbackWrapper supplies implementations that call
   * detector.restart().
   */
  public interface ISuccessCallback {
    void callback();
  }

  /**
   * Private, so a config can only be made through Builder.build(). Each value is read from the
   * builder once, so setters called on the builder afterwards do not change an already built
   * config. carExistThreshold is read straight from the field, which has the same effect as the
   * static getters.
   */
  private AlphaCarFaceConfig(final Builder builder) {
    maxValue = builder.getMaxValue(builder);
    minRatio = builder.getMinRatio(builder);
    lightnessThreshold = builder.getLightnessThreshold(builder);
    blurThreshold = builder.getBlurThreshold(builder);
    incompleteThreshold = builder.getIncompleteThreshold(builder);
    carPlateThreshold = builder.getCarPlateThreshold(builder);
    restartDelayMs = builder.getRestartDelayMs(builder);
    callback = builder.getCallback(builder);
    sampleCount = builder.getSampleCount(builder);
    context = builder.getContext(builder);
    timeoutMs = builder.getTimeoutMs(builder);
    warmupFrames = builder.getWarmupFrames(builder);
    frameInterval = builder.getFrameInterval(builder);
    screenThreshold = builder.getScreenThreshold(builder);
    carCountLimit = builder.getCarCountLimit(builder);
    plateThreshold = builder.getPlateThreshold(builder);
    carFrameCount = builder.getCarFrameCount(builder);
    ratioThreshold = builder.getRatioThreshold(builder);
    carExistThreshold = builder.carExistThreshold;
  }

  /**
   * Fields are public and carry the defaults. Assigning a field directly bypasses the checks in
   * setTimeoutMs, setSampleCount, setCarPlateThreshold and setIncompleteThreshold. minRatio,
   * lightnessThreshold and blurThreshold start at 0, and callback starts as null.
   */
  @SuppressWarnings({"unused", "WeakerAccess"})
  public static final class Builder {

    public float minRatio;
    public float lightnessThreshold;
    public float blurThreshold;
    public Callback callback;
    public float maxValue = Float.MAX_VALUE;
    public int restartDelayMs = 1000;
    public float incompleteThreshold = 0.3f;
    public float carPlateThreshold = 0.3f;
    public int sampleCount = 3;
    public int timeoutMs = 3000;
    public int warmupFrames = 0;
    public int frameInterval = 3;
    public float screenThreshold = 0.5F;
    public float plateThreshold = 0.5f;
    public int carCountLimit = 2;
    public int carFrameCount = 3;
    public float ratioThreshold = 0.33333334F;
    public float carExistThreshold = 0.5F;
    public Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public Builder(Context context) {
      this.context = context;
    }

    // These static getters take the builder as a parameter and only return its field. The private
    // config constructor reads values through them.
    public static float getMaxValue(Builder builder) {
      return builder.maxValue;
    }

    public static float getMinRatio(Builder builder) {
      return builder.minRatio;
    }

    public static int getTimeoutMs(Builder builder) {
      return builder.timeoutMs;
    }

    public static int getWarmupFrames(Builder builder) {
      return builder.warmupFrames;
    }

    public static int getFrameInterval(Builder builder) {
      return builder.frameInterval;
    }

    public static float getScreenThreshold(Builder builder) {
      return builder.screenThreshold;
    }

    public static int getCarCountLimit(Builder builder) {
      return builder.carCountLimit;
    }

    public static float getPlateThreshold(Builder builder) {
      return builder.plateThreshold;
    }

    public static int getCarFrameCount(Builder builder) {
      return builder.carFrameCount;
    }

    public static float getRatioThreshold(Builder builder) {
      return builder.ratioThreshold;
    }

    public static float getLightnessThreshold(Builder builder) {
      return builder.lightnessThreshold;
    }

    public static float getBlurThreshold(Builder builder) {
      return builder.blurThreshold;
    }

    public static float getIncompleteThreshold(Builder builder) {
      return builder.incompleteThreshold;
    }

    public static float getCarPlateThreshold(Builder builder) {
      return builder.carPlateThreshold;
    }

    public static int getRestartDelayMs(Builder builder) {
      return builder.restartDelayMs;
    }

    public static Callback getCallback(Builder builder) {
      return builder.callback;
    }

    public static int getSampleCount(Builder builder) {
      return builder.sampleCount;
    }

    public static Context getContext(Builder builder) {
      return builder.context;
    }

    /**
     * 设置尺寸占比
     */
    public Builder setMinRatio(float minRatio) {
      this.minRatio = minRatio;
      return this;
    }

    /**
     * 设置帧回调间隔
     *
     * @param interval 帧回调间隔
     */
    public Builder setFrameInterval(int interval) {
      // Not validated. Because CallbackWrapper forwards a frame once its counter reaches this
      // value, 0 or 1 forwards every frame and the default 3 forwards every third.
      frameInterval = interval;
      return this;
    }

    /**
     * 设置超时时间，最小为 1000
     *
     * @param timeoutInMs 超时时间（单位：毫秒）
     */
    public Builder setTimeoutMs(int timeoutInMs) {
      // Values below 1000 are raised to 1000: for example, 500 becomes 1000 while 2500 is kept.
      timeoutMs = timeoutInMs < 1000 ? 1000 : timeoutInMs;
      return this;
    }

    /**
     * 设置清晰度阈值
     *
     * @param threshold 清晰度阈值
     */
    public Builder setBlurThreshold(float threshold) {
      blurThreshold = threshold;
      return this;
    }

    /**
     * 设置亮度阈值
     *
     * @param threshold 亮度阈值
     */
    public Builder setLightnessThreshold(float threshold) {
      lightnessThreshold = threshold;
      return this;
    }

    /**
     * 设置边框接近屏幕阈值
     *
     * @param threshold 边框接近屏幕阈值
     */
    public Builder setScreenThreshold(float threshold) {
      screenThreshold = threshold;
      return this;
    }

    /**
     * 设置预热帧数
     *
     * @param warmupFrames 预热帧数
     */
    public Builder setWarmupFrames(int warmupFrames) {
      // Not validated; the default is 0.
      this.warmupFrames = warmupFrames;
      return this;
    }

    /**
     * 设置不合格帧比例阈值
     *
     * @param ratioThreshold 不合格帧比例阈值
     */
    public Builder setRatioThreshold(float ratioThreshold) {
      this.ratioThreshold = ratioThreshold;
      return this;
    }

    /**
     * 设置重试延迟时间
     *
     * @param restartDelayMs 重试延迟时间
     */
    public Builder setRestartDelayMs(int restartDelayMs) {
      // CallbackWrapper.onExit waits this many milliseconds after the client's onExit before
      // calling detector.restart(). The default is 1000.
      this.restartDelayMs = restartDelayMs;
      return this;
    }

    /**
     * 设置图片采样数，最小为 1
     *
     * @param sampleCount 采样数
     */
    public Builder setSampleCount(int sampleCount) {
      // Zero or negative counts become 1, so -2 and 0 both yield 1.
      this.sampleCount = sampleCount <= 0 ? 1 : sampleCount;
      return this;
    }

    /**
     * 设置车辆采样数
     *
     * @param frameCount 采样数
     */
    public Builder setCarFrameCount(int frameCount) {
      // Not validated, so 0 makes CallbackWrapper.isIdleTooLong return true on its first call.
      this.carFrameCount = frameCount;
      return this;
    }

    /**
     * build
     */
    public AlphaCarFaceConfig build() {
      // Each call makes a new config from the builder's current values, so one builder can produce
      // several configs.
      return new AlphaCarFaceConfig(this);
    }

    /**
     * 设置车辆数量上限
     *
     * @param limit 限制数
     */
    public Builder setCarCountLimit(int limit) {
      this.carCountLimit = limit;
      return this;
    }

    /**
     * 设置车牌置信度阈值
     *
     * @param threshold 车牌阈值
     */
    public Builder setPlateThreshold(float threshold) {
      this.plateThreshold = threshold;
      return this;
    }

    /**
     * 设置最大值，默认为{@link Float#MAX_VALUE}
     */
    public Builder setMaxValue(float maxValue) {
      this.maxValue = maxValue;
      return this;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public Builder setCallback(Callback callback) {
      this.callback = callback;
      return this;
    }

    /**
     * 设置车辆存在概率阈值
     *
     * @param threshold 存在概率阈值
     */
    public Builder setCarExistThreshold(float threshold) {
      this.carExistThreshold = threshold;
      return this;
    }

    /**
     * 设置车牌捕获阈值，仅接受大于 0 的值
     *
     * @param carPlateThreshold 阈值
     */
    public Builder setCarPlateThreshold(float carPlateThreshold) {
      // Float.compare returns 1 here only when the argument is above zero. Values such as 0, -0.0
      // or -0.2 are ignored and the previous value (default 0.3) stays.
      if (Float.compare(carPlateThreshold, 0) == 1) {
        this.carPlateThreshold = carPlateThreshold;
      }
      return this;
    }

    /**
     * 设置不完整阈值，仅接受大于 0 的值
     *
     * @param incompleteThreshold 阈值
     */
    public Builder setIncompleteThreshold(float incompleteThreshold) {
      // Same rule as setCarPlateThreshold: the value is stored only when it is above zero,
      // otherwise the default 0.3 or the last accepted value stays.
      if (Float.compare(incompleteThreshold, 0) == 1) {
        this.incompleteThreshold = incompleteThreshold;
      }
      return this;
    }

  }
}
