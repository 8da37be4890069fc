// Stand-in for the platform SDK's key/value store base.
package com.didi.sdk.store;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashMap;
import java.util.Map;

/**
 * A named key/value store kept in SharedPreferences (one file per store id), with an in-memory
 * cache.
 */
public class BaseStore {
    public final String storeId;
    public final Map<String, Object> cache = new HashMap<>();
    public SharedPreferences prefs;

    public BaseStore(String storeId) {
        this.storeId = storeId;
    }

    public final synchronized SharedPreferences prefs(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(storeId, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public synchronized Object getInner(Context context, String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        SharedPreferences p = prefs(context);
        Object value = p == null ? null : p.getString(key, null);
        if (value != null) {
            cache.put(key, value);
        }
        return value;
    }

    public synchronized void putAndSave(Context context, String key, String value) {
        cache.put(key, value);
        SharedPreferences p = prefs(context);
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    /**
     * Drops key from the cache.
     */
    public synchronized void remove(String key) {
        cache.remove(key);
    }

    /**
     * Drops key from the saved file.
     */
    public synchronized void wipe(String key) {
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
