/*
 * Static wrapper over one private preferences file named amap; init must run before any getter or
 * setter, since they use the field directly.
 */
package com.didi.ph.amp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {

    private static SharedPreferences sharedPreferences;


    private SPUtil() {

    }

    /**
     * Only the first call opens the file; later calls change nothing, even with another Context.
     */
    public static void init(Context ctx) {
        if (sharedPreferences == null) {
            sharedPreferences = ctx.getSharedPreferences("amap", Context.MODE_PRIVATE);
        }
    }

    public static void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static void putLong(String key, Long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public static Long getLong(String key) {
        // A missing key reads as -1, as getBoolean reads one as false.
        return sharedPreferences.getLong(key, -1L);
    }

}
