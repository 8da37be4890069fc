package com.draberio.bundle.manager.util

import android.net.Uri

/**
 * Gives null for a missing key or a non-numeric value, e.g. "?v=12" gives 12, "?v=abc" gives null.
 */
fun String.getLongQuery(key: String): Long? {
    return try {
        Uri.parse(this).getQueryParameter(key)?.toLong()
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.logError("getLongQuery, e = ${e.message}")
        null
    }
}

fun String.getStringQuery(key: String): String? {
    return try {
        Uri.parse(this).getQueryParameter(key)
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.logError("getStringQuery, e = ${e.message}")
        null
    }
}

fun String.isDrnUrlValid(): Boolean {
    return try {
        val uri = Uri.parse(this)
        val scheme = uri.scheme
        val host = uri.host
        val path = uri.path
        return (scheme == "drn" && host == "router" && path?.startsWith("/bundle") == true)
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.logError("isDrnUrlValid, e = ${e.message}")
        false
    }
}
