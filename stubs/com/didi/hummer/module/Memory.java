// Stand-in for the Hummer SDK (com.didi.hummer): values kept in memory for the app's run, by namespace.
package com.didi.hummer.module;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Memory {
    private static final Map<String, Map<String, Object>> store = new ConcurrentHashMap<>();

    private static Map<String, Object> of(String namespace) {
        return store.computeIfAbsent(namespace == null ? "" : namespace, k -> new ConcurrentHashMap<>());
    }

    public static void set(String namespace, String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            of(namespace).remove(key);
        } else {
            of(namespace).put(key, value);
        }
    }

    public static Object get(String namespace, String key) {
        return key == null ? null : of(namespace).get(key);
    }

    public static void remove(String namespace, String key) {
        if (key != null) {
            of(namespace).remove(key);
        }
    }

    public static boolean exist(String namespace, String key) {
        return key != null && of(namespace).containsKey(key);
    }
}
