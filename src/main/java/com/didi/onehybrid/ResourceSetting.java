/*
 * Abstract cache policy for page resources: whether caching is on, a net-switch flag, a per-url
 * intercept test and an interceptor. DEFAULT turns caching on, intercepts no url and returns null
 * for the interceptor, so getWebResourceInterceptor may yield null.
 */
package com.didi.onehybrid;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;

/** Whether and how page resources are served from the engine's cache. */
public abstract class ResourceSetting {
    public abstract boolean isEnableCache();

    public abstract boolean isSwitchNet();

    public abstract boolean shouldInterceptUrl(IWebView webView, String url);

    public abstract WebResourceInterceptor getWebResourceInterceptor();

    public static final ResourceSetting DEFAULT = new ResourceSetting() {
        @Override
        public boolean isEnableCache() {
            return true;
        }

        @Override
        public boolean isSwitchNet() {
            return false;
        }

        @Override
        public boolean shouldInterceptUrl(IWebView webView, String url) {
            return false;
        }

        @Override
        public WebResourceInterceptor getWebResourceInterceptor() {
            return null;
        }
    };
}
