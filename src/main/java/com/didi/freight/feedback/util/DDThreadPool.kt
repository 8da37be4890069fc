/*
 * A process-wide singleton around one cached thread pool. The pool creates threads on demand and
 * reuses idle ones, without bound, for the feedback module's background tasks.
 */
package com.didi.freight.feedback.util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 反馈模块后台线程池
 */
class DDThreadPool private constructor() {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val instance = DDThreadPool()

        @JvmStatic
        fun getInstance(): DDThreadPool = instance
    }
}
