/*
 * Runs ITask work on one shared background thread, either at once, after a delay or at a fixed
 * rate. Each task is wrapped in a SingleTaskRunnable, so its result reaches the main thread.
 */
package com.didi.blank.monitor.common

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 单个线程，定时任务、延时任务执行器
 */
object BMSingleTaskExecutor {

    /**
     * There is a single worker thread, so submitted tasks never run at the same time as each
     * other.
     */
    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor(SingleThreadFactory())

    fun <T> execute(task: ITask<T?>) {
        executor.execute(SingleTaskRunnable(task))
    }

    @JvmOverloads
    fun <T> schedule(task: ITask<T?>?, delay: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) {
        executor.schedule(SingleTaskRunnable(task), delay, timeUnit)
    }

    @JvmOverloads
    fun <T> scheduleAtFixedRate(task: ITask<T?>?, initialDelay: Long, period: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) {
        executor.scheduleAtFixedRate(SingleTaskRunnable(task), initialDelay, period, timeUnit)
    }
}
