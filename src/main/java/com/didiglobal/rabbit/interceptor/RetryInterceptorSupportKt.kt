@file:JvmName("RetryInterceptorSupportKt")

package com.didiglobal.rabbit.interceptor

import okhttp3.Response

/**
 * Any Throwable from close is swallowed, so this call never throws.
 */
@Suppress("SwallowedException")
fun Response.closeQuietly() {
    try {
        close()
    } catch (e: Throwable) {
    }
}
