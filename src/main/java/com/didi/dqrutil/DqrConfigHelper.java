/*
 * Exposes decode tuning values through static getters backed by one process-wide DqrDecodeConfig,
 * held in a singleton created by the holder class. Each getter reads whatever config was last
 * installed through setConfig and returns a hardcoded fallback when none is set. Some getters also
 * replace non-positive or out-of-range configured values with a fallback, while the rest pass the
 * configured value through unchanged. Boolean defaults differ by flag: feature, statistics, debug,
 * log and timeout default to off, while auto-decode, auto-complete and cache default to on.
 */
package com.didi.dqrutil;

import com.didi.dqr.qrcode.detector.BestPatternMethodEnum;

public class DqrConfigHelper {
    /**
     * Null until setConfig is called; every getter treats null as "use the built-in default".
     */
    public DqrDecodeConfig config;

    /**
     * The instance is built when this nested class is first initialized, on the first getter or
     * setConfig call.
     */
    public static class InstanceHolder {
        public static DqrConfigHelper instance = new DqrConfigHelper();
    }

    public DqrConfigHelper() {
    }

    public static boolean isFeatureEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isFeatureEnabled();
        }
        return false;
    }

    public static boolean isAutoDecodeEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isAutoDecodeEnabled();
        }
        return true;
    }

    public static boolean isAutoCompleteEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isAutoCompleteEnabled();
        }
        return true;
    }

    public static int getMode() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getMode();
        }
        return 1;
    }

    /**
     * Two different fallbacks apply here: no config gives 3, while a configured value of 0 or less
     * gives 4, e.g. 0 gives 4 and 5 gives 5.
     */
    public static int getRetryCount() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig == null) {
            return 3;
        }
        int retryCount = dqrDecodeConfig.getRetryCount();
        if (retryCount <= 0) {
            return 4;
        }
        return retryCount;
    }

    /**
     * The configured limit is returned unchecked, so a zero or negative value reaches callers as
     * is.
     */
    public static int getMaxRetryLimit() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getMaxRetryLimit();
        }
        return 10;
    }

    public static boolean isCacheEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isCacheEnabled();
        }
        return true;
    }

    public static int getThreadCount() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getThreadCount();
        }
        return 1;
    }

    public static int getMaxSize() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getMaxSize();
        }
        return 15;
    }

    /**
     * Both the missing-config case and a non-positive configured value fall back to 3, e.g. -2
     * gives 3 and 6 gives 6.
     */
    public static int getMinCount() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        int minCount = 3;
        if (dqrDecodeConfig == null) {
            return 3;
        }
        int configured = dqrDecodeConfig.getMinCount();
        if (configured > 0) {
            minCount = configured;
        }
        return minCount;
    }

    /**
     * Only strictly positive ratios are accepted, e.g. 0.0f or -1.0f give 0.4f, and 0.25f gives
     * 0.25f.
     */
    public static float getRatio() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig == null) {
            return 0.4f;
        }
        float ratio = dqrDecodeConfig.getRatio();
        return ratio > 0.0f ? ratio : 0.4f;
    }

    /**
     * Ignores the installed config entirely and always returns 0.
     */
    public static int getDefaultValue() {
        return 0;
    }

    public static float getThreshold() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getThreshold();
        }
        return 10.0f;
    }

    public static int getOffset() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.getOffset();
        }
        return 0;
    }

    public static boolean isStatisticsEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isStatisticsEnabled();
        }
        return false;
    }

    public static boolean isDebugEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isDebugEnabled();
        }
        return false;
    }

    public static boolean isLogEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isLogEnabled();
        }
        return false;
    }

    /**
     * As with the retry count, the fallbacks differ: no config gives 20, while a configured value
     * of 0 or less gives 4.
     */
    public static int getScanLimit() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig == null) {
            return 20;
        }
        int scanLimit = dqrDecodeConfig.getScanLimit();
        if (scanLimit <= 0) {
            return 4;
        }
        return scanLimit;
    }

    public static boolean isTimeoutEnabled() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            return dqrDecodeConfig.isTimeoutEnabled();
        }
        return false;
    }

    /**
     * A zero or negative factor is replaced by 1.0f, which callers can treat as no scaling.
     */
    public static float getScaleFactor() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig == null) {
            return 1.0f;
        }
        float scaleFactor = dqrDecodeConfig.getScaleFactor();
        return scaleFactor > 0.0f ? scaleFactor : 1.0f;
    }

    /**
     * The configured index selects an enum constant by declaration order, e.g. index 0 gives the
     * first constant; a negative index, an index past the end, or no config gives TYPE_MIX.
     */
    public static BestPatternMethodEnum getBestPatternMethod() {
        DqrDecodeConfig dqrDecodeConfig = InstanceHolder.instance.config;
        if (dqrDecodeConfig != null) {
            int index = dqrDecodeConfig.getBestPatternMethodIndex();
            if (index >= 0 && index < BestPatternMethodEnum.values().length) {
                return BestPatternMethodEnum.values()[index];
            }
        }
        return BestPatternMethodEnum.TYPE_MIX;
    }

    /**
     * Replaces the config by reference for all later getter calls; passing null restores every
     * built-in default.
     */
    public static void setConfig(DqrDecodeConfig dqrDecodeConfig) {
        InstanceHolder.instance.config = dqrDecodeConfig;
    }
}
