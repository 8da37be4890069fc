/* Stand-in for the maker's foundation SDK (com.didi.ph, outside code that can't be had): written from its callers; services hand on to the toggle and tracker stand-ins and the platform dialer. */
package com.didi.ph.serviceloader;

import java.util.HashMap;
import java.util.Map;

/** Gives one instance per service class, built on first request. */
public class ServiceLoader {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> type) {
        Object service = SERVICES.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                return null;
            }
            SERVICES.put(type, service);
        }
        return (T) service;
    }

    public static <T> T b(Class<T> type) {
        return getService(type);
    }

    public static <T> T loadService(Class<T> type) {
        return getService(type);
    }
}
