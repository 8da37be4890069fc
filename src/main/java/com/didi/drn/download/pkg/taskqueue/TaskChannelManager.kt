/*
 * A singleton that routes DownloadTasks into two separate bounded priority queues, immediate and
 * main, each ordered by task.priority. enqueue picks the queue from the task's flags. Consumers
 * pull from each queue through its receive function, and close shuts both queues so blocked
 * senders and drained receivers fail.
 */
package com.didi.drn.download.pkg.taskqueue

import com.didi.drn.download.pkg.utils.LogUtils

/**
 * 任务队列管理器
 *
 * 使用 PriorityTaskQueue 实现两个优先级队列
 */
object TaskChannelManager {
    private const val TAG = "TaskChannelManager"

    /** 高优先级队列 */
    private val immediateQueue = PriorityTaskQueue<DownloadTask>(
        prioritySelector = { task -> task.priority },
        capacity = 64
    )

    /** 普通优先级队列 */
    private val mainQueue = PriorityTaskQueue<DownloadTask>(
        prioritySelector = { task -> task.priority },
        capacity = 64
    )

    /**
     * 关闭所有优先级队列
     */
    fun close() {
        immediateQueue.close()
        mainQueue.close()
    }

    /**
     * 任务入队（根据 isImmediate 分流到对应队列）
     */
    suspend fun enqueue(task: DownloadTask) {
        when {
            // The immediate flag is tested first, so a task with both flags set goes to the
            // immediate queue.
            task.isImmediateQueue -> immediateQueue.send(task)
            task.isMainQueue -> mainQueue.send(task)
            else -> throw IllegalStateException("任务优先级异常 - taskId: ${task.taskId}, priority: ${task.priority}").also {
                // The message is always non-null because the exception is built from a string
                // template.
                LogUtils.logErrorWithTag(TAG, it.message!!)
            }
        }
    }

    /**
     * 获取优先级队列
     */
    fun getImmediateQueue(): PriorityTaskQueue<DownloadTask> = immediateQueue

    fun getMainQueue(): PriorityTaskQueue<DownloadTask> = mainQueue

    fun isImmediateQueueEmpty(): Boolean = immediateQueue.isEmpty()

    fun isMainQueueEmpty(): Boolean = mainQueue.isEmpty()

    /**
     * 从优先级队列接收任务
     */
    suspend fun receiveImmediate(): DownloadTask = immediateQueue.receive()

    suspend fun receiveMain(): DownloadTask = mainQueue.receive()
}
