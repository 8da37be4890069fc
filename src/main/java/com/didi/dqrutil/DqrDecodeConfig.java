/*
 * Holds decoder settings as fields that only have getters, so within this class values change only
 * by writing the fields themselves. The initializers are what an instance holds for any key the
 * config leaves out; fields without one start at false or 0.
 */
package com.didi.dqrutil;

/**
 * The QR decoder's settings as the remote config gives them (field names are the config's keys);
 * DqrConfigHelper reads them and falls back to its defaults for values left out.
 */
public class DqrDecodeConfig {
    /**
     * Off unless the config turns it on, while switches initialized to true stay on when left out.
     */
    private boolean featureEnabled;
    private boolean autoDecodeEnabled = true;
    private boolean autoCompleteEnabled = true;
    private int mode = 1;
    private int retryCount;
    private int maxRetryLimit = 10;
    private boolean cacheEnabled = true;
    private int threadCount = 1;
    private int maxSize = 15;
    private int minCount;
    /**
     * ratio and scaleFactor start at 0f, so a left-out key reads as zero.
     */
    private float ratio;
    private float threshold = 10.0f;
    private int offset;
    private boolean statisticsEnabled;
    private boolean debugEnabled;
    private boolean logEnabled;
    private int scanLimit;
    private boolean timeoutEnabled;
    private float scaleFactor;
    /**
     * Starts at -1 rather than 0, so a config that leaves it out reads differently from one that
     * sets 0.
     */
    private int bestPatternMethodIndex = -1;

    /**
     * The getters return stored values as they are, with no range check.
     */
    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public boolean isAutoDecodeEnabled() {
        return autoDecodeEnabled;
    }

    public boolean isAutoCompleteEnabled() {
        return autoCompleteEnabled;
    }

    public int getMode() {
        return mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetryLimit() {
        return maxRetryLimit;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinCount() {
        return minCount;
    }

    public float getRatio() {
        return ratio;
    }

    public float getThreshold() {
        return threshold;
    }

    public int getOffset() {
        return offset;
    }

    public boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getScanLimit() {
        return scanLimit;
    }

    public boolean isTimeoutEnabled() {
        return timeoutEnabled;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public int getBestPatternMethodIndex() {
        return bestPatternMethodIndex;
    }
}
