/*
 * Holds the settings that decide when and how the blank-screen check runs: a list of execution
 * strategy codes, a blank rate, and horizontal and vertical sample rates. Instances are created
 * through the nested Builder. Its setters check each rate, log the rejected ones and keep the
 * earlier value, and build then copies the fields over through the static setters.
 */
package com.didi.blank.monitor.config;

import com.didi.blank.monitor.utils.BMLog;

import java.util.ArrayList;

/**
 * 白屏检测用什么条件来触发检测
 */
public class BMCheckStrategy {
    /**
     * Log tag for the Builder's rejected-rate errors.
     */
    public static final String TAG = "BMCheckStrategy";

    /**
     * 白屏检测的执行策略配置
     */
    public ArrayList<Integer> mExecStrategy;

    /**
     * 白屏检测 rate，默认为 1
     */
    public double mBlankRate = 1f;

    /**
     * Both sample rates default to 0, and the Builder only stores values in (0, 1], so 0 here
     * means no valid rate was set.
     */
    public double mHSampleRate = 0.0f;
    public double mVSampleRate = 0.0f;

    /**
     * Private so that outside code must go through Builder.build.
     */
    private BMCheckStrategy() {
    }

    /**
     * The static setters write one field and return the value they stored; build calls them once
     * per field.
     */
    public static double setBlankRate(BMCheckStrategy strategy, double blankRate) {
        strategy.mBlankRate = blankRate;
        return blankRate;
    }

    public static ArrayList<Integer> setExecStrategy(BMCheckStrategy strategy, ArrayList<Integer> execStrategy) {
        strategy.mExecStrategy = execStrategy;
        return execStrategy;
    }

    public static double setVSampleRate(BMCheckStrategy strategy, double rate) {
        strategy.mVSampleRate = rate;
        return rate;
    }

    public static double setHSampleRate(BMCheckStrategy strategy, double rate) {
        strategy.mHSampleRate = rate;
        return rate;
    }

    public double getBlankRate() {
        return mBlankRate;
    }

    public ArrayList<Integer> getExecStrategy() {
        return mExecStrategy;
    }

    public double getHSampleRate() {
        return mHSampleRate;
    }

    public double getVSampleRate() {
        return mVSampleRate;
    }

    @Override
    public String toString() {
        return "BMCheckStrategy{" +
                "mExecStrategy=" + mExecStrategy +
                ", mBlankRate=" + mBlankRate +
                ", mHSampleRate=" + mHSampleRate +
                ", mVSampleRate=" + mVSampleRate +
                '}';
    }

    public static final class Builder {

        public double blankRate = 1f;
        public ArrayList<Integer> execStrategy;
        public double vSampleRate;
        public double hSampleRate;

        public Builder setBlankRate(double rate) {
            // Only the upper bound is checked, so 0 and negative rates are accepted. For example,
            // 1.5 is logged and ignored, and blankRate stays at its previous value, 1 by default.
            if (rate > 1) {
                BMLog.INSTANCE.logError(TAG, "白屏检测 rate配置" + rate + ">1, 配置非法不生效");
                return this;
            }
            this.blankRate = rate;
            return this;
        }

        /**
         * Every builder field is copied as is; an unset blank rate stays 1, while other unset
         * fields become 0 or null.
         */
        public BMCheckStrategy build() {
            BMCheckStrategy strategy = new BMCheckStrategy();
            BMCheckStrategy.setBlankRate(strategy, blankRate);
            BMCheckStrategy.setExecStrategy(strategy, execStrategy);
            BMCheckStrategy.setVSampleRate(strategy, vSampleRate);
            BMCheckStrategy.setHSampleRate(strategy, hSampleRate);
            return strategy;
        }

        /**
         * Stores the caller's list reference, so later changes to that list show in every strategy
         * built from it.
         */
        public Builder setExecStrategy(ArrayList<Integer> execStrategy) {
            this.execStrategy = execStrategy;
            return this;
        }

        public Builder setHSampleRate(double rate) {
            // Both bounds are checked: 0 and 1.2 are rejected and logged, while 0.5 and 1 are
            // stored.
            if (rate > 1 || rate <= 0) {
                BMLog.INSTANCE.logError(TAG, "白屏检测 hSampleRate 配置 非法，不生效");
                return this;
            }
            this.hSampleRate = rate;
            return this;
        }

        public Builder setVSampleRate(double rate) {
            if (rate > 1 || rate <= 0) {
                BMLog.INSTANCE.logError(TAG, "白屏检测 vSampleRate 配置 非法，不生效");
                return this;
            }
            this.vSampleRate = rate;
            return this;
        }
    }


}
