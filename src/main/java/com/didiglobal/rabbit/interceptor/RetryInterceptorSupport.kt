/*
 * Reflection helpers let a retry interceptor reach OkHttp internals that the public chain API does
 * not expose. They read the chain's interceptor list and position to rebuild the rest of the
 * chain. They recover the client that made the call, or build one from the chain's timeouts. They
 * also decide whether a request body can be sent again.
 */
package com.didiglobal.rabbit.interceptor

import com.didiglobal.rabbit.util.OkHttpUtil
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request

internal object RetryInterceptorSupport {

    fun remainingInterceptors(chain: Interceptor.Chain): List<Interceptor>? {
        // Reads private fields by name; a missing field, or a value of the wrong type, returns
        // null so the caller can fall back.
        val interceptors = readField(chain, "interceptors") as? List<*> ?: return null
        val index = readField(chain, "index") as? Int ?: return null
        val typedInterceptors = interceptors.filterIsInstance<Interceptor>()
        // An index outside the filtered list, including any index on an empty list, gives null.
        if (index !in typedInterceptors.indices) return null

        // Copies the list from the current position onward; index 2 of five gives the last three
        // interceptors.
        return ArrayList(typedInterceptors.subList(index, typedInterceptors.size))
    }

    // Looks the field up through the class hierarchy; any access failure yields null.
    private fun readField(target: Any, fieldName: String): Any? {
        var currentClass: Class<*>? = target.javaClass
        while (currentClass != null) {
            try {
                val field = currentClass.getDeclaredField(fieldName)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                // The field is not declared on this class, so the search climbs until the
                // superclass is null.
                currentClass = currentClass.superclass
            } catch (e: Throwable) {
                return null
            }
        }
        return null
    }

    fun resolveClient(chain: Interceptor.Chain): OkHttpClient {
        findOkHttpClient(chain.call())?.let { return it }

        // The fallback client copies only the chain's three timeouts; every other setting is
        // OkHttp's default.
        return OkHttpClient
            .Builder()
            .connectTimeout(chain.connectTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(chain.readTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(chain.writeTimeoutMillis().toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    // Searches the call, then its enclosing instances, for a field holding the OkHttpClient.
    private fun findOkHttpClient(call: Any?): OkHttpClient? {
        var current = call ?: return null
        while (true) {
            val explicitField =
                current.javaClass.declaredFields.firstOrNull { OkHttpClient::class.java.isAssignableFrom(it.type) }
            // Once a client-typed field is found, its value is returned even if null, and outer
            // instances are not searched.
            if (explicitField != null) {
                return try {
                    explicitField.isAccessible = true
                    explicitField.get(current) as? OkHttpClient
                } catch (e: Throwable) {
                    null
                }
            }

            current = try {
                // this$0 is the JVM field that links an inner class to its enclosing instance; if
                // it is absent or null, the search ends.
                val outerField = current.javaClass.declaredFields.firstOrNull { it.name == "this$0" } ?: return null
                outerField.isAccessible = true
                outerField.get(current)
            } catch (e: Throwable) {
                return null
            } ?: return null
        }
    }

    fun isReplayable(request: Request): Boolean {
        val body = request.body() ?: return true
        // Duplex and one-shot bodies can be written only once, so they are not replayable.
        return !OkHttpUtil.invokeIsDuplex(body) && !OkHttpUtil.invokeIsOneShot(body)
    }
}
