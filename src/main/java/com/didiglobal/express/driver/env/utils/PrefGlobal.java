/*
 * Holds one SharedPreferences in a static field that stays null until init. Each accessor copies
 * the field into a local once, so its null check and its call use the same instance. Writes go
 * through apply, so reads in the same process see them at once while the disk write happens later.
 */
package com.didiglobal.express.driver.env.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Map;

/**
 * The app-wide preference file, opened once by BaseApplication. Before init, reads give the
 * default and writes are dropped.
 */
public final class PrefGlobal {

    /**
     * Volatile so that an instance set by init on one thread is seen by readers on others.
     */
    private static volatile SharedPreferences sPrefs;

    private PrefGlobal() {
    }

    public static void init(Context context, String name) {
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        SharedPreferences prefs = sPrefs;
        return prefs == null ? def : prefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = sPrefs;
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = sPrefs;
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public static Map<String, ?> getAll() {
        SharedPreferences prefs = sPrefs;
        // Gives an empty map while no file is open.
        return prefs == null ? Collections.<String, Object>emptyMap() : prefs.getAll();
    }
}
