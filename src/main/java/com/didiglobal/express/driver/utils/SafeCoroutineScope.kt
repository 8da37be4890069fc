/*
 * A coroutine scope that combines a SupervisorJob, a given context and an
 * UncaughtCoroutineExceptionHandler built from onError. close() cancels everything it launched.
 */
package com.didiglobal.express.driver.utils

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class SafeCoroutineScope constructor(
    context: CoroutineContext,
    onError: ((Throwable) -> Unit)? = null
) : CoroutineScope, Closeable {

    /**
     * Order matters: a Job inside context replaces the SupervisorJob, and the handler added last
     * replaces any handler in context. Because of the SupervisorJob, one failed child does not
     * cancel its siblings.
     */
    override val coroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler(onError)

    /**
     * Closeable lets callers tie the scope's life to use { } blocks.
     */
    override fun close() = coroutineContext.cancel()
}
