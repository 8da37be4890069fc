/*
 * Wraps a standard thread pool so each task reaches its tracer at three points: when handed to
 * execute, just before a worker runs it, and after it finishes. Tracing is off unless the caller
 * passes true.
 */
package com.didi.sdk.the_one_executors

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A thread pool whose tasks are traced (add, start, end) by a ThreadPoolTracer when trace is on.
 */
class TheOneThreadPoolExecutor(
    coreSize: Int,
    maxSize: Int,
    keepAliveSeconds: Long,
    queue: BlockingQueue<Runnable>,
    threadFactory: ThreadFactory,
    type: Int,
    trace: Boolean = false,
) : ThreadPoolExecutor(coreSize, maxSize, keepAliveSeconds, TimeUnit.SECONDS, queue, threadFactory) {

    val tracer = ThreadPoolTracer(this, type, trace)

    override fun execute(command: Runnable?) {
        tracer.traceRunnableAdd(command)
        super.execute(command)
    }

    override fun beforeExecute(t: Thread?, r: Runnable?) {
        tracer.traceStart(r)
        super.beforeExecute(t, r)
    }

    /**
     * Runs even when the task threw, so a started task gets its end trace.
     */
    override fun afterExecute(r: Runnable?, t: Throwable?) {
        super.afterExecute(r, t)
        tracer.traceEnd(r)
    }
}
