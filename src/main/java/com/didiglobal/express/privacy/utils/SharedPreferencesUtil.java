/*
 * Wraps one private SharedPreferences file named privacy behind a lazily created instance. String
 * reads default to an empty string, and each write is committed immediately.
 */
package com.didiglobal.express.privacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    public static SharedPreferencesUtil mSharedPreferencesUtil;

    public static SharedPreferences     mPreferences;

    public static SharedPreferences.Editor mEditor;

    public static final String TAG = "privacy";

    /**
     * Each construction replaces the static preferences and editor, which every instance shares.
     */
    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * The context is used only on the first call, and later calls return the cached instance.
     */
    public static SharedPreferencesUtil getInstance(Context context) {

        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return mSharedPreferencesUtil;
    }


    public String getString(String key) {
        return mPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
        // commit writes synchronously on the calling thread before returning.
        mEditor.commit();
    }

    public void remove(String key) {
        mEditor.remove(key);
        mEditor.commit();
    }
}
