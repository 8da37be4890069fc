/*
 * Builds bundle download tasks, ranks them by download source and hands them to DownloadDispatch,
 * then suspends the caller until the dispatcher's callback delivers a result. downloadWithQueue
 * drives this: createTask uses resolvePriority, and the submitted callback completes a
 * CompletableDeferred that the coroutine awaits. Any failure other than cancellation comes back as
 * a NewQueueSubmitFailed result.
 */
package com.didi.drn.download.pkg.taskqueue

import android.content.Context
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.utils.LogUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred

object NewQueueDownloader {

    const val TAG = "NewQueueDownloader"

    /**
     * The when is exhaustive with no else branch, so a new DownloadType will not compile until it
     * gets a code here.
     */
    fun toTypeCode(type: DownloadType): Int = when (type) {
        DownloadType.NORMAL -> -100
        DownloadType.SUB_PACKAGE -> -103
        DownloadType.ASSET -> -105
    }

    /**
     * Sources are matched by exact, case-sensitive string; any unlisted value falls back to Medium
     * priority.
     */
    fun resolvePriority(model: DownloadModel): Int = when (model.downloadSource) {
        "openPage" -> DownloadPriority.OpenPage.value
        "preDownload" -> DownloadPriority.Download.value
        "openPageAsync" -> DownloadPriority.Download.value
        "LocalDev" -> DownloadPriority.Debug.value
        "subPackage" -> DownloadPriority.OpenPage.value
        "batchUpdate" -> DownloadPriority.Download.value
        else -> DownloadPriority.Medium.value
    }

    fun createTask(context: Context, model: DownloadModel, type: DownloadType): DownloadTask {
        val priority = resolvePriority(model)
        return DownloadTask(
            context = context,
            model = model,
            priority = priority,
            downloadType = type
        )
    }

    /**
     * Suspends until the dispatcher reports back through the callback. Exceptions from creating,
     * submitting or waiting, other than cancellation, become a NewQueueSubmitFailed result instead of propagating.
     */
    suspend fun downloadWithQueue(
        context: Context,
        model: DownloadModel,
        type: DownloadType
    ): BundleDownloadResult {
        val bundleId = "${model.bundleName}@${model.bundleVersion}"
        LogUtils.logInfoWithTag(TAG, "开始下载 - bundleId: $bundleId, type: $type, source: ${model.downloadSource}")

        return try {
            val task = createTask(context, model, type)
            LogUtils.logInfoWithTag(TAG, "构建任务完成 - taskId: ${task.taskId}, priority: ${task.priority}")

            // Turns the callback into a suspending return. complete has an effect only on its
            // first call, so a repeated callback cannot change the awaited result.
            val resultDeferred = CompletableDeferred<BundleDownloadResult>()
            val callback: (BundleDownloadResult) -> Unit = { result ->
                LogUtils.logInfoWithTag(TAG, "任务回调触发 - taskId: ${task.taskId}, code: ${result.code}")
                resultDeferred.complete(result)
            }

            DownloadDispatch.submitTask(task, callback)
            LogUtils.logInfoWithTag(TAG, "等待任务执行 - taskId: ${task.taskId}")

            val result = resultDeferred.await()
            LogUtils.logInfoWithTag(TAG, "下载完成 - bundleId: $bundleId, code: ${result.code}, message: ${result.message}")

            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LogUtils.logErrorWithTag(TAG, "下载异常 - bundleId: $bundleId, error: ${e.message}")

            BundleDownloadResult().apply {
                code = BundleDownloadState.NewQueueSubmitFailed.code
                errorTitle = BundleDownloadState.NewQueueSubmitFailed.errorTitle
                message = "新队列${type.name}下载失败：${e.message}"
            }
        }
    }
}
