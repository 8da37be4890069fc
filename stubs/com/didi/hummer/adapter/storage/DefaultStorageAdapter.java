// Stand-in for the Hummer SDK (com.didi.hummer): storage kept in SharedPreferences, one file per namespace.
package com.didi.hummer.adapter.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.hummer.HummerSDK;

public class DefaultStorageAdapter implements IStorageAdapter {
    private final String namespace;

    public DefaultStorageAdapter(String namespace) {
        this.namespace = namespace;
    }

    private SharedPreferences prefs() {
        return HummerSDK.appContext.getSharedPreferences("HummerStorage_" + namespace, Context.MODE_PRIVATE);
    }

    @Override
    public void set(String key, Object value) {
        prefs().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    @Override
    public Object get(String key) {
        return prefs().getString(key, "");
    }

    @Override
    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    @Override
    public boolean exist(String key) {
        return prefs().contains(key);
    }
}
