// Stand-in for the Hummer SDK (com.didi.hummer): the settings of one namespace (adapters and callbacks).
package com.didi.hummer;

import com.didi.hummer.adapter.imageloader.IImageLoaderAdapter;
import com.didi.hummer.adapter.navigator.INavigatorAdapter;
import com.didi.hummer.adapter.storage.IStorageAdapter;
import com.didi.hummer.adapter.tracker.ITrackerAdapter;

import java.util.Map;

public class HummerConfig {
    public interface EventTracer {
        void trackEvent(String event, Map<String, Object> params);
    }

    public interface JSLogger {
        void log(int level, String msg);
    }

    public interface ExceptionCallback {
        void onException(Exception e);
    }

    private String namespace = HummerSDK.NAMESPACE_DEFAULT;
    private EventTracer eventTracer;
    private JSLogger jsLogger;
    private ExceptionCallback exceptionCallback;
    private INavigatorAdapter navigatorAdapter;
    private IImageLoaderAdapter imageLoaderAdapter;
    private ITrackerAdapter trackerAdapter;
    private IStorageAdapter storageAdapter;

    public String getNamespace() {
        return namespace;
    }

    public EventTracer getEventTracer() {
        return eventTracer;
    }

    public JSLogger getJsLogger() {
        return jsLogger;
    }

    public ExceptionCallback getExceptionCallback() {
        return exceptionCallback;
    }

    public INavigatorAdapter getNavigatorAdapter() {
        return navigatorAdapter;
    }

    public IImageLoaderAdapter getImageLoaderAdapter() {
        return imageLoaderAdapter;
    }

    public ITrackerAdapter getTrackerAdapter() {
        return trackerAdapter;
    }

    public IStorageAdapter getStorageAdapter() {
        return storageAdapter;
    }

    public static class Builder {
        private final HummerConfig config = new HummerConfig();

        public Builder setNamespace(String namespace) {
            config.namespace = namespace;
            return this;
        }

        public Builder setEventTracer(EventTracer tracer) {
            config.eventTracer = tracer;
            return this;
        }

        public Builder setJSLogger(JSLogger logger) {
            config.jsLogger = logger;
            return this;
        }

        public Builder setExceptionCallback(ExceptionCallback callback) {
            config.exceptionCallback = callback;
            return this;
        }

        public Builder setNavigatorAdapter(INavigatorAdapter adapter) {
            config.navigatorAdapter = adapter;
            return this;
        }

        public Builder setImageLoaderAdapter(IImageLoaderAdapter adapter) {
            config.imageLoaderAdapter = adapter;
            return this;
        }

        public Builder setTrackerAdapter(ITrackerAdapter adapter) {
            config.trackerAdapter = adapter;
            return this;
        }

        public Builder setStorageAdapter(IStorageAdapter adapter) {
            config.storageAdapter = adapter;
            return this;
        }

        public HummerConfig build() {
            return config;
        }
    }
}
