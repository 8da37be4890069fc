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


/**
 * apply() updates the in-memory value at once, so getters on the same file see it. The disk write
 * is asynchronous and can be lost if the process dies first.
 */
fun Context.putString3(spName: String, key: String, value: String) {
    getSharedPreferences2(spName).edit().putString(key, value).apply()
}

/**
 * A missing key yields the default, which is "" unless given. A key stored with another type
 * throws ClassCastException, and so do the other typed getters.
 */
fun Context.getString3(spName: String, key: String, default: String = ""): String? {
    return getSharedPreferences2(spName).getString(key, default)
}

fun Context.putBoolean2(spName: String, key: String, value: Boolean) {
    getSharedPreferences2(spName).edit().putBoolean(key, value).apply()
}

fun Context.getBoolean2(spName: String, key: String, def: Boolean = false): Boolean {
    return getSharedPreferences2(spName).getBoolean(key, def)
}

fun Context.putInt2(spName: String, key: String, value: Int) {
    getSharedPreferences2(spName).edit().putInt(key, value).apply()
}

fun Context.getInt2(spName: String, key: String, def: Int = 0): Int {
    return getSharedPreferences2(spName).getInt(key, def)
}

fun Context.putLong2(spName: String, key: String, value: Long) {
    getSharedPreferences2(spName).edit().putLong(key, value).apply()
}

fun Context.getLong2(spName: String, key: String, def: Long = 0): Long {
    return getSharedPreferences2(spName).getLong(key, def)
}

/**
 * The map mirrors stored entries and should only be read, not modified.
 */
fun Context.getAllPreferences(spName: String): Map<String, Any?> {
    return getSharedPreferences2(spName).all
}

fun Context.containsKey(spName: String, key: String): Boolean {
    return getSharedPreferences2(spName).contains(key)
}

fun Context.removePreference(spName: String, key: String) {
    return getSharedPreferences2(spName).edit().remove(key).apply()
}

fun Context.clearSharedPreferences(spName: String) {
    getSharedPreferences2(spName).edit().clear().apply()
}


/**
 * Each spName is a separate preferences file. MODE_PRIVATE keeps it readable only by this app.
 */
fun Context.getSharedPreferences2(spName: String): SharedPreferences {
    return getSharedPreferences(spName, Context.MODE_PRIVATE)
}
