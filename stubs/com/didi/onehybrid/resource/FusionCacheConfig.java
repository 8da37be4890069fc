/* Stand-in for the web hybrid engine SDK (outside code): the business's cache choice. */
package com.didi.onehybrid.resource;

public class FusionCacheConfig {
    private final boolean enableCache;
    private final boolean switchNet;

    public FusionCacheConfig(boolean enableCache, boolean switchNet) {
        this.enableCache = enableCache;
        this.switchNet = switchNet;
    }

    public boolean isEnableCache() {
        return enableCache;
    }

    public boolean isSwitchNet() {
        return switchNet;
    }
}
