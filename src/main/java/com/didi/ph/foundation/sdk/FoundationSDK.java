package com.didi.ph.foundation.sdk;

import android.content.Context;

/**
 * Entry of the foundation layer: holds the application context and the config that the app builds
 * at start-up (InitFoundation). The config's providers are read each time a service asks.
 */
public final class FoundationSDK {

    private static Context sContext;

    private static FoundationConfig sConfig;

    private FoundationSDK() {
    }

    public static synchronized void init(Context context, FoundationConfig config) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
    }

    public static Context getContext() {
        return sContext;
    }

    public static FoundationConfig getConfig() {
        return sConfig;
    }
}
