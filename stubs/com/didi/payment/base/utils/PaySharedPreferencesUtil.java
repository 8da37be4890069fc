/* Stand-in for the payment SDKs' preferences (outside code): booleans and strings in one preferences file;
 * b/getBoolean and c/getString read, d and e write. */
package com.didi.payment.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each read and write opens the application's private pay_preferences file; writes use apply, so
 * they reach disk asynchronously after returning.
 */
public class PaySharedPreferencesUtil {
    private static final String FILE = "pay_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static boolean b(Context context, String key, boolean def) {
        return getBoolean(context, key, def);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static String c(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static void d(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void e(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
