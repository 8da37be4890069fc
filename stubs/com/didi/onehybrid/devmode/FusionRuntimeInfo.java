/* Stand-in for the web hybrid engine SDK (outside code): what the engine records about one page. */
package com.didi.onehybrid.devmode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FusionRuntimeInfo {
    public final RenderInfo renderInfo = new RenderInfo();
    public final AtomicInteger offlineHitCount = new AtomicInteger();
    public final Map<String, Object> mExtras = new HashMap<>();
    public final Map<String, Integer> resFrom = new LinkedHashMap<>();
    public final List<String> bridgeCallbacks = new ArrayList<>();

    /** Where a resource came from (1 offline bundle; the others per the interceptors). */
    public void addResFrom(String url, int from) {
        if (url == null) {
            return;
        }
        resFrom.put(url, from);
        if (from == 1) {
            offlineHitCount.incrementAndGet();
        }
    }

    public void recordBridgeCallback(String callbackName, String detail) {
        bridgeCallbacks.add(callbackName + " " + detail);
    }

    public static class RenderInfo {
        public long lookupTime;
        public long dnsTime;
        public long tcpTime;
        public long requestTime;
        public long responseTime;
        public long domLoadTime;
        public long jsTime;
        public long resLoadTime;
        public long firstScreenTime;
        public long loadFinishTime;
        public long pageOnCreateTime;
        public long webviewCreateTime;
        public long assemblerInitTime;
        public long initializerStartTimeStamp;
        public long loadUrlTimeStamp;
        public String url;

        public String reqUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "RenderInfo(url=" + url + ", firstScreenTime=" + firstScreenTime + ", loadFinishTime=" + loadFinishTime + ")";
        }
    }
}
