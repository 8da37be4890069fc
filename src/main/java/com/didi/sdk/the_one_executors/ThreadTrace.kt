package com.didi.sdk.the_one_executors

/**
 * Times (System.nanoTime) of one traced task: added to the pool, started, ended.
 */
class ThreadTrace {
    var traceId: String = ""
    var addTime: Long = 0L
    var startTime: Long = 0L
    var endTime: Long = 0L
    var runningPoolType: String = ""

    /**
     * Time spent queued; 0 until the task has started.
     */
    val waitTime: Long
        get() = if (addTime == 0L || startTime == 0L) 0L else startTime - addTime

    /**
     * Time spent running; 0 until the task has ended.
     */
    val runTime: Long
        get() = if (startTime == 0L || endTime == 0L) 0L else endTime - startTime

    override fun toString(): String {
        return "ThreadTrace(traceId=$traceId, pool=$runningPoolType, wait=$waitTime, run=$runTime)"
    }
}
