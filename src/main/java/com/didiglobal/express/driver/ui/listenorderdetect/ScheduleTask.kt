package com.didiglobal.express.driver.ui.listenorderdetect

import com.didiglobal.express.driver.utils.SafeCoroutineScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ScheduleTask() {
    private var scope: SafeCoroutineScope? = null

    /**
     * 取消定时任务
     */
    fun cancel() {
        scope?.cancel()
        scope = null
    }

    /**
     * 启动定时任务
     * @param delayMillis 首次延迟(毫秒)
     * @param periodMillis 间隔周期(毫秒)
     * @param task 任务内容
     */
    fun schedule(delayMillis: Long, periodMillis: Long, task: () -> Unit) {
        cancel()
        val scope = SafeCoroutineScope(Dispatchers.Default)
        // Any earlier scope is cancelled first, so only the latest schedule runs.
        this.scope = scope

        scope.launch {
            // The period is measured from the end of each run. With a 1000 ms period and a 200 ms
            // task, runs start about every 1200 ms.
            delay(delayMillis)

            while (isActive) {
                try {
                    task()
                } catch (e: Exception) {
                    // Cancellation is rethrown so the loop stops. Any other exception is dropped
                    // so one failed run doesn't end later runs.
                    if(e is CancellationException){
                        throw e
                    }
                }
                delay(periodMillis)
            }
        }
    }
}
