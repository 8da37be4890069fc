/*
 * Tracks the state of each task in a map keyed by task ID, with a separate set of aborted IDs,
 * both backed by ConcurrentHashMap. markAborted writes to both the set and the map. Because of
 * that, isAborted stays true even if a later updateState overwrites the ABORTED state. Only
 * removeState or clearAll drop an ID from the set.
 */
package com.didi.drn.download.pkg.taskqueue

import com.didi.drn.download.pkg.utils.LogUtils
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 任务状态管理器 - 统一管理所有任务的状态
 *
 * 线程安全：使用 ConcurrentHashMap
 */
internal object TaskStateManager {
    private val TAG = "TaskStateManager"
    /** 任务状态表 - 线程安全 */
    private val states = ConcurrentHashMap<String, DownloadTaskState>()
    /** 被取消的任务ID集合 - 线程安全 */
    private val abortedTaskIds = Collections.newSetFromMap<String>(ConcurrentHashMap())

    /**
     * 更新任务状态
     */
    fun updateState(taskId: String, state: DownloadTaskState) {
        // oldState is null on a task's first update, so the log shows "null -> state".
        val oldState = states[taskId]
        states[taskId] = state
        LogUtils.logInfoWithTag(TAG, "状态更新 - taskId: $taskId, $oldState -> $state")
    }

    /**
     * 获取任务状态
     */
    fun getState(taskId: String): DownloadTaskState? = states[taskId]

    /**
     * 标记任务为被取消
     */
    fun markAborted(taskId: String) {
        // The ID is added to the set before the state changes, so a reader who sees ABORTED also
        // finds the ID in the set.
        abortedTaskIds.add(taskId)
        updateState(taskId, DownloadTaskState.ABORTED)
    }

    /**
     * 检查任务是否被取消
     */
    fun isAborted(taskId: String): Boolean {
        return abortedTaskIds.contains(taskId)
    }

    /**
     * 清理任务状态
     */
    fun removeState(taskId: String) {
        // A log line is written only when a state was actually present. The aborted ID is removed
        // either way.
        val state = states.remove(taskId)
        abortedTaskIds.remove(taskId)
        if (state != null) {
            LogUtils.logInfoWithTag(TAG, "清理状态 - taskId: $taskId, 移除状态: $state")
        }
    }

    /**
     * 清空所有状态
     */
    fun clearAll() {
        states.clear()
        abortedTaskIds.clear()
    }
}
