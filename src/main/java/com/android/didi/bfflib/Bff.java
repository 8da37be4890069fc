package com.android.didi.bfflib;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Entry of the BFF batching library: it holds the configuration that the proxies read.
 */
public final class Bff {

    private static volatile BffConfig sConfig = new BffConfig("", Collections.<String, List<String>>emptyMap(),
            Collections.<String, List<String>>emptyMap(), 0L);

    private Bff() {
    }

    public static void init(BffConfig config) {
        if (config != null) {
            sConfig = config;
        }
    }

    public static BffConfig getConfig() {
        return sConfig;
    }

    /**
     * Where abilities are sent, and which abilities go out together: per service id, the abilities
     * bound to it (sent once the service has bound, or after serviceBindDelay ms), and per group,
     * the abilities batched together.
     */
    public static class BffConfig {
        private final String baseUrl;
        private final Map<String, List<String>> serviceAbilityMap;
        private final Map<String, List<String>> groupAbilityMap;
        private final long serviceBindDelay;

        public BffConfig(String baseUrl, Map<String, List<String>> serviceAbilityMap,
                         Map<String, List<String>> groupAbilityMap, long serviceBindDelay) {
            this.baseUrl = baseUrl;
            this.serviceAbilityMap = serviceAbilityMap;
            this.groupAbilityMap = groupAbilityMap;
            this.serviceBindDelay = serviceBindDelay;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public Map<String, List<String>> getServiceAbilityMap() {
            return serviceAbilityMap;
        }

        public Map<String, List<String>> getGroupAbilityMap() {
            return groupAbilityMap;
        }

        public long getServiceBindDelay() {
            return serviceBindDelay;
        }
    }
}
