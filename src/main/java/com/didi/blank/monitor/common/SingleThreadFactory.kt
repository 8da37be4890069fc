/*
 * Creates the executor's worker threads, naming each with a monitor prefix plus the current value
 * of threadCount.
 */
package com.didi.blank.monitor.common

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class SingleThreadFactory : ThreadFactory {

    private val threadCount: AtomicInteger = AtomicInteger(0)

    override fun newThread(runnable: Runnable?): Thread{
        val name = "[Thread-blank-monitor]-$threadCount"
        return Thread(runnable, name)
    }
}
