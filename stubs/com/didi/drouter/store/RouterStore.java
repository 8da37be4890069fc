// Stand-in for DRouter (com.didi.drouter): the route table. Its entries come from the generated table
// class com.didi.drouter.loader.host.RouterLoader (the classes that carry @Router), loaded once.
package com.didi.drouter.store;

import android.net.Uri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RouterStore {
    public static final String LOADER = "com.didi.drouter.loader.host.RouterLoader";

    private static final List<RouterMeta> routers = new CopyOnWriteArrayList<>();
    private static final Map<Class<?>, RouterMeta> interceptors = new ConcurrentHashMap<>();
    private static volatile boolean loaded;

    private static void load() {
        if (loaded) {
            return;
        }
        synchronized (RouterStore.class) {
            if (loaded) {
                return;
            }
            loaded = true;
            try {
                Class.forName(LOADER).getMethod("load").invoke(null);
            } catch (ReflectiveOperationException e) {
                // no table in this build: no routes
            }
        }
    }

    /** Adds a route (called by the table). */
    public static void register(RouterMeta meta) {
        if (meta.getRouterType() == com.didi.drouter.api.RouterType.INTERCEPTOR) {
            interceptors.put(meta.getTargetClass(), meta);
        } else {
            routers.add(meta);
        }
    }

    /** The route of a uri, or null. */
    public static RouterMeta getRouterMeta(Uri uri) {
        load();
        RouterMeta found = null;
        for (RouterMeta meta : routers) {
            if (meta.matches(uri) && (found == null || meta.getPriority() > found.getPriority())) {
                found = meta;
            }
        }
        return found;
    }

    public static Map<Class<?>, RouterMeta> getInterceptors() {
        load();
        return interceptors;
    }
}
