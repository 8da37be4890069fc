package com.draberio.common.router.util

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.draberio.common.router.model.DRNRouterResponse
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

/**
 * The query parameters of a uri (decoded), in their order; a parameter given twice keeps its
 * first value. Null when the uri can't be parsed.
 */
fun getQueryParameters(uri: String): MutableMap<String, String>? {
    return try {
        val parsed = Uri.parse(uri)
        val map = LinkedHashMap<String, String>()
        for (name in parsed.queryParameterNames) {
            map[name] = parsed.getQueryParameter(name) ?: ""
        }
        map
    } catch (e: Exception) {
        null
    }
}

/** The uri with a parameter added at the end of its query. */
fun String.appendQueryParameter(key: String, value: String): String =
    Uri.parse(this).buildUpon().appendQueryParameter(key, value).build().toString()

/** The uri without the given parameter (every occurrence); the other parameters keep their order. */
fun String.removeQueryParameter(key: String): String {
    val uri = Uri.parse(this)
    if (uri.getQueryParameter(key) == null) {
        return this
    }
    val builder = uri.buildUpon().clearQuery()
    for (name in uri.queryParameterNames) {
        if (name == key) continue
        for (value in uri.getQueryParameters(name)) {
            builder.appendQueryParameter(name, value)
        }
    }
    return builder.build().toString()
}

/** Runs the block on the main thread: now when already there, else posted. */
fun runOnMainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * The router's reply to JS: {code, errMessage, data}, filled by the block.
 */
fun buildDRNRouterResponse(block: DRNRouterResponse.() -> Unit): WritableMap {
    val response = DRNRouterResponse().apply(block)
    val map = Arguments.createMap()
    map.putInt("code", response.code)
    map.putString("errMessage", response.errMessage)
    response.data?.let { map.putMap("data", Arguments.createMap().apply { merge(it) }) }
    return map
}
