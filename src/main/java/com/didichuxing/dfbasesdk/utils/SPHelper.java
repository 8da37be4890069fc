/*
 * Wraps one private preferences file. Each value is stored under the type it has in Java and read
 * back by the type of the supplied default. Every put and remove is applied on its own, so apply
 * on the helper has nothing left to do.
 */
package com.didichuxing.dfbasesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of one file; put chains and apply at once, get returns the default's type.
 */
public class SPHelper {
    private final SharedPreferences sp;

    public SPHelper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Null removes the key. A Double, String or any other object is stored as its toString text,
     * so 1.5d comes back only as the string "1.5".
     */
    public SPHelper put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
        return this;
    }

    public Object get(String key, Object defaultValue) {
        // Checked first, so a missing key returns the default object itself, even a null one.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        // The default picks the getter, so it must match the stored type: a key put as Integer but
        // read with a Long default makes getLong throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default, or one that isn't Boolean, Integer, Long or Float, reads the value as a
        // string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public SPHelper remove(String key) {
        sp.edit().remove(key).apply();
        return this;
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void apply() {
        // every put is applied at once
    }
}
