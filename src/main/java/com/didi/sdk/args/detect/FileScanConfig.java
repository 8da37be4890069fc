/*
 * Holds one depth-scan task, bound by Gson from the tasks JSON in OnePerformanceDetect and read
 * back through the getters when the scan runs; @Keep stops shrinking from renaming the fields that
 * Gson matches by name.
 */
package com.didi.sdk.args.detect;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Map;

@Keep
public class FileScanConfig {
    // 扫描深度
    private int depth;
    private int limit;
    /**
     * May be null when the JSON omits it, and is passed unchanged to the scan.
     */
    private Map<String, Integer> config;

    public Map<String, Integer> getConfig() {
        return config;
    }

    public int getDepth() {
        return depth;
    }

    public int getLimit() {
        return limit;
    }

    public void setConfig(Map<String, Integer> config) {
        this.config = config;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @NonNull
    @Override
    public String toString() {
        return "FileScanConfig{" +
                "depth=" + depth +
                ", limit=" + limit +
                ", config=" + config +
                '}';
    }
}
