/*
 * Holds one set of liveness settings: frame count, head-pose thresholds, timing, sampling, retry,
 * quality and face-count limits, the callback and the ordered action sequence. Values are gathered
 * in the nested Builder, which starts from defaults and whose setters each return the builder for
 * chaining. build() copies them into a new config whose fields are final and exposed only through
 * getters. No value is validated or range-checked, either in the setters or when the config is
 * built.
 */
package com.didichuxing.sdk.alphaface.core.liveness;

/**
 * 活体检测配置类，用于配置和管理活体检测的各项参数。
 * 使用 Builder 模式构建配置实例。
 */
public class LivenessConfig {
    /***
     * 默认值: 60
     **/
    private final int frameCount;
    /***
     * 默认值: 0.7
     **/
    private final float pitchThreshold;
    /***
     * 默认值: 0.7
     **/
    private final float yawThreshold;
    /***
     * 默认值: 0.7f
     **/
    private final float rollThreshold;
    /***
     * 默认值：0.8f
     **/
    private final float factor;

    /***
     * 默认值: 100
     **/
    private final long intervalMillis;
    /***
     * 默认值：1000
     */
    private final int delayMillis;

    /***
     * 默认值：5<br>
     * 从{@link LivenessResult#getActionPics()}获取
     */
    private final int sampleCount;
    /***
     * 默认值：3
     */
    private final int retryCount;
    /***
     * 默认值：0
     */
    private final double minQuality;
    /***
     * 默认值：0
     */
    private final double maxQuality;
    /***
     * 默认值：1
     */
    private final int minFaces;
    /***
     * 默认值：1000
     */
    private final int timeoutMillis;
    /***
     * 默认值：空<br>
     * 回调方法
     **/
    private final ILivenessCallback callback;
    /***
     * 默认值：{IActionCallback.ACTION_TYPE_3}
     **/
    private final int[] actionSequence;

    /***
     * 默认值：10000
     **/
    private final int totalTimeoutMillis;

    /***
     * 默认值: 1000
     **/
    private final int stepTimeoutMillis;

    /**
     * 默认值：true
     **/
    private final boolean enabled;

    /**
     * Private, so Builder.build is the only way to get an instance. Each field is copied once, so
     * later builder changes to primitives do not reach this config. The callback and the
     * actionSequence array are shared by reference, so writes into that array show through every
     * config built from it.
     */
    private LivenessConfig(Builder builder) {
        this.frameCount = builder.frameCount;
        this.pitchThreshold = builder.pitchThreshold;
        this.yawThreshold = builder.yawThreshold;
        this.rollThreshold = builder.rollThreshold;
        this.factor = builder.factor;
        this.intervalMillis = builder.intervalMillis;
        this.delayMillis = builder.delayMillis;
        this.sampleCount = builder.sampleCount;
        this.retryCount = builder.retryCount;
        this.minQuality = builder.minQuality;
        this.maxQuality = builder.maxQuality;
        this.minFaces = builder.minFaces;
        this.timeoutMillis = builder.timeoutMillis;
        this.callback = builder.callback;
        this.actionSequence = builder.actionSequence;
        this.totalTimeoutMillis = builder.totalTimeoutMillis;
        this.stepTimeoutMillis = builder.stepTimeoutMillis;
        this.enabled = builder.enabled;
    }

    // Getters
    public int getFrameCount() {
        return frameCount;
    }

    public float getPitchThreshold() {
        return pitchThreshold;
    }

    public float getYawThreshold() {
        return yawThreshold;
    }

    public float getRollThreshold() {
        return rollThreshold;
    }

    public float getFactor() {
        return factor;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public int getSampleCount() {
        return sampleCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public double getMinQuality() {
        return minQuality;
    }

    public double getMaxQuality() {
        return maxQuality;
    }

    public int getMinFaces() {
        return minFaces;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public ILivenessCallback getCallback() {
        // Null unless setCallback was called, because the builder has no default callback.
        return callback;
    }

    public int[] getActionSequence() {
        // Returns the stored array itself, so writing into it changes this config and any builder
        // or other config holding the same array.
        return actionSequence;
    }

    public int getTotalTimeoutMillis() {
        return totalTimeoutMillis;
    }

    public int getStepTimeoutMillis() {
        return stepTimeoutMillis;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Each builder starts from the defaults below. The builder is not consumed by build, so build
     * can be called again to produce a separate config from the current values.
     */
    public static final class Builder {
        private int frameCount = 60;
        private float pitchThreshold = 0.7f;
        private float yawThreshold = 0.7f;
        private float rollThreshold = 0.7f;
        private float factor = 0.8f;
        private long intervalMillis = 100;
        private int delayMillis = 1000;
        private int sampleCount = 5;
        private int retryCount = 3;
        /**
         * minQuality and maxQuality have no explicit default, so both start at Java's 0.0.
         */
        private double minQuality;
        private double maxQuality;
        private int minFaces = 1;
        private int timeoutMillis = 1000;
        private ILivenessCallback callback;
        /**
         * A fresh one-element array is created per builder, so builders do not share the default
         * sequence.
         */
        private int[] actionSequence = { IActionCallback.ACTION_TYPE_3 };
        private int totalTimeoutMillis = 10000;
        private int stepTimeoutMillis = 1000;
        private boolean enabled = true;

        public Builder setFrameCount(int frameCount) {
            this.frameCount = frameCount;
            return this;
        }

        /**
         * Pitch, yaw and roll can only be set together, and there is no setter for a single axis.
         */
        public Builder setThresholds(float pitch, float yaw, float roll) {
            this.pitchThreshold = pitch;
            this.yawThreshold = yaw;
            this.rollThreshold = roll;
            return this;
        }

        public Builder setFactor(float factor) {
            this.factor = factor;
            return this;
        }

        /**
         * This is the only timing value held as a long; the other durations are ints.
         */
        public Builder setIntervalMillis(long intervalMillis) {
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setSampleCount(int sampleCount) {
            this.sampleCount = sampleCount;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Nothing checks that minQuality stays at or below maxQuality, so any pair is stored as
         * given.
         */
        public Builder setMinQuality(double minQuality) {
            this.minQuality = minQuality;
            return this;
        }

        public Builder setMinFaces(int minFaces) {
            this.minFaces = minFaces;
            return this;
        }

        public Builder setTimeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setMaxQuality(double maxQuality) {
            this.maxQuality = maxQuality;
            return this;
        }

        public Builder setCallback(ILivenessCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Stores the caller's array, not a copy. Null is accepted and is passed on unchanged
         * through getActionSequence.
         */
        public Builder setActionSequence(int[] actionSequence) {
            this.actionSequence = actionSequence;
            return this;
        }

        public Builder setTotalTimeoutMillis(int totalTimeoutMillis) {
            this.totalTimeoutMillis = totalTimeoutMillis;
            return this;
        }

        public Builder setStepTimeoutMillis(int stepTimeoutMillis) {
            this.stepTimeoutMillis = stepTimeoutMillis;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        /**
         * Each call makes a new config from the current builder fields; values left unset keep
         * their defaults.
         */
        public LivenessConfig build() {
            return new LivenessConfig(this);
        }
    }
}
