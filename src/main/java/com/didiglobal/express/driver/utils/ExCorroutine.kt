/*
 * Shorthands for switching coroutine dispatchers and for launching coroutines in a
 * SafeCoroutineScope that receives the optional onError handler. Each launch helper builds a new
 * scope per call and returns the launched Job. The Main variants put Dispatchers.Main first in the
 * context.
 */
package com.didiglobal.express.driver.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public val mainDispatcher: MainCoroutineDispatcher = Dispatchers.Main

public val ioDispatcher: CoroutineDispatcher = Dispatchers.IO

// The block only runs when the job completed with an exception.
public fun Job.onJobCompleted(block: (Throwable) -> Unit) {
    // invokeOnCompletion also fires on normal completion with a null cause, which is filtered out
    // here. Cancellation arrives as a CancellationException, so it does reach block.
    invokeOnCompletion { throwable ->
        if (throwable != null) {
            block(throwable)
        }
    }
}

/**
 * withContext suspends the caller until block finishes on the IO pool, then returns its value.
 */
public suspend fun <T> withIO(block: suspend () -> T): T =
        withContext(ioDispatcher) { block() }

public suspend fun <T> withMain(block: suspend () -> T): T =
        withContext(mainDispatcher) { block() }

public fun launchSafely(
        context: CoroutineContext = EmptyCoroutineContext,
        onError: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
): Job {
    return SafeCoroutineScope(context, onError).launch {
        block()
    }
}

public fun launchOnMainWith(
        context: CoroutineContext = EmptyCoroutineContext,
        onError: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
): Job {
    // A dispatcher inside context overrides mainDispatcher, because the right side of + wins for
    // the same key.
    return SafeCoroutineScope(mainDispatcher + context, onError).launch {
        block()
    }
}

public fun launchOnMain(
        onError: ((Throwable) -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit,
): Job {
    return SafeCoroutineScope(mainDispatcher, onError).launch {
        block()
    }
}
