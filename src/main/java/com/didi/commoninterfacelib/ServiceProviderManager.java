package com.didi.commoninterfacelib;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Finds the component registered for an interface (through the app's service registry).
 */
public class ServiceProviderManager {
    private static final ServiceProviderManager INSTANCE = new ServiceProviderManager();

    public static ServiceProviderManager getInstance() {
        return INSTANCE;
    }

    /** The first provider registered for the interface, or null when none is. */
    public <T> T getComponent(Class<T> clazz) {
        return ServiceLoader.load(clazz).get();
    }
}
