/*
 * Holds the container's single process-wide instance, built by init from a Config that the host
 * fills before the call. Config carries the application, the debug flag, the remote bundle config
 * URL and an AdapterConfig with the host's service implementations, and the instance getters read
 * them back from it. init must run before getInstance, or getInstance throws. A second init
 * replaces the instance, while code that already holds the old one keeps it.
 */
package com.didi.dimina.container;

import android.app.Application;
import android.content.Context;

import com.didi.dimina.container.service.ApolloService;
import com.didi.dimina.container.service.CityDataService;
import com.didi.dimina.container.service.LogService;
import com.didi.dimina.container.service.NetworkService;
import com.didi.dimina.container.service.TraceService;

/**
 * The container's process-wide state: the application and the services that the host plugs in
 * (logger, toggles, city data, network, tracking).
 */
public class Dimina {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * Volatile so that a thread reading it after init ran on another thread sees the built
     * instance; writes only happen inside the synchronized init.
     */
    private static volatile Dimina sInstance;
    private final Config config;

    private Dimina(Config config) {
        this.config = config;
    }

    public static synchronized void init(Config config) {
        // The config is kept as passed, not copied, so later setter calls on it still show through
        // getConfig and the getters below.
        sInstance = new Dimina(config);
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    public static Dimina getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Dimina is not initialized");
        }
        return sInstance;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * getApp, getApplication and getContext all return the same application object, which is null
     * if setApp was never called.
     */
    public Application getApp() {
        return config.app;
    }

    public Application getApplication() {
        return config.app;
    }

    public Context getContext() {
        return config.app;
    }

    public boolean isDebug() {
        return config.debug;
    }

    public static class Config {
        private Application app;
        private boolean debug;
        /**
         * Created with the config and final, so hosts fill it through getAdapterConfig instead of
         * replacing it.
         */
        private final AdapterConfig adapterConfig = new AdapterConfig();
        private final AppInfo appInfo = new AppInfo();
        private String bundleConfigUrl;

        public void setApp(Application app) {
            this.app = app;
        }

        public void setDebug(boolean debug) {
            this.debug = debug;
        }

        /** Where the remote bundle configs are asked for; without one only local bundles install. */
        public String getBundleConfigUrl() {
            return bundleConfigUrl;
        }

        public void setBundleConfigUrl(String bundleConfigUrl) {
            this.bundleConfigUrl = bundleConfigUrl;
        }

        public AdapterConfig getAdapterConfig() {
            return adapterConfig;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public TraceService getTraceService() {
            // Reaches into the adapter config, since AdapterConfig itself has no getter for the
            // trace service.
            return adapterConfig.traceService;
        }
    }

    /** The services of the host. */
    public static class AdapterConfig {
        /**
         * Apart from the trace service, these stay null until the host sets them.
         */
        private LogService logger;
        private ApolloService apolloService;
        private CityDataService cityDataService;
        private NetworkService networkService;
        /**
         * Starts as a no-op tracer, so getTraceService returns a callable service even when the
         * host sets none, unless setTraceService is given null.
         */
        private TraceService traceService = (mina, event, params) -> { };

        public LogService getLogger() {
            return logger;
        }

        public void setLogger(LogService logger) {
            this.logger = logger;
        }

        public ApolloService getApolloService() {
            return apolloService;
        }

        public void setApolloService(ApolloService apolloService) {
            this.apolloService = apolloService;
        }

        public CityDataService getCityDataService() {
            return cityDataService;
        }

        public void setCityDataService(CityDataService cityDataService) {
            this.cityDataService = cityDataService;
        }

        public NetworkService getNetworkService() {
            return networkService;
        }

        public void setNetworkService(NetworkService networkService) {
            this.networkService = networkService;
        }

        public void setTraceService(TraceService traceService) {
            this.traceService = traceService;
        }
    }

    public static class AppInfo {
        public String getPackageName(Context context) {
            // Reads the package name from whatever context is passed, not from the configured
            // application.
            return context.getPackageName();
        }
    }
}
