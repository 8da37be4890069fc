package com.didi.sdk.the_one_executors

import com.didi.sdk.the_one_executors.job.Job
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared pools. IO jobs run on a bounded pool of background threads named "IO-n".
 */
object TheOneExecutors {

    private const val TYPE_IO = 1

    private val ioPool: TheOneThreadPoolExecutor by lazy {
        val count = AtomicInteger()
        val factory = ThreadFactory { r ->
            Thread(r, "IO-${count.incrementAndGet()}").apply { isDaemon = true }
        }
        TheOneThreadPoolExecutor(
            4, 4, 30L, LinkedBlockingQueue(), factory, TYPE_IO
        ).apply { allowCoreThreadTimeOut(true) }
    }

    @JvmStatic
    fun executeIOJob(job: Job) {
        ioPool.execute(job)
    }
}
