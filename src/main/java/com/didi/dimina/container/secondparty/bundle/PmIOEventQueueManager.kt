/*
 * Keeps a bounded FIFO of package-management interceptors as a singleton, filled by callers of
 * offer and drained through take by the PmEventWorker that resetTasks starts. The queue object is
 * also the monitor that guards the queue, the worker and the install task. Its wait and notifyAll
 * calls block producers while the queue is full and the consumer while it is empty. resetTasks
 * drops pending events and creates a fresh worker and InstallTask for a task id. shutDown releases
 * both without emptying the queue.
 */
package com.didi.dimina.container.secondparty.bundle

import android.text.TextUtils

import androidx.annotation.Keep

import com.didi.dimina.container.secondparty.bundle.chain.IPckInterceptor
import com.didi.dimina.container.secondparty.bundle.strategy.InstallTask
import com.didi.dimina.container.util.LogUtil

import java.util.LinkedList

@Keep
public class PmIOEventQueueManager private constructor() {

  private val eventQueue: LinkedList<IPckInterceptor> = LinkedList()
  private var worker: PmEventWorker? = null
  private var installTask: InstallTask? = null

  public companion object {
    private const val TAG = "Dimina-PM PmIOEventQueueManager"
    /**
     * This is the queue capacity: with 2 events pending, a third offer waits until take removes
     * one.
     */
    private const val DEFAULT_MAX_EVENT = 2

    @JvmStatic
    public fun init() {}

    @JvmStatic
    public val instance: PmIOEventQueueManager
      get() = Holder.queueManager
  }

  public object Holder {
    /**
     * This instance is created the first time Holder is accessed, which happens through instance.
     */
    val queueManager = PmIOEventQueueManager()
  }

  public fun getInstallTask(): InstallTask? {
    return installTask
  }

  public fun isCurrentTaskRunning(taskId: String?): Boolean {
    synchronized(eventQueue) {
      // This returns false after shutDown, because worker is null until the next resetTasks.
      return worker != null && !worker!!.isInterrupted && TextUtils.equals(taskId, worker!!.taskId)
    }
  }

  public fun offer(event: IPckInterceptor, tag: String?) {
    synchronized(eventQueue) {
      // Blocks the producer until take() frees a slot. An interrupt abandons the offer and
      // restores the thread's interrupt status.
      while (eventQueue.size >= DEFAULT_MAX_EVENT) {
        try {
          LogUtil.info(TAG, "${tag ?: ""} 包管理队列已满，开始休息")
          (eventQueue as Object).wait()
        } catch (e: InterruptedException) {
          e.printStackTrace()
          Thread.currentThread().interrupt()
          return
        }
      }
      eventQueue.add(event)
      val size = eventQueue.size
      LogUtil.info(TAG, "$tag  添加任务-$event，任务数量-$size")
      (eventQueue as Object).notifyAll()
    }
  }

  public fun resetTasks(taskId: String, tag: String?) {
    // The old worker is stopped under a separate lock acquisition before the queue is cleared, so
    // any events offered in between are discarded as well.
    shutDown(tag, "resetTasks")
    synchronized(eventQueue) {
      LogUtil.info(TAG, "resetTasks  " + (tag ?: "") + "  清空包管理任务队列")
      eventQueue.clear()
      installTask = InstallTask()
      worker = PmEventWorker(this@PmIOEventQueueManager, taskId)
      worker!!.start()
    }
  }

  public fun shutDown(tag: String?, logTag: String) {
    synchronized(eventQueue) {
      LogUtil.info(TAG, "$logTag ${(tag ?: "")}  终止当前包管理任务")
      if (worker != null) {
        if (!worker!!.isInterrupted) {
          worker!!.stopWorker()
        }
        worker = null
      }
      installTask = null
    }
  }

  @Throws(InterruptedException::class)
  public fun take(): IPckInterceptor {
    synchronized(eventQueue) {
      while (eventQueue.isEmpty()) {
        LogUtil.info(TAG, "包管理队列为空，工作线程开始休息")
        (eventQueue as Object).wait()
      }
      val event = eventQueue.removeFirst()
      (eventQueue as Object).notifyAll()
      return event
    }
  }
}
