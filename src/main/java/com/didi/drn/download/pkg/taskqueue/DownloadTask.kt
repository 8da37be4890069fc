/*
 * Wraps one bundle download request and delivers its single result to every registered callback.
 * Callbacks added before completion wait in a list guarded by completionLock. notifyAllCallbacks
 * marks the task completed, caches the result and drains that list, so a callback added afterwards
 * receives the cached result at once. Any later notifyAllCallbacks call is ignored. Trace
 * observers and the retry counter sit in thread-safe containers outside that lock.
 */
package com.didi.drn.download.pkg.taskqueue

import android.content.Context
import androidx.annotation.Keep
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.utils.LogUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred

@Keep
class DownloadTask(
    val context: Context,
    val model: DownloadModel,
    val priority: Int,
    val downloadType: DownloadType
) {
    /**
     * Taken from the model's bundleAllName, so two tasks built from models with the same
     * bundleAllName get the same id.
     */
    val taskId: String = model.bundleAllName

    @Volatile
    private var cachedResult: BundleDownloadResult? = null

    @Volatile
    private var completed = false

    private val _retryCount = AtomicInteger(0)
    val retryCount: Int get() = _retryCount.get()

    val deferred = CompletableDeferred<BundleDownloadResult>()

    private val resultCallbacks = CopyOnWriteArrayList<(BundleDownloadResult) -> Unit>()
    val traceObservers = CopyOnWriteArrayList<BundleTraceContext>()

    private val completionLock = Any()

    // Priorities up to 1000 go to the immediate queue, higher ones to the main queue
    val isImmediateQueue: Boolean get() = priority <= 1000

    val isMainQueue: Boolean get() = priority > 1000

    /**
     * The decision is made under the lock, but a late callback runs outside it, so a slow callback
     * cannot block notifyAllCallbacks; an Exception it throws is logged, not rethrown.
     */
    fun addResultCallback(callback: (BundleDownloadResult) -> Unit) {
        val resultToCall: BundleDownloadResult?

        synchronized(completionLock) {
            if (completed) {
                resultToCall = cachedResult
            } else {
                resultCallbacks.add(callback)
                LogUtils.logInfoWithTag(
                    TAG,
                    "添加回调 - taskId: $taskId, 当前回调数: ${resultCallbacks.size}"
                )
                resultToCall = null
            }
        }

        resultToCall?.let {
            try {
                callback(it)
            } catch (e: Exception) {
                LogUtils.logErrorWithTag(
                    TAG,
                    "迟到回调执行异常 - taskId: $taskId, error: ${e.message}"
                )
            }
        }
    }

    fun addTraceObserver(context: BundleTraceContext) {
        // Contexts with an empty traceId are dropped, and addIfAbsent compares by equals, so an
        // equal context is stored only once.
        if (context.traceId.isEmpty()) return

        traceObservers.addIfAbsent(context)
        LogUtils.logInfoWithTag(
            TAG,
            "添加Trace observer - taskId: $taskId, 当前observer数: ${traceObservers.size}"
        )
    }

    fun clearTraceObservers() {
        traceObservers.clear()
    }

    fun incrementRetryCount(): Int = _retryCount.incrementAndGet()

    fun getTraceObservers(): List<BundleTraceContext> {
        return traceObservers.toList()
    }

    /**
     * Only the first call takes effect. It sets completed, caches the result, and snapshots and
     * clears the callbacks in one locked step, so each queued callback runs exactly once.
     */
    fun notifyAllCallbacks(result: BundleDownloadResult) {
        val callbacksToNotify: List<(BundleDownloadResult) -> Unit>

        synchronized(completionLock) {
            if (completed) {
                LogUtils.logInfoWithTag(TAG, "notifyAllCallbacks 重复调用忽略 - taskId: $taskId")
                return
            }
            completed = true
            cachedResult = result
            callbacksToNotify = resultCallbacks.toList()
            resultCallbacks.clear()
        }

        LogUtils.logInfoWithTag(
            TAG,
            "通知所有回调 - taskId: $taskId, 回调数: ${callbacksToNotify.size}, code: ${result.code}"
        )

        // Callbacks run outside the lock, so they can call addResultCallback without deadlock; one
        // that throws is logged and the rest still run.
        callbacksToNotify.forEach { callback ->
            try {
                callback(result)
            } catch (e: Exception) {
                LogUtils.logErrorWithTag(
                    TAG,
                    "回调执行异常 - taskId: $taskId, error: ${e.message}"
                )
            }
        }
    }

    companion object {
        private const val TAG = "DownloadTask"
    }
}
