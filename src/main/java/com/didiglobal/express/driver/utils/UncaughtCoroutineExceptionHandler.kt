/*
 * Coroutine exception handler that passes each uncaught exception to the optional callback and
 * ignores the coroutine context; with no callback, the exception is dropped here.
 */
package com.didiglobal.express.driver.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class UncaughtCoroutineExceptionHandler(
    val exceptionHandler: ((Throwable) -> Unit)? = null
) : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exceptionHandler?.invoke(exception)
    }
}
