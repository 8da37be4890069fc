package com.sylatix.gateway.android.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Runs a suspending call for callers without coroutines: the result goes to success and any
 * failure to error, both on the main thread.
 */
object CoroutineWrapper {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun <T> launch(success: (T) -> Unit, error: (Throwable) -> Unit, block: suspend () -> T) {
        scope.launch {
            val result = try {
                block()
            } catch (t: Throwable) {
                error(t)
                return@launch
            }
            success(result)
        }
    }

    fun launch(success: () -> Unit, error: (Throwable) -> Unit, block: suspend () -> Unit) {
        launch<Unit>({ success() }, error, block)
    }
}
