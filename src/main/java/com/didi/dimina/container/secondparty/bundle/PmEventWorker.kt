/*
 * Runs a background thread that takes package tasks from a PmIOEventQueueManager and handles them
 * one at a time until stopped. take blocks while the queue is empty, and stopWorker clears the
 * running flag and interrupts that wait so the loop ends.
 */
package com.didi.dimina.container.secondparty.bundle

import com.didi.dimina.container.secondparty.bundle.chain.IPckInterceptor
import com.didi.dimina.container.util.LogUtil
import com.didi.dimina.container.util.TraceUtil

public class PmEventWorker(
  private val eventQueueManager: PmIOEventQueueManager,
  @JvmField public val taskId: String
) : Thread("Dimina-PM PmEventWorker") {

  /**
   * Volatile so that the loop sees the flag when stopWorker sets it from another thread.
   */
  @Volatile
  private var running = true

  public fun stopWorker() {
    running = false
    interrupt()
  }

  override fun run() {
    LogUtil.info(TAG, "准备处理任务")
    while (running && !isInterrupted) {
      try {
        val event: IPckInterceptor = eventQueueManager.take()
        LogUtil.info(TAG, "处理任务-$event")
        event.handle()
      } catch (e: InterruptedException) {
        LogUtil.info(TAG, "处理任务被中断")
      } catch (e: Exception) {
        e.printStackTrace()
        TraceUtil.traceException(
          e, -501,
          "包任务队列执行时发生异常->" + e.message
        )
      }
    }
  }

  public companion object {
    public const val TAG = "Dimina-PM PmEventWorker"
  }
}
