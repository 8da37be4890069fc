/*
 * Wraps Android SharedPreferences so that each call opens a named preferences file in MODE_PRIVATE
 * and reads or writes a single key. The constants supply the file names and keys that callers pass
 * in. Every write goes through apply(), which updates the in-memory values at once and saves to
 * disk in the background, with no result or error returned.
 */
package com.draberio.bundle.manager.util

import android.content.Context
import android.content.SharedPreferences

const val SP_NAME_BUNDLE_MANAGER = "sp_drn_bundle_manager"

const val SP_NAME_BUNDLE_ENV = "sp_drn_bundle_env"

const val SP_NAME_BUNDLE_CLEANER = "sp_drn_bundle_cleaner"

const val SP_DRN_BUNDLE_MIN_VERSION = "sp_drn_bundle_min_version"

const val SP_DRN_BUNDLE_GLOBAL_CONFIG = "sp_drn_bundle_global_config"

const val SP_DRN_BUNDLE_PRESET = "sp_drn_bundle_preset"

const val SP_DRN_BUNDLE_LOCAL_DEV = "sp_drn_bundle_local_dev"

const val SP_DRN_BUNDLE_COVER_MANAGER = "sp_drn_bundle_cover_manager"

const val SP_DRN_BUNDLE_DEBUG_LOCK = "sp_drn_bundle_debug_lock"


fun putString(context: Context, spName: String, key: String, value: String) {
    getSharedPreferences(context, spName).edit().putString(key, value).apply()
}

/**
 * A missing key returns the default. A key that holds a non-String value makes SharedPreferences
 * throw ClassCastException, and the typed getters below behave the same way.
 */
fun getString(context: Context, spName: String, key: String, default: String = ""): String? {
    return getSharedPreferences(context, spName).getString(key, default)
}

fun putBoolean(context: Context, spName: String, key: String, value: Boolean) {
    getSharedPreferences(context, spName).edit().putBoolean(key, value).apply()
}

fun getBoolean(context: Context, spName: String, key: String, def: Boolean = false): Boolean {
    return getSharedPreferences(context, spName).getBoolean(key, def)
}

fun putInt(context: Context, spName: String, key: String, value: Int) {
    getSharedPreferences(context, spName).edit().putInt(key, value).apply()
}

/**
 * If the key holds a Long or a Boolean instead of an Int, this throws instead of converting the
 * value.
 */
fun getInt(context: Context, spName: String, key: String, def: Int = 0): Int {
    return getSharedPreferences(context, spName).getInt(key, def)
}

fun putLong(context: Context, spName: String, key: String, value: Long) {
    getSharedPreferences(context, spName).edit().putLong(key, value).apply()
}

fun getLong(context: Context, spName: String, key: String, def: Long = 0): Long {
    return getSharedPreferences(context, spName).getLong(key, def)
}

/**
 * The map holds every entry in the file. SharedPreferences does not allow it to be modified, so
 * writes must go through the put and remove helpers.
 */
fun getAllPreferences(context: Context, spName: String): Map<String, Any?> {
    return getSharedPreferences(context, spName).all
}

fun containsKey(context: Context, spName: String, key: String): Boolean {
    return getSharedPreferences(context, spName).contains(key)
}

/**
 * apply() returns Unit, so this return passes nothing back to the caller.
 */
fun removePreference(context: Context, spName: String, key: String) {
    return getSharedPreferences(context, spName).edit().remove(key).apply()
}

/**
 * Removes every key in the named file, not just one entry.
 */
fun clearSharedPreferences(context: Context, spName: String) {
    getSharedPreferences(context, spName).edit().clear().apply()
}


/**
 * Android caches one SharedPreferences instance per name within a process, so repeated calls here
 * share the same in-memory state.
 */
fun getSharedPreferences(context: Context, spName: String): SharedPreferences {
    return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
}
