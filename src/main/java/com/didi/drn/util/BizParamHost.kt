/*
 * Process-wide store of arbitrary values by key, backed by a ConcurrentHashMap that threads can
 * share without extra locking; only get rejects blank keys.
 */
package com.didi.drn.util

import java.util.concurrent.ConcurrentHashMap

object BizParamHost {
    private val cache = ConcurrentHashMap<String, Any>()
    private const val TAG = "BizParamHost"
    @JvmStatic
    fun get(key: String): Any? {
        require(key.isNotBlank()) { "BizParamHost requires a non-blank key." }
        return cache[key]
    }

    @JvmStatic
    fun put(key: String, value: Any?) {
        Logger.logTagged(TAG, "put() called with: key = $key, value = $value")
        // ConcurrentHashMap rejects null values, so a null value removes the key instead.
        if (value == null) {
            cache.remove(key)
        } else {
            cache[key] = value
        }
    }

    @JvmStatic
    fun putAll(params: Map<String, Any>) {
        Logger.logTagged(TAG, "put() called with: params = $params")
        cache.putAll(params)
    }

}
