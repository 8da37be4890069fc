/*
 * Thin wrappers over SharedPreferences files opened in MODE_PRIVATE, addressed by a file name
 * (spName) plus a key; the constants above supply such names. Every write goes through apply(),
 * which updates the in-memory copy at once and writes to disk asynchronously, so a read right
 * after a put in this process already sees the new value. Each getter returns its default when the
 * key is absent.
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


fun putString3(context: Context, spName: String, key: String, value: String) {
    getSharedPreferences2(context, spName).edit().putString(key, value).apply()
}

/**
 * Declared String? to match the platform getter, though with a non-null default a missing key
 * yields that default; a key stored as another type throws ClassCastException.
 */
fun getString3(context: Context, spName: String, key: String, default: String = ""): String? {
    return getSharedPreferences2(context, spName).getString(key, default)
}

fun putBoolean2(context: Context, spName: String, key: String, value: Boolean) {
    getSharedPreferences2(context, spName).edit().putBoolean(key, value).apply()
}

fun getBoolean2(context: Context, spName: String, key: String, def: Boolean = false): Boolean {
    return getSharedPreferences2(context, spName).getBoolean(key, def)
}

fun putInt2(context: Context, spName: String, key: String, value: Int) {
    getSharedPreferences2(context, spName).edit().putInt(key, value).apply()
}

fun getInt2(context: Context, spName: String, key: String, def: Int = 0): Int {
    return getSharedPreferences2(context, spName).getInt(key, def)
}

fun putLong2(context: Context, spName: String, key: String, value: Long) {
    getSharedPreferences2(context, spName).edit().putLong(key, value).apply()
}

fun getLong2(context: Context, spName: String, key: String, def: Long = 0): Long {
    return getSharedPreferences2(context, spName).getLong(key, def)
}

/**
 * Returns every entry in that one file; a file with no entries gives an empty map.
 */
fun getAllPreferences(context: Context, spName: String): Map<String, Any?> {
    return getSharedPreferences2(context, spName).all
}

fun containsKey(context: Context, spName: String, key: String): Boolean {
    return getSharedPreferences2(context, spName).contains(key)
}

fun removePreference(context: Context, spName: String, key: String) {
    return getSharedPreferences2(context, spName).edit().remove(key).apply()
}

/**
 * clear() empties only the file named by spName; other preference files are untouched.
 */
fun clearSharedPreferences(context: Context, spName: String) {
    getSharedPreferences2(context, spName).edit().clear().apply()
}


/**
 * Context caches preferences per name within a process, so opening the file on each call reuses
 * one shared object and the same spName always sees the same data.
 */
fun getSharedPreferences2(context: Context, spName: String): SharedPreferences {
    return context.getSharedPreferences(spName, Context.MODE_PRIVATE)
}
