// Stand-in for DRouter (com.didi.drouter.service): finds the implementations of a service function
// (classes that carry @Service(function = ...)), by alias when one is set. Entries (class names)
// come from the generated table class com.didi.drouter.loader.host.ServiceLoader (loaded once); instances are
// made with the no-arg constructor and kept when the class asks for cache.
package com.didi.drouter.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceLoader<T> {
    public static final String LOADER = "com.didi.drouter.loader.host.ServiceLoader";

    private static final List<Entry> entries = new CopyOnWriteArrayList<>();
    private static final Map<String, Object> cached = new ConcurrentHashMap<>();
    private static volatile boolean loaded;

    private final Class<T> function;
    private String alias;

    private ServiceLoader(Class<T> function) {
        this.function = function;
    }

    public static <T> ServiceLoader<T> build(Class<T> function) {
        return new ServiceLoader<>(function);
    }

    /** Adds an implementation (called by the table). */
    public static void register(String function, String alias, String className, int priority, int cache) {
        entries.add(new Entry(function, alias == null ? "" : alias, className, priority, cache));
    }

    public ServiceLoader<T> setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    /** The implementation of highest priority, or null. */
    public T getService() {
        List<T> all = getAllService();
        return all.isEmpty() ? null : all.get(0);
    }

    /** Every implementation that can be made, highest priority first. */
    public List<T> getAllService() {
        load();
        List<Entry> matching = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.function.equals(function.getName()) && (alias == null || alias.equals(entry.alias))) {
                matching.add(entry);
            }
        }
        Collections.sort(matching, (a, b) -> Integer.compare(b.priority, a.priority));
        List<T> services = new ArrayList<>();
        for (Entry entry : matching) {
            T service = instantiate(entry);
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    private T instantiate(Entry entry) {
        try {
            Object service = entry.cache > 0 ? cached.get(entry.className) : null;
            if (service == null) {
                service = Class.forName(entry.className).getDeclaredConstructor().newInstance();
                if (entry.cache > 0) {
                    cached.put(entry.className, service);
                }
            }
            return function.cast(service);
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            return null;
        }
    }

    private static void load() {
        if (loaded) {
            return;
        }
        synchronized (ServiceLoader.class) {
            if (loaded) {
                return;
            }
            loaded = true;
            try {
                Class.forName(LOADER).getMethod("load").invoke(null);
            } catch (ReflectiveOperationException e) {
                // no table in this build: no services
            }
        }
    }

    private static final class Entry {
        final String function;
        final String alias;
        final String className;
        final int priority;
        final int cache;

        Entry(String function, String alias, String className, int priority, int cache) {
            this.function = function;
            this.alias = alias;
            this.className = className;
            this.priority = priority;
            this.cache = cache;
        }
    }
}
