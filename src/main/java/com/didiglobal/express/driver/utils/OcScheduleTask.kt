/*
 * Runs a task on a background coroutine after delayMillis, then again every periodMillis, until
 * cancel() cancels and clears the scope.
 */
package com.didiglobal.express.driver.utils

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OcScheduleTask {

    var scope: SafeCoroutineScope? = null

    fun cancel() {
        scope?.cancel()
        scope = null
    }

    fun schedule(delayMillis: Long, periodMillis: Long, task: () -> Unit) {
        scope = SafeCoroutineScope(Dispatchers.Default)
        scope?.launch {
            delay(delayMillis)
            while (isActive) {
                try {
                    task()
                } catch (e: Exception) {
                    // Cancellation is rethrown so that cancel() can stop the loop; any other
                    // exception from the task is dropped, and the next run still happens.
                    if (e is CancellationException) {
                        throw e
                    }
                }
                delay(periodMillis)
            }
        }
    }
}
