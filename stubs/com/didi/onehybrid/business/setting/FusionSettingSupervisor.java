/* Stand-in for the web hybrid engine SDK (outside code): answers the engine's features from the settings of FusionEngine. */
package com.didi.onehybrid.business.setting;

import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FusionSettingSupervisor {
    private static final List<String> CACHEABLE = Arrays.asList("application/javascript", "text/css",
            "image/png", "image/jpeg", "image/gif", "image/webp", "image/svg+xml", "font/woff", "font/woff2", "font/ttf");

    private final List<WebResourceInterceptor> interceptors = new ArrayList<>();
    public final List<JSONObject> reports = new ArrayList<>();

    private FusionSettingEngine settings() {
        return FusionEngine.getConfig();
    }

    public List<WebResourceInterceptor> getInterceptors() {
        return interceptors;
    }

    public boolean isCustomInterceptorEnabled() {
        return settings().getResourceSetting().getWebResourceInterceptor() != null;
    }

    public WebResourceInterceptor getCustomInterceptor() {
        return settings().getResourceSetting().getWebResourceInterceptor();
    }

    public boolean isCacheEnabled(IWebView view, String url) {
        return url != null && settings().getResourceSetting().isEnableCache()
                && settings().getResourceSetting().shouldInterceptUrl(view, url);
    }

    public boolean isCacheableMimeType(String mimeType) {
        return CACHEABLE.contains(mimeType);
    }

    public boolean isOfflineEnabled(String url) {
        return url != null && settings().getOfflineBundleSetting().isEnabledForUrl(url);
    }

    public void reportPerformance(String url, JSONObject performance) {
        reports.add(performance);
    }
}
