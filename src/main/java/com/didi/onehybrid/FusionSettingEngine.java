/*
 * Holds the hybrid engine's settings, built once through Builder and fixed afterwards because
 * every field is final. The constructor replaces each unset group with its DEFAULT and a missing
 * loader with OkHttpResourceLoader, so every getter except getFusionLogger returns either the
 * builder's value or a fallback. OkHttpResourceLoader fetches a resource with a GET carrying the
 * request's headers and turns a successful reply into a FusionHttpResponse.
 */
package com.didi.onehybrid;

import com.didi.onehybrid.model.FusionHttpRequest;
import com.didi.onehybrid.model.FusionHttpResponse;
import com.didi.onehybrid.util.log.FusionLogger;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The engine's settings, grouped by concern; each group falls back to its DEFAULT. */
public class FusionSettingEngine {
    /** Fetches a page resource over the network for the resource cache. */
    public interface HttpResourceLoader {
        /**
         * OkHttpResourceLoader returns null for every failed fetch.
         */
        FusionHttpResponse load(FusionHttpRequest request);
    }

    /**
     * Has no fallback, so it may stay null; FusionEngine.init only installs a logger when this is
     * set.
     */
    private final FusionLogger fusionLogger;
    private final BridgeSetting bridgeSetting;
    private final OfflineBundleSetting offlineBundleSetting;
    private final FusionBusinessSetting businessSetting;
    private final ResourceSetting resourceSetting;
    private final HttpResourceLoader httpResourceLoader;

    private FusionSettingEngine(Builder builder) {
        fusionLogger = builder.fusionLogger;
        bridgeSetting = builder.bridgeSetting != null ? builder.bridgeSetting : BridgeSetting.DEFAULT;
        offlineBundleSetting = builder.offlineBundleSetting != null ? builder.offlineBundleSetting : OfflineBundleSetting.DEFAULT;
        businessSetting = builder.businessSetting != null ? builder.businessSetting : FusionBusinessSetting.DEFAULT;
        resourceSetting = builder.resourceSetting != null ? builder.resourceSetting : ResourceSetting.DEFAULT;
        httpResourceLoader = builder.httpResourceLoader != null ? builder.httpResourceLoader : new OkHttpResourceLoader();
    }

    public FusionLogger getFusionLogger() {
        return fusionLogger;
    }

    public BridgeSetting getBridgeSetting() {
        return bridgeSetting;
    }

    public OfflineBundleSetting getOfflineBundleSetting() {
        return offlineBundleSetting;
    }

    public FusionBusinessSetting getBusinessSetting() {
        return businessSetting;
    }

    public ResourceSetting getResourceSetting() {
        return resourceSetting;
    }

    public HttpResourceLoader getHttpResourceLoader() {
        return httpResourceLoader;
    }

    public static class Builder {
        private FusionLogger fusionLogger;
        private BridgeSetting bridgeSetting;
        private OfflineBundleSetting offlineBundleSetting;
        private FusionBusinessSetting businessSetting;
        private ResourceSetting resourceSetting;
        private HttpResourceLoader httpResourceLoader;

        public Builder setFusionLogger(FusionLogger fusionLogger) {
            this.fusionLogger = fusionLogger;
            return this;
        }

        public Builder setBridgeSetting(BridgeSetting bridgeSetting) {
            this.bridgeSetting = bridgeSetting;
            return this;
        }

        public Builder setOfflineBundleSetting(OfflineBundleSetting offlineBundleSetting) {
            this.offlineBundleSetting = offlineBundleSetting;
            return this;
        }

        public Builder setBusinessSetting(FusionBusinessSetting businessSetting) {
            this.businessSetting = businessSetting;
            return this;
        }

        public Builder setResourceSetting(ResourceSetting resourceSetting) {
            this.resourceSetting = resourceSetting;
            return this;
        }

        public Builder setHttpResourceLoader(HttpResourceLoader httpResourceLoader) {
            this.httpResourceLoader = httpResourceLoader;
            return this;
        }

        /**
         * Each call makes a separate settings object from the builder's current values, so one
         * builder can produce several.
         */
        public FusionSettingEngine build() {
            return new FusionSettingEngine(this);
        }
    }

    /** GET of the resource with the page's request headers; null when the fetch fails. */
    static class OkHttpResourceLoader implements HttpResourceLoader {
        private final OkHttpClient client = new OkHttpClient();

        @Override
        public FusionHttpResponse load(FusionHttpRequest request) {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            // header() replaces any earlier value of the same name; getHeaders() must not return
            // null here.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // try-with-resources closes the response and its body on every exit path; execute()
            // blocks, so load has to run off the Android main thread.
            try (Response response = client.newCall(builder.build()).execute()) {
                // Any status outside 200 to 299, e.g. a 404 or a 304, or a missing body gives
                // null.
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                okhttp3.MediaType type = response.body().contentType();
                // Charset from Content-Type when it names one, e.g. text/html; charset=GBK gives
                // GBK; otherwise UTF-8.
                String encoding = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
                java.util.Map<String, String> headers = new java.util.LinkedHashMap<>();
                // names() lists each header name once and header(name) keeps only the last value,
                // so a repeated header ends up as one entry.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                // bytes() reads the whole body into memory before the response is closed.
                return new FusionHttpResponse(response.code(), response.message(), encoding, headers,
                        response.body().bytes());
            } catch (IOException | IllegalArgumentException e) {
                // IO failures while calling or reading end as null instead of reaching the caller.
                return null;
            }
        }
    }
}
