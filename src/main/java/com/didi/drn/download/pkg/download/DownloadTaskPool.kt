/*
 * Tracks in-progress download tasks by name, the listeners waiting for each task to finish, and
 * per-task trace contexts with their pending flags and consumed marker names. A task name must be
 * registered before attachListener, attachListenerWithTrace or recordTraceIfRunning will bind
 * anything to it, and those checks run under the shared lock so they cannot interleave with
 * completion. notifyAndRemoveTask takes the matching listeners and clears all per-task maps under
 * that same lock, then calls the listeners outside it. The pending and marker calls only act on
 * entries that putTraceContext has already created, and they do not take the lock.
 */
package com.didi.drn.download.pkg.download

import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.utils.LogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadTaskPool {
    // 当前进行中的下载任务 Key（taskName）
    private var activeTaskNames = CopyOnWriteArrayList<String>()

    // 下载完成监听器
    private var finishListeners = CopyOnWriteArrayList<DownloadTaskFinishListener>()

    // taskName -> BundleTraceContext 列表，记录哪些 traceId 需要消费此任务结果
    private val traceContextsByTask = ConcurrentHashMap<String, CopyOnWriteArrayList<BundleTraceContext>>()

    // taskName -> (traceContext -> markerBaseNames) traceId 已消费的 markerBaseName 集合
    private val markersByTask = ConcurrentHashMap<String, ConcurrentHashMap<BundleTraceContext, MutableSet<String>>>()

    // taskName -> pending trace contexts
    private val pendingTraceContexts = ConcurrentHashMap<String, MutableSet<BundleTraceContext>>()

    // 锁
    private val lock = Any()

    // 添加任务名（taskName）
    fun addTaskName(taskName: String) {
        synchronized(lock) {
            // The check and the add happen under the lock, so each name is stored at most once and
            // a single remove clears it.
            if (!activeTaskNames.contains(taskName)) {
                activeTaskNames.add(taskName)
            }
        }
    }


    /**
     * 添加完成监听器
     */
    fun addFinishListener(listener: DownloadTaskFinishListener) {
        // This takes no lock and no running check, so the listener is only called back if its
        // getTaskKey matches a later notifyAndRemoveTask.
        finishListeners.add(listener)
    }

    /**
     * 在锁内原子绑定 listener + traceContext，确保 notifyAndRemoveTask 不会遗漏本次监听器。
     */
    fun attachListenerWithTrace(
        taskName: String,
        listener: DownloadTaskFinishListener,
        context: BundleTraceContext
    ): Boolean {
        synchronized(lock) {
            // Checking and adding in one lock hold means that if the task has already been
            // notified, this returns false instead of adding a listener that would never be
            // called.
            if (!isTaskRunning(taskName)) return false
            finishListeners.add(listener)
            // A context with an empty traceId is not recorded, but the listener stays attached and
            // true is still returned.
            if (context.traceId.isNotEmpty()) {
                putTraceContext(taskName, context)
            }
            return true
        }
    }

    /**
     * 轻量绑定：仅挂真实任务 listener，不追加 trace 上下文。
     */
    fun attachListener(taskName: String, listener: DownloadTaskFinishListener): Boolean {
        synchronized(lock) {
            if (!isTaskRunning(taskName)) return false
            finishListeners.add(listener)
            return true
        }
    }

    /**
     * 在锁内记录 traceContext，确保 notifyAndRemoveTask 不会遗漏本次记录。
     */
    fun recordTrace(taskName: String, context: BundleTraceContext) {
        // Unlike recordTraceIfRunning, this records even when the task is not active, and the
        // entries stay until removeTask or notifyAndRemoveTask is called for this name.
        if (context.traceId.isEmpty()) return
        synchronized(lock) {
            putTraceContext(taskName, context)
        }
    }

    /**
     * 仅在任务仍运行时记录 trace。
     */
    fun recordTraceIfRunning(taskName: String, context: BundleTraceContext): Boolean {
        if (context.traceId.isEmpty()) return false
        synchronized(lock) {
            if (!isTaskRunning(taskName)) return false
            putTraceContext(taskName, context)
            return true
        }
    }

    /**
     * Callers hold the lock while calling this.
     */
    private fun putTraceContext(taskName: String, context: BundleTraceContext) {
        val traceList = traceContextsByTask.getOrPut(taskName) { CopyOnWriteArrayList() }
        // addIfAbsent keeps a context only once even if it is recorded twice, based on
        // BundleTraceContext equality.
        traceList.addIfAbsent(context)
        // 每个 trace 都要拿到 ConcurrentHashMap.newKeySet()，
        // 以便 addMarker 能把 markerBaseName 累加进集合。
        val markerMap = markersByTask.getOrPut(taskName) { ConcurrentHashMap() }
        // putIfAbsent keeps an existing set, so recording a trace again does not lose marker names
        // already added.
        markerMap.putIfAbsent(context, ConcurrentHashMap.newKeySet())
    }

    /**
     * 删除 pending，返回是否本次成功摘除。
     * false 表示该 trace 已不在 pending 集合中。
     */
    fun removePendingTrace(taskName: String, context: BundleTraceContext): Boolean {
        // Returns false both when the task has no pending set and when the context was not in it;
        // only one of several concurrent removers gets true.
        return pendingTraceContexts[taskName]?.remove(context) == true
    }

    fun removeMarker(taskName: String, context: BundleTraceContext, markerBaseName: String): Boolean {
        val markerMap = markersByTask[taskName] ?: return false
        // Returns false if the task, the trace or the name is unknown.
        return markerMap[context]?.remove(markerBaseName) == true
    }

    fun getTraceContexts(taskName: String): List<BundleTraceContext>? {
        val list = traceContextsByTask[taskName] ?: return null
        // An empty list is also reported as null; otherwise a snapshot copy is returned.
        return if (list.isEmpty()) null else list.toList()
    }

    fun isTaskRunning(taskName: String): Boolean {
        return activeTaskNames.contains(taskName)
    }

    /**
     * 注册 pending trace。必须确认 trace 仍在任务的 trace 列表中，否则静默放弃。
     */
    fun addPendingTrace(taskName: String, context: BundleTraceContext) {
        // Skips silently if the trace was never recorded or the task's state is already cleared.
        val tracked = traceContextsByTask[taskName] ?: return
        if (!tracked.contains(context)) return
        pendingTraceContexts
            .getOrPut(taskName) { ConcurrentHashMap.newKeySet() }
            .add(context)
    }

    /**
     * 记录本次 trace 已消费的 markerBaseName。
     */
    fun addMarker(taskName: String, context: BundleTraceContext, markerBaseName: String) {
        // Does nothing if the context was not recorded through putTraceContext.
        markersByTask[taskName]?.get(context)?.add(markerBaseName)
    }

    /**
     * 通知该任务的所有监听器下载任务已结束（成功或失败），并移除任务相关状态。
     *
     * @param taskName 下载任务名
     * @param result 下载结果
     */
    fun notifyAndRemoveTask(taskName: String, result: BundleDownloadResult) {
        // 先在锁内摘取所有相关状态，避免 onDownloadFinished 抛异常时状态已被部分移除
        val listenersToRemove: List<DownloadTaskFinishListener>
        synchronized(lock) {
            // Only listeners whose getTaskKey equals taskName are taken; the others stay
            // registered.
            listenersToRemove = finishListeners.filter { it.getTaskKey() == taskName }
            finishListeners.removeAll(listenersToRemove)
            // The name is removed before the callbacks, so isTaskRunning is already false during
            // them and late attach calls return false.
            activeTaskNames.remove(taskName)
            traceContextsByTask.remove(taskName)
            markersByTask.remove(taskName)
            pendingTraceContexts.remove(taskName)
        }

        // 锁外逐个回调，单个 listener 抛异常不影响其他 listener。
        listenersToRemove.forEach { listener ->
            runCatching { listener.onDownloadFinished(result) }
                .onFailure { LogUtils.logError("notifyAndRemoveTask listener threw: ${it.message}") }
        }
    }

    /**
     * 手动移除某个任务
     */
    fun removeTask(taskName: String) {
        // finishListeners is not touched here, so listeners for this task stay registered and are
        // not called.
        synchronized(lock) {
            activeTaskNames.remove(taskName)
            traceContextsByTask.remove(taskName)
            markersByTask.remove(taskName)
            pendingTraceContexts.remove(taskName)
        }
    }

    /**
     * 移除监听器
     */
    fun removeFinishListener(listener: DownloadTaskFinishListener) {
        // Runs without the lock.
        finishListeners.remove(listener)
    }

}
