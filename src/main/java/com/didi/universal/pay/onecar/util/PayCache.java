/*
 * Process-wide record of marked keys: mark stores the key with a fixed prefix in the shared map,
 * and contains later reports whether that key was marked through any caller of getInstance.
 */
package com.didi.universal.pay.onecar.util;

import java.util.HashMap;

public class PayCache {

    public static final String TAG = "PAY_CACHE_TAG";

    public HashMap<String, Object> cache = new HashMap<>();

    public synchronized static PayCache getInstance() {
        if (instance == null) {
            instance = new PayCache();
        }
        return instance;
    }

    public static PayCache instance;

    public boolean contains(String key) {
       return cache.containsKey(TAG + key);
    }

    public void mark(String key) {
        cache.put(TAG+ key, 1);
    }
}
