/*
 * Downloads a bundle archive into a temp folder under the download directory, then hands the
 * request to the next step of the chain. proceed first checks its inputs and logs a start event,
 * then downloads in one of two ways. The V2 way makes one FileDownloader call and turns exceptions
 * into a failure. The V1 way tries the original URL and then each host-replaced alternate, each
 * wrapped in executeWithRetry. A failed download is moved to DownloadStagingManager when
 * shouldTransferToStaging allows. Otherwise the temp location is written into the ChainRequest,
 * which deleteTempFile later reads, so those fields must be set before the request is passed on.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.download.DownloadFailedException
import com.didi.drn.download.pkg.download.FileDownloader
import com.didi.drn.download.pkg.download.trigger.AppState
import com.didi.drn.download.pkg.download.trigger.DownloadStagingManager
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.model.OperationResult
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.DRNBundleType
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.deleteFile
import com.didi.drn.download.pkg.utils.executeWithRetry
import com.didi.drn.download.pkg.utils.getBundleDownloadStrategy
import com.didi.drn.download.pkg.utils.getFileExtension
import com.didi.drn.download.pkg.utils.host
import com.didi.drn.download.pkg.utils.isNewDownloadTaskQueueEnabled
import com.didi.drn.download.pkg.utils.nextRequestId
import com.didi.drn.download.pkg.utils.replaceHost
import com.didi.drn.download.pkg.utils.trackBMPerformance
import com.didiglobal.rabbit.util.DrnStrategy
import com.didiglobal.teemo.Type
import com.didiglobal.teemo.WeakNet
import java.io.File
import kotlinx.coroutines.CancellationException

/**
 * One step of the download chain. It only holds a log tag, so every piece of per-download state
 * lives in local variables or on the ChainRequest.
 */
class DownloadChain: AbsDownloadChain() {

    val logTag = "DownloadChain"

    /**
     * Returns this step's own result for missing parameters, staging or failure. On success it
     * returns the next step's result, and the temp archive is deleted after that step has run.
     */
    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        val buildVersion = request.downloadModel.buildVersion
        val urlPath = request.downloadModel.downloadUrl
        val subPackageName = request.downloadModel.subPackageName
        val isSubPackage = request.downloadModel.isSubPackage
        val traceContext = request.traceContext
        var tempFilePath: String
        var zipFileName: String
        var suffixFile: String
        var useBackupCDN = false
        var downloadSuccess: Boolean
        var downloadDuration: Long = 0
        var errMsg = ""

        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DOWNLOAD", "START"))

        // Stops before any filesystem work or performance tracking. Only a START and a FAIL trace
        // are emitted.
        if (bundleName.isEmpty() || urlPath.isEmpty()) {
            BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DOWNLOAD", "FAIL", "BUNDLE_DOWNLOAD_${BundleDownloadState.MissParams.code}"))
            return getChainResult {
                code = BundleDownloadState.MissParams.code
                errorTitle = BundleDownloadState.MissParams.errorTitle
                message = "bundleName，downloadUrl等参数缺失"
            }
        }
        val allBundleName = request.downloadModel.bundleAllName
        val netState = WeakNet.result().type
        LogUtils.logInfoWithTag(logTag, "当前网络环境: $netState")
        val context = request.context
        if (context != null) {
            // Every download goes into the temp subfolder of the download directory. mkdirs
            // creates any missing parent folders.
            tempFilePath = "${BundleDownloadManager.getDownloadDir(context)}/temp"
            if (!File(tempFilePath).exists()) {
                File(tempFilePath).mkdirs()
            }
            var urlHost: String?

            suffixFile = getFileExtension(urlPath)
            // The name mixes the bundle name with nextRequestId(). For example, bundleAllName a_b
            // and a zip extension give a_b_<id>.zip, so separate calls write to separate files as
            // long as the ids differ.
            zipFileName = "${allBundleName}_${nextRequestId()}.${suffixFile}"
            LogUtils.logInfo("zipFileName = $zipFileName")
            // This starting value never reaches the checks below. Each V2 path either sets it or
            // rethrows, and the V1 list always holds at least urlPath, so the loop runs at least
            // once.
            downloadSuccess = true
            val downloadStart = System.currentTimeMillis()
            trackBMPerformance {
                this.drn_event = "engine_bundle_download_start"
                drn_bundle_name = bundleName
                drn_bundle_version = bundleVersion
                drn_build_version = buildVersion
                drn_bundle_type = if (isSubPackage) DRNBundleType.SUBPAGE.type else DRNBundleType.MAIN.type
                if (isSubPackage) {
                    drn_subpackage_name = subPackageName
                }
                drn_extra = mapOf(
                    "netState" to WeakNet.result().type.name,
                    "downloadStrategy" to getBundleDownloadStrategy(),
                    "pullSource" to request.downloadModel.downloadSource,
                    "useDownloadQueue" to if (isNewDownloadTaskQueueEnabled()) 1 else 0,
                    "okVersion" to DrnStrategy.getStrategyVersion()
                )
            }
            // A strategy value of 2 picks the V2 download. Any other value falls through to the V1
            // host list.
            if (getBundleDownloadStrategy() == 2) {

                // ========== V2 策略：断点续传下载 ==========
                LogUtils.logInfoWithTag(logTag, "[V2] 开始断点续传下载, bundleAllName: $allBundleName, url: $urlPath")

                try {
                    val result = FileDownloader.downloadFile(
                        url = urlPath,
                        destinationPath = tempFilePath,
                        zipFileName = zipFileName,
                        downloadSource = request.downloadModel.downloadSource
                    )
                    downloadSuccess = result.isSuccess
                    downloadDuration = result.duration
                    if (!downloadSuccess) {
                        errMsg = result.errorMsg
                    }
                    LogUtils.logInfoWithTag(logTag, "[V2] 下载结果, bundleAllName: $allBundleName, success: ${downloadSuccess}, duration: ${downloadDuration}ms")
                } catch (e: DownloadFailedException) {
                    downloadSuccess = false
                    errMsg = e.message ?: "FileDownloader exception"
                    downloadDuration = e.duration
                    LogUtils.logErrorWithTag(logTag, "[V2] 下载异常, bundleAllName: $allBundleName, error: $errMsg, duration: ${downloadDuration}ms")
                } catch (e: CancellationException) {
                    deleteFile("$tempFilePath/$zipFileName")
                    throw e
                } catch (e: Exception) {
                    downloadSuccess = false
                    errMsg = e.message ?: "FileDownloader exception"
                    downloadDuration = 0
                    LogUtils.logErrorWithTag(logTag, "[V2] 下载异常(非预期), bundleAllName: $allBundleName, error: $errMsg")
                }
            } else {

                // ========== V1 远程下载流程 ==========
                val downloadList = mutableListOf<String>()
                urlHost = urlPath.host
                downloadList.add(urlPath)

                // Alternate hosts are looked up by the original URL's host. Each one becomes a
                // copy of urlPath with only the host swapped. A null answer leaves just the
                // original URL.
                val ibd4Bundle = BundleDownloadManager.ibdParamProvider.getBundleDependencies(urlHost)
                ibd4Bundle?.apply {
                    forEach {
                        downloadList.add(urlPath.replaceHost(it))
                    }
                }
                LogUtils.logInfoWithTag(logTag, "${allBundleName}, downloadList = $downloadList")

                // URLs are tried in list order, and the loop stops at the first success. If every
                // URL fails, the variables keep the values of the last attempt. For example, the
                // list [primary, alt1] with both failing reports alt1's errMsg and duration.
                for (downloadUrl in downloadList) {
                    // 带重试的下载，间隔1500ms
                    val downloadResult = executeWithRetry(
                        maxRetries = 1,
                        initialDelay = 1500
                    ) {
                        FileDownloader.downloadFile(
                            url = downloadUrl,
                            destinationPath = tempFilePath,
                            zipFileName = zipFileName,
                            downloadSource = request.downloadModel.downloadSource
                        )
                    }
                    // A Success here still means only that the call finished. Its isSuccess flag
                    // decides the outcome. A Failure carries the exception thrown by the last try.
                    when (downloadResult) {
                        is OperationResult.Success -> {
                            val result = downloadResult.data
                            downloadSuccess = result.isSuccess
                            downloadDuration = result.duration
                            if (!downloadSuccess) {
                                errMsg = result.errorMsg
                            }
                        }
                        is OperationResult.Failure -> {
                            val ex = downloadResult.error
                            downloadSuccess = false
                            errMsg = ex?.message ?: ""
                            // Only DownloadFailedException carries a duration. Other errors record
                            // 0.
                            downloadDuration = (ex as? DownloadFailedException)?.duration ?: 0L
                        }
                    }
                    // An index above 0 means a non-primary URL was used. The flag is set as soon
                    // as an alternate is tried, even if that try fails. Because indexOf finds the
                    // first match, an alternate identical to urlPath counts as index 0.
                    if (downloadList.indexOf(downloadUrl) > 0) {
                        useBackupCDN = true
                    }
                    if (downloadSuccess) {
                        LogUtils.logInfo("下载成功,break")
                        break
                    }
                }
            }

            // 下载失败且后台或弱网, 将downloadModel转入暂存器
            if (!downloadSuccess && shouldTransferToStaging(request.downloadModel)) {
                LogUtils.logInfoWithTag(logTag, "app在后台或者弱网，将DownloadModel中转到暂存器")
                DownloadStagingManager.stage(request.downloadModel)
                deleteFile("$tempFilePath/$zipFileName")
                BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DOWNLOAD", "CANCEL", "BUNDLE_DOWNLOAD_TRANSFER_TO_STAGING", mapOf("cancel_reason" to "background_or_weak_net", "transfer_to_staging" to true)))
                return getChainResult {
                    code = BundleDownloadState.TransferToStaging.code
                    errorTitle = BundleDownloadState.TransferToStaging.errorTitle
                    message = "app在后台或者弱网，将DownloadModel中转到暂存器"
                }
            }
            LogUtils.logInfoWithTag(logTag, "开始上报埋点")
            // This is wall-clock time for the whole attempt, including every URL and retry.
            // downloadDuration covers only the last attempt.
            val totalDuration = System.currentTimeMillis() - downloadStart
            trackBMPerformance {
                this.drn_event = "engine_bundle_download"
                drn_bundle_name = bundleName
                drn_bundle_version = bundleVersion
                drn_build_version = buildVersion
                drn_bundle_type = if (isSubPackage) DRNBundleType.SUBPAGE.type else DRNBundleType.MAIN.type
                if (isSubPackage) {
                    drn_subpackage_name = subPackageName
                }
                drn_result = downloadSuccess
                drn_duration = downloadDuration
                drn_total_duration = totalDuration
                if (!downloadSuccess) {
                    drn_err_msg = errMsg
                }
                drn_extra = mapOf(
                    "netState" to WeakNet.result().type.name,
                    "downloadStrategy" to getBundleDownloadStrategy(),
                    "pullSource" to request.downloadModel.downloadSource,
                    "useBackupCDN" to if (useBackupCDN) 1 else 0,
                    "useDownloadQueue" to if (isNewDownloadTaskQueueEnabled()) 1 else 0,
                    "okVersion" to DrnStrategy.getStrategyVersion()
                )
            }
            // These fields must be set before the next step runs and before deleteTempFile. Later
            // steps find the archive at tempFilePath/zipFileName.
            request.rootPath = BundleDownloadManager.getDownloadDir(context)
            request.tempFilePath = tempFilePath
            request.zipFileName = zipFileName
            request.suffixName = suffixFile

            if (downloadSuccess) {
                LogUtils.logInfo("下载成功,耗时$downloadDuration ms url = $urlPath")
                // A size of -1 means reading the length threw. A missing file gives 0 from
                // File.length rather than an error.
                val bundleSize = runCatching { File("$tempFilePath/$zipFileName").length() }.getOrDefault(-1L)
                BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DOWNLOAD", "END", payload = mapOf("download_bundle_size" to bundleSize)))
                // The temp archive is deleted only after the next step returns, so that step can
                // still read it. With no next step, a successful download falls through to the
                // failure result below.
                getChain()?.let {
                    val result = it.proceed(request)
                    deleteTempFile(request)
                    return result
                }
            }
        }
        // Reached when there is no context, when the download failed without staging, or when no
        // next step exists.
        deleteTempFile(request)

        LogUtils.logError("下载失败, $allBundleName, msg = $errMsg, url = $urlPath")
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DOWNLOAD", "FAIL", "BUNDLE_DOWNLOAD_${BundleDownloadState.DownloadFailed.code}"))
        return getChainResult {
            code = BundleDownloadState.DownloadFailed.code
            // The DownloadFailed title is used as a format string, and errMsg is inserted into it.
            // errMsg is empty when no error text was recorded.
            errorTitle = String.format(BundleDownloadState.DownloadFailed.errorTitle, errMsg)
            message = "downloadURL=$urlPath"
        }
    }

    /**
     * app在后台或者弱网时，且来源允许暂存，才转入暂存器
     */
    fun shouldTransferToStaging(model: DownloadModel): Boolean {
        // Staging needs both conditions: the app is in the background or the network type is not
        // NORMAL, and the model's source allows staging. A foreground app on a normal network
        // never stages, whatever the source.
        return (!AppState.isForeground() || WeakNet.result().type != Type.NORMAL) && model.canStagingBySource()
    }

    /**
     * 移除临时文件
     */
    fun deleteTempFile(request: ChainRequest) {
        // Builds the path from the request fields, so it removes the right file only after proceed
        // has stored tempFilePath and zipFileName.
        deleteFile("${request.tempFilePath}/${request.zipFileName}")
    }
}
