/*
 * A bounded priority queue for coroutines, built on a mutex-guarded java.util.PriorityQueue, with
 * polling in place of suspension on conditions. Senders stamp each item with a priority, from the
 * selector or given explicitly, and the current time. They retry every 10 ms while the queue is
 * full, and receivers retry every 10 ms while it is empty. close() only sets a volatile flag:
 * later sends fail, and receivers keep draining what is left until the queue is empty, then fail.
 */
package com.didi.drn.download.pkg.taskqueue

import java.util.PriorityQueue
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 优先级任务队列
 *
 * 支持按优先级排序的任务队列，高优先级任务优先出队
 *
 * @param T 任务类型
 * @param prioritySelector 优先级选择器，返回值越小优先级越高
 * @param capacity 队列容量
 */
class PriorityTaskQueue<T>(
    private val prioritySelector: (T) -> Int,
    private val capacity: Int = 64
) {
    /**
     * Smaller priorityValue comes out first, and earlier timestamp breaks ties. For example, (0,
     * t=200) precedes (1, t=100), which precedes (1, t=150). capacity only sizes the backing
     * array; the bound itself is enforced in send.
     */
    private val queue = PriorityQueue<PriorityTask<T>>(
        capacity,
        compareBy({ it.priorityValue }, { it.timestamp })
    )
    /**
     * PriorityQueue is not thread-safe, so every structural change goes through this lock.
     */
    private val mutex = Mutex()

    /**
     * Volatile so that checks made outside the mutex see close() promptly.
     */
    @Volatile
    private var closed = false

    /**
     * 发送任务到队列
     *
     * @param task 要发送的任务
     * @throws ClosedSendChannelException 如果队列已关闭
     */
    suspend fun send(task: T) {
        if (closed) {
            throw ClosedSendChannelException("PriorityTaskQueue is closed")
        }

        val priority = prioritySelector(task)
        // The timestamp is taken before any waiting, so a sender blocked on a full queue keeps its
        // original tie-break position.
        val priorityTask = PriorityTask(task, priority, System.currentTimeMillis())

        while (true) {
            mutex.withLock {
                // closed is checked again under the lock, so a close() that happens after the
                // entry check still stops the insert.
                if (!closed && queue.size < capacity) {
                    queue.offer(priorityTask)
                    // Because withLock is inline, this return leaves send itself and releases the
                    // lock.
                    return
                }
            }
            // 队列满，释放锁后等待空间释放
            delay(10)
            // Without this check, a sender on a full, closed queue would loop forever.
            if (closed) {
                throw ClosedSendChannelException("PriorityTaskQueue is closed")
            }
        }
    }

    /**
     * 发送任务到队列（指定优先级）
     *
     * @param task 要发送的任务
     * @param priority 优先级（值越小优先级越高）
     */
    suspend fun sendWithPriority(task: T, priority: Int) {
        if (closed) {
            throw ClosedSendChannelException("PriorityTaskQueue is closed")
        }

        val priorityTask = PriorityTask(task, priority, System.currentTimeMillis())

        while (true) {
            mutex.withLock {
                if (!closed && queue.size < capacity) {
                    queue.offer(priorityTask)
                    return
                }
            }
            // 队列满，释放锁后等待空间释放
            delay(10)
            if (closed) {
                throw ClosedSendChannelException("PriorityTaskQueue is closed")
            }
        }
    }

    /**
     * 接收任务（按优先级）
     *
     * @return 优先级最高的任务
     * @throws ClosedReceiveChannelException 如果队列已关闭且为空
     */
    suspend fun receive(): T {
        while (true) {
            mutex.withLock {
                if (!queue.isEmpty()) {
                    // poll() cannot return null here, because emptiness was checked under the same
                    // lock.
                    return queue.poll().task
                }
                // Closing does not discard items; this throws only once nothing is left.
                if (closed) {
                    throw ClosedReceiveChannelException("PriorityTaskQueue is closed")
                }
            }
            // 队列空，释放锁后等待新任务
            delay(10)
        }
    }

    /**
     * 获取队列中的任务数量
     */
    suspend fun size(): Int {
        mutex.withLock {
            return queue.size
        }
    }

    /**
     * 检查队列是否为空
     */
    fun isEmpty(): Boolean {
        // This does not take the mutex, so the result reflects only the moment of the read.
        return queue.isEmpty()
    }

    /**
     * 检查队列是否已满
     */
    fun isFull(): Boolean {
        return queue.size >= capacity
    }

    /**
     * 检查队列是否已关闭
     */
    fun isClosed(): Boolean {
        return closed
    }

    /**
     * 关闭队列
     */
    fun close() {
        closed = true
    }

    /**
     * 检查队列中是否包含指定任务
     */
    suspend fun contains(predicate: (T) -> Boolean): Boolean {
        mutex.withLock {
            return queue.any { predicate(it.task) }
        }
    }

    /**
     * 移除队列中的指定任务
     */
    suspend fun remove(predicate: (T) -> Boolean): T? {
        mutex.withLock {
            val iterator = queue.iterator()
            // The iterator walks heap order, not priority order, so "first match" is not
            // necessarily the highest-priority match.
            while (iterator.hasNext()) {
                val priorityTask = iterator.next()
                if (predicate(priorityTask.task)) {
                    iterator.remove()
                    return priorityTask.task
                }
            }
            return null
        }
    }
}
