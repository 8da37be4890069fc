package com.didiglobal.express.driver.app;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Facade over the SpServiceProvider that ServiceLoader finds.
 */
public final class SpService {

    private static final SpService INSTANCE = new SpService();

    private final ServiceLoader<SpServiceProvider> loader = ServiceLoader.load(SpServiceProvider.class);

    private SpService() {
    }

    public static SpService getInstance() {
        return INSTANCE;
    }

    public SpServiceProvider.Preferences global() {
        return loader.get().global();
    }

    public SpServiceProvider.Preferences user() {
        return loader.get().user();
    }

    public SpServiceProvider.Preferences local() {
        return loader.get().local();
    }
}
