// Stand-in for the Hummer SDK (com.didi.hummer): persistent values by namespace, through the
// namespace's storage adapter.
package com.didi.hummer.module;

import com.didi.hummer.adapter.HummerAdapter;

public class Storage {
    public static void set(String namespace, String key, Object value) {
        HummerAdapter.j(namespace).set(key, value);
    }

    public static Object get(String namespace, String key) {
        return HummerAdapter.j(namespace).get(key);
    }

    public static void remove(String namespace, String key) {
        HummerAdapter.j(namespace).remove(key);
    }

    public static boolean exist(String namespace, String key) {
        return HummerAdapter.j(namespace).exist(key);
    }
}
