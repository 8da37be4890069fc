/*
 * Collects per-task timing for one thread pool, plus the largest queue length seen, and logs a
 * summary on demand. ThreadPoolTracer puts one ThreadTrace per trace id into threadsTrace and
 * reports queue sizes through addTask. printTrace may read the map while other threads still write
 * to it.
 */
package com.didi.sdk.the_one_executors

import com.didi.sdk.the_one_executors.util.LogUtil
import java.util.concurrent.ConcurrentHashMap

class ThreadPoolTrace {

    val threadsTrace = ConcurrentHashMap<String, ThreadTrace>()

    @Volatile
    private var maxInQueueCount: Int = 0

    /**
     * get max size of queue
     */
    fun getMaxInQueueCount(): Int {
        return maxInQueueCount
    }

    fun setMaxInQueueCount(maxInQueueCount: Int) {
        this.maxInQueueCount = maxInQueueCount
    }

    /**
     * update max size of queue
     */
    fun addTask(size: Int) {
        // The comparison and the write share one lock, so two concurrent sizes cannot overwrite a
        // larger one; setMaxInQueueCount itself takes no lock.
        synchronized(this) {
            if (size > getMaxInQueueCount()) {

                setMaxInQueueCount(size)

            }
        }
    }

    fun addThreadTrace(traceId: String, trace: ThreadTrace) {
        threadsTrace[traceId] = trace
    }

    fun printTrace() {
        try {
            LogUtil.i("-->最大排队数: ${getMaxInQueueCount()}")
            var runTimeTotal = 0L
            var waitTimeTotal = 0L
            // Starts high so that the first runTime replaces it; with no traces, this starting
            // value is what gets logged.
            var runTimeMin = 999999999999999L
            var runTimeMax = 0L
            for (map in threadsTrace) {
                try {
                    val trace = map.value
                    if (trace != null) {
                        LogUtil.i(trace.toString())
                    }
                    waitTimeTotal += trace.waitTime
                    runTimeTotal += trace.runTime
                    if (trace.runTime > runTimeMax) {
                        runTimeMax = trace.runTime
                    }
                    if (trace.runTime < runTimeMin) {
                        runTimeMin = trace.runTime
                    }
                } catch (err: Exception) {
                    LogUtil.e("trace for each err: ${err.message}")
                }
            }
            // Integer division truncates: a total wait of 3,000,000 over 3 traces gives 1,000,000,
            // then 10 after dividing by 100000; an empty map prints 0.
            LogUtil.i("-->平均等待时长: ${if (threadsTrace.size == 0) 0 else (waitTimeTotal / (threadsTrace.size) / 100000)}")
            LogUtil.i("-->平均运行时长: ${if (threadsTrace.size == 0) 0 else (runTimeTotal / (threadsTrace.size) / 100000)}")
            LogUtil.i("-->最大运行时长: ${runTimeMax / 100000}")
            LogUtil.i("-->最小运行时长: ${runTimeMin / 100000}")
        } catch (e: Exception) {
            LogUtil.e("printTrace err: ${e.message}")
        }
    }
}
