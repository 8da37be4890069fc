/*
 * Deduplicates concurrent downloads of one bundle version and sub-package inside a download chain.
 * proceed builds a task key and checks DownloadTaskPool. If a task with that key is already
 * running, it attaches a listener and suspends on a CompletableDeferred until that task reports
 * its result. Otherwise it registers the key, runs the next chain step, and then notifies waiters
 * and removes the key, using a failure result if the step throws. DownloadTaskPool is the shared
 * state that links the running task to its waiters.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.download.DownloadTaskFinishListener
import com.didi.drn.download.pkg.download.DownloadTaskPool
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.LogUtils
import kotlinx.coroutines.CompletableDeferred

class DuplicateVerifyChain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val taskName = request.downloadModel.bundleName + "@" +
                request.downloadModel.bundleVersion + "@" + request.downloadModel.subPackageName
        LogUtils.logInfo("DuplicateVerifyChain start, taskName = $taskName")
        return if (DownloadTaskPool.isTaskRunning(taskName)) {
            LogUtils.logInfo("taskPool 已经有${taskName} 这个任务了，无需重复下载")
            val traceContext = request.traceContext
            // The running check and the listener attach are separate calls, so the owning task can
            // finish in between. In that case registerTaskListener returns null, which is reported
            // as a duplicate race failure below.
            val deferred = registerTaskListener(taskName, traceContext)
            if (deferred == null) {
                BundleTrace.emit(
                    request.traceContext,
                    BundleTraceEvent(
                        markerBaseName = "DRN_BUNDLE_DOWNLOAD",
                        action = "FAIL",
                        diagnosticCode = "BUNDLE_DOWNLOAD_DUPLICATE_RACE"
                    )
                )
                getChainResult {
                    code = BundleDownloadState.DuplicateVerifyFailed.code
                    errorTitle = BundleDownloadState.DuplicateVerifyFailed.errorTitle
                    message = "bundle重复验证失败，taskName = $taskName 已完成或已移除"
                }
            } else {
                BundleTrace.emit(
                    traceContext,
                    BundleTraceEvent(
                        markerBaseName = "DRN_BUNDLE_DOWNLOAD",
                        action = "SKIP",
                        payload = mapOf(
                            "skip_reason" to "shared_download_reuse",
                            "shared_download" to true,
                        )
                    )
                )
                // Suspends until the owning task calls notifyAndRemoveTask. The returned result
                // carries the owner's code and a rewritten message but no errorTitle.
                deferred.await()
            }
        } else {
            LogUtils.logInfo("taskPool 开始下载任务：${taskName}")
            val chain = getChain()
            // On this path the key is never added to the pool, so no waiter can attach to it.
            if (chain == null) {
                getChainResult {
                    code = BundleDownloadState.DuplicateVerifyFailed.code
                    errorTitle = BundleDownloadState.DuplicateVerifyFailed.errorTitle
                    message = "bundle重复验证失败，taskName = $taskName"
                }
            } else {
                // The key is added before proceeding so that requests arriving during the download
                // find it running. Both later paths notify waiters and remove the key.
                DownloadTaskPool.addTaskName(taskName)
                try {
                    // A null from the next step becomes NewQueueExecuteFailed, so waiters always
                    // receive a non-null result.
                    val result = chain.proceed(request) ?: getChainResult {
                        code = BundleDownloadState.NewQueueExecuteFailed.code
                        errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                        message = "no step after DuplicateVerifyChain, $taskName"
                    }
                    DownloadTaskPool.notifyAndRemoveTask(taskName, result)
                    result
                } catch (t: Throwable) {
                    // Waiters get a failure result and the name is freed so later requests start a
                    // fresh download; the throwable still reaches the caller.
                    DownloadTaskPool.notifyAndRemoveTask(taskName, getChainResult {
                        code = BundleDownloadState.NewQueueExecuteFailed.code
                        errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                        message = "step after DuplicateVerifyChain failed, $taskName, ${t.message}"
                    })
                    throw t
                }
            }
        }
    }

    // Waits for the already running task with the same name; null if the listener could not be attached.
    fun registerTaskListener(
        taskName: String,
        context: BundleTraceContext
    ): CompletableDeferred<BundleDownloadResult>? {
        val deferred = CompletableDeferred<BundleDownloadResult>()
        val listener = object : DownloadTaskFinishListener {
            override fun getTaskKey(): String = taskName

            override fun onDownloadFinished(result: BundleDownloadResult) {
                LogUtils.logInfo("onTaskFinish, taskName = $taskName, $result")
                // Only the code and a new message are copied from the owner's result; other fields
                // of result are not passed on to the waiter.
                deferred.complete(getChainResult {
                    code = result.code
                    message = "taskName = $taskName 流程结束, ${result.message}"
                })
                // The listener removes itself after its first call, so the pool keeps no finished
                // listeners.
                DownloadTaskPool.removeFinishListener(this)
            }
        }
        // Returns the deferred only when the pool accepts the listener for a task that is still
        // running.
        return if (DownloadTaskPool.attachListenerWithTrace(taskName, listener, context)) deferred else null
    }
}
