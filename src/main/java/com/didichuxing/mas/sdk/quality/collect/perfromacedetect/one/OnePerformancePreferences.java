/*
 * Shared wrapper around one private SharedPreferences file, created once per process and reused by
 * every caller; it holds a single Editor, every put or clear commits synchronously before
 * returning, and putString with an empty or null value removes the key instead of storing it.
 */
package com.didichuxing.mas.sdk.quality.collect.perfromacedetect.one;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class OnePerformancePreferences {

    /**
     * preferences的名字
     */
    public static final String SHARAED_PREFERENCE_NAME = "one_performance_detect";

    /**
     * preferences的key
     */
    public static final String MEMORY = "memory";

    // 单例模式
    public static volatile OnePerformancePreferences instance = null;

    public Context context;

    public SharedPreferences preferences;

    public SharedPreferences.Editor editor;

    public OnePerformancePreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(SHARAED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // One Editor serves all writes, so each commit also writes whatever else is pending on it.
        editor = preferences.edit();
    }

    // 双重检查锁定
    public static OnePerformancePreferences getInstance(Context context) {
        // Only the first call's context is kept; later arguments are ignored. The volatile field
        // lets the unlocked first check see a fully built instance.
        if (instance == null) {
            synchronized (OnePerformancePreferences.class) {
                if (instance == null) {
                    instance = new OnePerformancePreferences(context);
                }
            }
        }
        return instance;
    }

    public void clear(){
        editor.clear();
        commit();
    }

    public final void commit() {
        // commit() writes synchronously, blocking the calling thread until the file is updated.
        editor.commit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        commit();
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        commit();
    }

    public void putString(String key, String value) {
        // OnePerformanceDetect clears its memory record by passing an empty string, which lands in
        // the remove branch.
        if (!TextUtils.isEmpty(value)) {
            editor.putString(key, value);
        } else {
            editor.remove(key);
        }
        commit();
    }
}
