package com.didi.drn.trace.reporter

import androidx.annotation.VisibleForTesting
import com.didi.drn.trace.assembler.DRNTraceEvent
import com.didi.drn.util.Logger
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Dedicated reporter for trace events whose bundle is in the configured funnel allowlist.
 *
 * Design:
 * - Each allowlisted event is queued and reported by a worker thread
 * - When the event queue is full, the event is dropped
 *   (drop-newest) — the most recently enqueued event is discarded, not already-queued ones.
 * - If the worker thread dies, it is restarted on the next event
 *
 * Reported event pattern:
 * - Event name: tech_drn_render_trace
 * - The event payload is the [DRNTraceEvent.toMap] complete data, whose structure aligns with
 *   DRNErrorReporter
 */
object DRNFunnelReporter {

    private const val LOG_TAG = "DRNFunnelReporter"
    private const val RENDER_TRACE_EVENT = "tech_drn_render_trace"
    private const val QUEUE_CAPACITY = 256

    // 单 worker + 有界队列，配合 drop-newest 溢出策略：
    // offer() 在队列已满时返回 false，等价于丢弃"当前尝试入队的那一条"（而非 head）
    private val eventQueue = ArrayBlockingQueue<Any>(QUEUE_CAPACITY)
    private val queueLock = Any()

    @Volatile
    private var workerThread: Thread = startWorkerThread()

    fun reportIfNeeded(event: DRNTraceEvent) {
        try {
            if (!shouldReport(event)) return
            ensureWorkerAlive()
            // offer never blocks the caller. Once 256 items are queued, the new event is dropped
            // and only logged.
            val offered = eventQueue.offer(event)
            if (!offered) {
                Logger.logTagged(LOG_TAG, "funnel queue full traceId=${event.traceId}")
            }
        } catch (t: Throwable) {
            Logger.logTagged(LOG_TAG, "reportIfNeeded failed: ${t.message}")
        }
    }

    private fun shouldReport(event: DRNTraceEvent): Boolean {
        return isFunnelEvent(event)
    }

    private fun isFunnelEvent(event: DRNTraceEvent): Boolean {
        val allowlist = DRNTraceReportConfig.funnelAllowlist
        return allowlist.isNotEmpty() && allowlist.contains(event.bundle)
    }

    private fun ensureWorkerAlive() {
        // The unlocked check keeps the common path cheap, and the locked re-check stops two
        // callers from starting two workers. @Volatile makes the replacement visible to other
        // threads.
        if (workerThread.isAlive) return
        synchronized(queueLock) {
            if (!workerThread.isAlive) {
                workerThread = startWorkerThread()
            }
        }
    }

    private fun startWorkerThread(): Thread {
        return Thread({ consumeEvents() }, "drn-trace-funnel").apply {
            // As a daemon thread it does not keep the process alive, so events still queued at
            // exit are lost.
            isDaemon = true
            start()
        }
    }

    private fun consumeEvents() {
        while (true) {
            val signal = try {
                eventQueue.take()
            } catch (_: InterruptedException) {
                // An interrupt does not stop the loop. The worker only ends if its thread dies
                // from something these catches miss.
                continue
            } catch (t: Throwable) {
                log("take failed: ${t.message}")
                continue
            }
            try {
                when (signal) {
                    is DRNTraceEvent -> reportOnWorker(signal)
                    is FlushCommand  -> signal.latch.countDown()
                }
            } catch (t: Throwable) {
                log("consume failed: ${t.message}")
            }
        }
    }

    private fun reportOnWorker(event: DRNTraceEvent) {
        try {
            val dataMap = event.toMap()
            DRNTraceReporter.traceFn(RENDER_TRACE_EVENT, dataMap)
            log("$RENDER_TRACE_EVENT : $dataMap")
        } catch (t: Throwable) {
            log("reportOnWorker failed: ${t.message}")
        }
    }

    private fun log(message: String) {
        try {
            Logger.logTagged(LOG_TAG, message)
        } catch (_: Throwable) {
            // 日志自身出错时吞掉，不影响 worker 继续运行
        }
    }

    private class FlushCommand(val latch: CountDownLatch)

    @VisibleForTesting
    internal object TestSupport {
        /** Block until worker reaches the flush command or the timeout elapses; auto-revives worker in case previous one died. */
        fun flushAndWait(timeoutMs: Long = 3000L) {
            ensureWorkerAlive()
            val latch = CountDownLatch(1)
            // If the command cannot be queued within the timeout, this returns without waiting.
            // The total wait can reach twice timeoutMs.
            if (!eventQueue.offer(FlushCommand(latch), timeoutMs, TimeUnit.MILLISECONDS)) return
            latch.await(timeoutMs, TimeUnit.MILLISECONDS)
        }

        fun clearQueue() { eventQueue.clear() }
    }
}
