/*
 * Holds the settings for car detection and capture, such as ratios, thresholds, timings, frame
 * counts, model path and shooting angle. The nested Builder collects them in public mutable fields
 * that start with defaults, and some of its setters clamp or filter their input. build() passes
 * the builder to the private constructor, which copies each field once, so later builder changes
 * do not reach a config that was already built. Every field of the built object is final except
 * enableNewDetect, which stays public and writable after construction.
 */
package com.didichuxing.security.carface.config;

public class CarfaceConfig {

    public final float carRatio;
    public final float scoreThreshold;
    public final String modelPath;
    public final int stableCount;

    /**
     * Reads the one non-final field, so it returns whatever was last assigned after build, not
     * necessarily the builder's value.
     */
    public boolean isEnableNewDetect() {
        return enableNewDetect;
    }

    /**
     * Unlike its siblings this field is not final, so any holder of the config can flip it at run
     * time.
     */
    public boolean enableNewDetect;
    /** the side of the vehicle to shoot (车头, 车尾, ...) */
    public final String angle;
    /**
     * Has no getter and, like scoreThreshold, angle, frameCount, frameInterval, plateRatio,
     * timeoutMs and retryCount, is read straight from the public field.
     */
    public final boolean whiteUser;

    public float getCarExistThreshold() {
        return carExistThreshold;
    }

    public final float carExistThreshold;
    public float getHighEdgeRatio() { return highEdgeRatio; }
    public final float highEdgeRatio;
    public float getMinThreshold() { return minThreshold; }
    public final float minThreshold;
    public float getLowEdgeRatio() { return lowEdgeRatio; }
    public final float lowEdgeRatio;
    public final int frameCount;
    public final float maxThreshold;
    public final int frameInterval;
    public final float plateRatio;
    public final int durationMs;
    public final int timeoutMs;
    public final boolean enableDetect;
    public final float brightnessThreshold;
    public final float focusThreshold;
    public final int retryCount;
    public final float badFameRate;
    public final int videoLength;

    public float getCarRatio() {
        return carRatio;
    }

    public String getModelPath() {
        return modelPath;
    }

    public int getStableCount() {
        return stableCount;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public float getBrightnessThreshold() {
        return brightnessThreshold;
    }

    public float getFocusThreshold() {
        return focusThreshold;
    }

    public float getMaxThreshold() {
        return maxThreshold;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public boolean isEnableDetect() {
        return enableDetect;
    }

    public float getBadFameRate() {
        return badFameRate;
    }

    /**
     * Private, so Builder.build is the only way in; it takes a snapshot of the builder's current
     * values, with primitives copied by value and the String references shared.
     */
    private CarfaceConfig(Builder builder) {
        maxThreshold = Builder.getMaxThreshold(builder);
        minThreshold = Builder.getMinThreshold(builder);
        focusThreshold = Builder.getFocusThreshold(builder);
        brightnessThreshold = Builder.getBrightnessThreshold(builder);
        lowEdgeRatio = Builder.getLowEdgeRatio(builder);
        highEdgeRatio = Builder.getHighEdgeRatio(builder);
        timeoutMs = Builder.getTimeoutMs(builder);
        durationMs = Builder.getDurationMs(builder);
        modelPath = Builder.getModelPath(builder);
        frameInterval = Builder.getFrameInterval(builder);
        enableDetect = Builder.isEnableDetect(builder);
        retryCount = Builder.getRetryCount(builder);
        plateRatio = Builder.getPlateRatio(builder);
        frameCount = Builder.getFrameCount(builder);
        carRatio = Builder.getCarRatio(builder);
        stableCount = Builder.getStableCount(builder);
        scoreThreshold = Builder.getScoreThreshold(builder);
        // The remaining six values are read straight from the builder's fields rather than through
        // the static helpers; the result is the same.
        carExistThreshold = builder.carExistThreshold;
        badFameRate = builder.badFameRate;
        videoLength = builder.videoLength;
        enableNewDetect = builder.enableNewDetect;
        angle = builder.angle;
        whiteUser = builder.whiteUser;

    }

    /**
     * Fields with no explicit default keep Java's zero values: 0 for minThreshold, focusThreshold,
     * brightnessThreshold and frameInterval, false for the booleans and null for modelPath and
     * angle. Because the fields are public they can also be assigned directly, which skips the
     * clamping done in the setters.
     */
    public static final class Builder {
        public float minThreshold;
        /**
         * Float division, so the default is about 0.3333, not the 0 that integer division 1/3
         * would give.
         */
        public float scoreThreshold = 1.0f / 3;
        /**
         * Float.MAX_VALUE as the default means every finite float compares at or below it until a
         * real maximum is set.
         */
        public float maxThreshold = Float.MAX_VALUE;
        public int timeoutMs = 1000;
        public float lowEdgeRatio = 0.3f;
        public float highEdgeRatio = 0.3f;
        public int durationMs = 3000;
        public String modelPath;
        public int frameInterval;
        public boolean enableDetect;
        public int retryCount = 3;
        public float plateRatio = 0.5f;
        public int frameCount = 2;
        public int stableCount = 3;
        public float carRatio = 0.5f;
        public float focusThreshold;
        public float brightnessThreshold;
        public float carExistThreshold = 0.5f;
        public float badFameRate = 0.5f;
        public int videoLength = 0;
        public boolean enableNewDetect = false;
        public String angle;
        public boolean whiteUser;

        /**
         * Each static helper returns one field of the given builder and is used only by the
         * constructor; a null builder would throw NullPointerException.
         */
        public static float getScoreThreshold(Builder builder) {
            return builder.scoreThreshold;
        }

        public static int getStableCount(Builder builder) {
            return builder.stableCount;
        }

        public static float getCarRatio(Builder builder) {
            return builder.carRatio;
        }

        public static int getFrameCount(Builder builder) {
            return builder.frameCount;
        }

        public static float getPlateRatio(Builder builder) {
            return builder.plateRatio;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static boolean isEnableDetect(Builder builder) {
            return builder.enableDetect;
        }

        public static int getFrameInterval(Builder builder) {
            return builder.frameInterval;
        }

        public static String getModelPath(Builder builder) {
            return builder.modelPath;
        }

        public static int getDurationMs(Builder builder) {
            return builder.durationMs;
        }

        public static int getTimeoutMs(Builder builder) {
            return builder.timeoutMs;
        }

        public static float getHighEdgeRatio(Builder builder) {
            return builder.highEdgeRatio;
        }

        public static float getLowEdgeRatio(Builder builder) {
            return builder.lowEdgeRatio;
        }

        public static float getBrightnessThreshold(Builder builder) {
            return builder.brightnessThreshold;
        }

        public static float getFocusThreshold(Builder builder) {
            return builder.focusThreshold;
        }

        public static float getMaxThreshold(Builder builder) {
            return builder.maxThreshold;
        }

        public static float getMinThreshold(Builder builder) {
            return builder.minThreshold;
        }

        /**
         * Like the other setters, it returns this so calls can be chained before build(); no range
         * check is made on the count.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        /**
         * Durations under one second are raised to 1000 ms: setDurationMs(500) stores 1000, while
         * setDurationMs(3000) stores 3000.
         */
        public Builder setDurationMs(int durationMs) {
            if (durationMs < 1000) {
                this.durationMs = 1000;
            } else {
                this.durationMs = durationMs;
            }
            return this;
        }

        public Builder setEnableNewDetect(boolean flag) {
            this.enableNewDetect = flag;
            return this;
        }

        public Builder setBrightnessThreshold(float brightnessThreshold) {
            this.brightnessThreshold = brightnessThreshold;
            return this;
        }

        public Builder setFocusThreshold(float focusThreshold) {
            this.focusThreshold = focusThreshold;
            return this;
        }

        public Builder setPlateRatio(float ratio) {
            this.plateRatio = ratio;
            return this;
        }

        public Builder setModelPath(String modelPath) {
            this.modelPath = modelPath;
            return this;
        }

        public Builder setScoreThreshold(float scoreThreshold) {
            this.scoreThreshold = scoreThreshold;
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            this.timeoutMs = timeoutMs;
            return this;
        }

        public Builder setFrameInterval(int frameInterval) {
            // Zero or negative intervals become 1: setFrameInterval(-5) stores 1 and
            // setFrameInterval(4) stores 4. A builder that never calls this setter still builds
            // with frameInterval 0.
            if (frameInterval <= 0) {
                this.frameInterval = 1;
            } else {

                this.frameInterval = frameInterval;
            }
            return this;
        }

        public Builder setStableCount(int count) {
            this.stableCount = count;
            return this;
        }

        public Builder setVideoLength(int videoLength) {
            this.videoLength = videoLength;
            return this;
        }

        public Builder setEnableDetect(boolean enableDetect) {
            this.enableDetect = enableDetect;
            return this;
        }

        /**
         * May be called more than once; each call makes a new independent config from the
         * builder's values at that moment.
         */
        public CarfaceConfig build() {
            return new CarfaceConfig(this);
        }

        public Builder setFrameCount(int count) {
            this.frameCount = count;
            return this;
        }

        public Builder setBadFameRate(float rate) {
            this.badFameRate = rate;
            return this;
        }

        public Builder setCarRatio(float ratio) {
            this.carRatio = ratio;
            return this;
        }

        /**
         * Nothing here checks the new maximum against minThreshold, so a caller can end up with
         * min greater than max.
         */
        public Builder setMaxThreshold(float maxThreshold) {
            this.maxThreshold = maxThreshold;
            return this;
        }

        public Builder setCarExistThreshold(float carExistThreshold) {
            this.carExistThreshold = carExistThreshold;
            return this;
        }

        public Builder setHighEdgeRatio(float highEdgeRatio) {
            // Only values that Float.compare orders above zero are taken; 0, -0.0f and negatives
            // are ignored without notice and the previous value (default 0.3) stays. NaN and
            // positive infinity are accepted, since Float.compare ranks both above 0.
            if (Float.compare(highEdgeRatio, 0) > 0) {
                this.highEdgeRatio = highEdgeRatio;
            }
            return this;
        }

        public Builder setLowEdgeRatio(float lowEdgeRatio) {
            // Same filter as the high ratio: 0.5f replaces the value, while 0f or -0.2f leaves the
            // earlier 0.3 default in place.
            if (Float.compare(lowEdgeRatio, 0) > 0) {
                this.lowEdgeRatio = lowEdgeRatio;
            }
            return this;
        }

        public Builder setAngle(String angle) {
            this.angle = angle;
            return this;
        }

        public Builder setWhiteUser(boolean whiteUser) {
            this.whiteUser = whiteUser;
            return this;
        }

        /**
         * Stored as given with no lower bound and no comparison to maxThreshold; if never called,
         * the minimum stays 0.
         */
        public Builder setMinThreshold(float minThreshold) {
            this.minThreshold = minThreshold;
            return this;
        }
    }
}
