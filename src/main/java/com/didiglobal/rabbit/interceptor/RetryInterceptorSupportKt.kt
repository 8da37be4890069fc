@file:JvmName("RetryInterceptorSupportKt")

package com.didiglobal.rabbit.interceptor

import okhttp3.Request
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

/**
 * The same log line as Request.logRetry, for callers that hold the session.
 */
internal fun logRetry(request: Request, message: String, session: RetrySession?) {
    request.logRetry(message, session)
}
