/*
 * Replaces MMKV's native store with a HashMap held by each shadow instance. initialize returns a
 * path under the app's files dir. defaultMMKV lazily builds one MMKV object and reuses it until
 * the resetter clears it between tests. Each shadowed encode, decode, contains and remove call
 * reads or writes the map of that object's shadow. Only double and long values are stored, and a
 * decode whose stored type differs returns the caller's default.
 */
package com.didiglobal.express.driver.gdmap;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Test shadow for MMKV: its store is native (libmmkv), which the JVM can't load. Keeps the
 * values the location cache writes in a map. Registered for every test in robolectric.properties
 * (with instrumentedPackages = com.tencent.mmkv).
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    /**
     * Shared by every defaultMMKV call until reset, so values written in one call are visible to
     * the next within a test.
     */
    private static MMKV defaultInstance;
    /**
     * Holds the values of the shadowed MMKV object under the caller's keys; each shadow instance
     * has its own map.
     */
    private final Map<String, Object> values = new HashMap<>();

    @Implementation
    protected static String initialize(Context context) {
        // Only a path string is returned; no native library is loaded and nothing is created on
        // disk.
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    @Implementation
    protected static MMKV defaultMMKV() {
        if (defaultInstance == null) {
            // Built once by reflection through MMKV's long-argument constructor, with 1 passed as
            // that argument.
            defaultInstance = ReflectionHelpers.callConstructor(MMKV.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
        }
        return defaultInstance;
    }

    /**
     * Robolectric calls this between tests, so each test gets a fresh default instance and with it
     * an empty map.
     */
    @Resetter
    public static void reset() {
        defaultInstance = null;
    }

    @Implementation
    protected boolean contains(String key) {
        return values.containsKey(key);
    }

    @Implementation
    protected boolean encode(String key, double value) {
        // A later encode of the same key replaces the earlier value, even if that value had
        // another type.
        values.put(key, value);
        return true;
    }

    @Implementation
    protected boolean encode(String key, long value) {
        values.put(key, value);
        return true;
    }

    @Implementation
    protected double decodeDouble(String key, double defaultValue) {
        Object value = values.get(key);
        // A missing key, or one stored as a long, gives defaultValue; no conversion between number
        // types takes place.
        return value instanceof Double ? (Double) value : defaultValue;
    }

    @Implementation
    protected long decodeLong(String key, long defaultValue) {
        Object value = values.get(key);
        // A missing key, or one stored as a double, gives defaultValue.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        // Keys that are not present are skipped without error.
        for (String key : keys) {
            values.remove(key);
        }
    }
}
