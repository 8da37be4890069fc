/*
 * Wraps one named SharedPreferences file behind ISpeechSharedPreferences. Reads go straight to the
 * preferences object, and every write goes through one editor created at construction.
 */
package com.didi.speech.res.store

import android.content.Context
import android.content.SharedPreferences

class SpeechSharedPreferences(context: Context, name: String?, mode: Int) : ISpeechSharedPreferences {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, mode)
    /**
     * A single editor is reused, so an edit staged by one call is written by whichever commit or
     * apply comes next.
     */
    private val editor: SharedPreferences.Editor = sharedPreferences.edit()

    override fun clear() {
        editor.clear()
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit()
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return sharedPreferences.getFloat(key, defValue)
    }

    override fun getInt(key: String?, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    override fun getLong(key: String?, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    /**
     * The default is returned when the key is absent.
     */
    override fun getString(key: String?, defaultValue: String): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    override fun putBoolean(key: String?, value: Boolean) {
        // apply writes to memory at once and to disk in the background.
        editor.putBoolean(key, value).apply()
    }

    override fun putFloat(key: String?, value: Float) {
        editor.putFloat(key, value).apply()
    }

    override fun putInt(key: String?, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun putLong(key: String?, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun putString(key: String?, value: String) {
        // Unlike the other puts, this commits synchronously and blocks the calling thread until
        // the write finishes.
        editor.putString(key, value).commit()
    }

    override fun remove(key: String?) {
        editor.remove(key)
        editor.commit()
    }
}
