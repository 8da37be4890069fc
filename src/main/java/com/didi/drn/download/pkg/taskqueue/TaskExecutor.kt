/*
 * Runs a download task through a sequence of steps chosen by its download type and reports the
 * outcome. buildChain assembles one of three fixed step sequences, and a ChainRequest carries the
 * Android context, the model and its trace context into it. executeTask wraps the run with
 * bookkeeping. It registers the task's trace observers under a key made from bundle name, version
 * and sub-package, and turns a null chain result into a failure result. It then records SUCCESS or
 * FAILED with TaskStateManager before notifying callbacks, and clears the observers on every exit
 * path.
 */
package com.didi.drn.download.pkg.taskqueue

import android.content.Context
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.DownloadChainBuilder
import com.didi.drn.download.pkg.base.IBundleDownloadChain
import com.didi.drn.download.pkg.download.DownloadTaskPool
import com.didi.drn.download.pkg.impl.AesDecryptChain
import com.didi.drn.download.pkg.impl.AssetFileDecryptChain
import com.didi.drn.download.pkg.impl.CheckLocalBundleChain
import com.didi.drn.download.pkg.impl.CheckModuleMD5Chain
import com.didi.drn.download.pkg.impl.CheckSubPackageModuleMD5Chain
import com.didi.drn.download.pkg.impl.CheckZipMD5Chain
import com.didi.drn.download.pkg.impl.DownloadChain
import com.didi.drn.download.pkg.impl.DuplicateVerifyChain
import com.didi.drn.download.pkg.impl.FinalChain
import com.didi.drn.download.pkg.impl.RenameToTargetChain
import com.didi.drn.download.pkg.impl.UnzipChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.utils.LogUtils
import kotlin.coroutines.cancellation.CancellationException

/**
 * 任务执行器 - 负责实际的下载、校验、解密、解压等操作
 *
 * 职责：
 * 1. 组装责任链
 * 2. 执行任务并更新状态
 * 3. 通知所有等待的回调
 */
internal object TaskExecutor {
    private val TAG = "TaskExecutor"
    /**
     * 构建责任链。
     *
     * 链关系：
     * 1. normal：预校验 -> 下载 -> 源包校验 -> 解密 -> 解压 -> 解压后校验 -> 改名 -> FinalChain
     * 2. subpackage：预校验 -> 下载 -> 源包校验 -> 解密 -> 解压 -> 子包解压后校验 -> 改名 -> FinalChain
     * 3. asset：预校验 -> 解密 -> 解压 -> 解压后校验 -> 本地 bundle 校验 -> 改名 -> FinalChain
     */
    private fun buildChain(type: DownloadType): IBundleDownloadChain {
        // Every call constructs new step instances, so no chain object is shared between tasks.
        return when (type) {
            DownloadType.NORMAL ->
                DownloadChainBuilder()
                    .add(DuplicateVerifyChain())
                    .add(DownloadChain())
                    .add(CheckZipMD5Chain())
                    .add(AesDecryptChain())
                    .add(UnzipChain())
                    .add(CheckModuleMD5Chain())
                    .add(RenameToTargetChain())
                    .add(FinalChain())
                    .build()

            DownloadType.SUB_PACKAGE ->
                DownloadChainBuilder()
                    .add(DuplicateVerifyChain())
                    .add(DownloadChain())
                    .add(CheckZipMD5Chain())
                    .add(AesDecryptChain())
                    .add(UnzipChain())
                    .add(CheckSubPackageModuleMD5Chain())
                    .add(RenameToTargetChain())
                    .add(FinalChain())
                    .build()

            // The asset chain has no download or zip MD5 step, and it adds a local bundle check
            // after the module MD5 check.
            DownloadType.ASSET ->
                DownloadChainBuilder()
                    .add(DuplicateVerifyChain())
                    .add(AssetFileDecryptChain())  // 资产专用解密
                    .add(UnzipChain())
                    .add(CheckModuleMD5Chain())
                    .add(CheckLocalBundleChain())
                    .add(RenameToTargetChain())
                    .add(FinalChain())
                    .build()
        }
    }

    private fun buildTraceId(context: BundleTraceContext): String {
        if (context.bundleName.isEmpty()) {
            return ""
        }
        return "${context.bundleName}@${context.bundleVersion}@${context.subPackageName}"
    }

    /**
     * 以指定的 type 执行下载链
     */
    suspend fun runChain(context: Context, model: DownloadModel, type: DownloadType): BundleDownloadResult? {
        // Unlike executeTask, this leaves isAssetBundle unset, registers no observers, updates no
        // task state and notifies no callbacks. The chain's result is returned as is, including
        // null.
        val chain = buildChain(type)
        val request = ChainRequest().apply {
            this.context = context
            this.downloadModel = model
            this.traceContext = model.traceContext
        }
        return chain.proceed(request)
    }

    /**
     * 执行任务
     */
    suspend fun executeTask(task: DownloadTask): BundleDownloadResult {
        val taskId = task.taskId
        val downloadType = task.downloadType

        LogUtils.logInfoWithTag(TAG, "执行任务 - taskId: $taskId, type: $downloadType")

        try {
            // 挂载trace观察者
            val traceId = buildTraceId(task.model.traceContext)
            // All observers of one task share the same key. With an empty key none are registered,
            // but clearTraceObservers still runs in finally.
            task.traceObservers.forEach { observer ->
                if (traceId.isNotEmpty()) {
                    DownloadTaskPool.recordTrace(traceId, observer)
                }
            }

            // 根据 downloadType 构建对应的责任链
            val chain = buildChain(task.downloadType)

            // 组装责任链请求
            val request = ChainRequest().apply {
                this.context = task.context
                this.downloadModel = task.model
                // True only for ASSET tasks; runChain never sets this flag.
                this.isAssetBundle = (task.downloadType == DownloadType.ASSET)
                this.traceContext = task.model.traceContext
            }

            // 执行责任链
            val result = chain.proceed(request) ?: BundleDownloadResult(
                code = BundleDownloadState.NewQueueExecuteFailed.code,
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle,
                message = "the download chain gave no result"
            )

            LogUtils.logInfoWithTag(TAG, "任务执行成功 - taskId: $taskId, code: ${result.code}")

            // 更新状态
            val state = if (result.code == 0) {
                DownloadTaskState.SUCCESS
            } else {
                DownloadTaskState.FAILED
            }
            TaskStateManager.updateState(taskId, state)

            // 通知所有回调
            task.notifyAllCallbacks(result)
            
            return result

        } catch (e: Exception) {
            LogUtils.logErrorWithTag(TAG, "任务执行失败 - taskId: $taskId, error: ${e.message}")

            val result = BundleDownloadResult().apply {
                code = BundleDownloadState.NewQueueExecuteFailed.code
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                message = "${task.downloadType.name}下载失败：${e.message}"
            }

            TaskStateManager.updateState(taskId, DownloadTaskState.FAILED)
            task.notifyAllCallbacks(result)
            // Waiters still get the failure; a cancellation then goes on stopping the coroutine.
            if (e is CancellationException) throw e
            return result
        } finally {
            // Runs after success, after a handled failure and when a cancellation is rethrown.
            task.clearTraceObservers()
        }
    }

    /** 各下载类型对应的失败码 */
    private fun getFailureCode(type: DownloadType): Int {
        // Fixed codes per type: NORMAL -100, SUB_PACKAGE -103, ASSET -105. The when has no else
        // branch, so adding a DownloadType will not compile until it gets a code here.
        return when (type) {
            DownloadType.NORMAL -> -100
            DownloadType.SUB_PACKAGE -> -103
            DownloadType.ASSET -> -105
        }
    }

}
