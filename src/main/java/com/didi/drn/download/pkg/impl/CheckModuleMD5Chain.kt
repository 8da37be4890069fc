/*
 * Checks, as one step of a download chain, that each module file listed in a downloaded bundle's
 * meta.json matches its configured MD5, then passes the request on to the next step. proceed reads
 * meta.json through loadMetaModel from the bundle's temp folder and may fill in a missing build
 * version from it. It then checks modules in list order and stops at the first mismatch. A failed
 * check, a missing next step, or an exception from the next step deletes the temp folder, and
 * trace events mark the start, failure or end of verification.
 */
package com.didi.drn.download.pkg.impl

import android.os.SystemClock
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.MetaModel
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.DRNBundleType
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.checkFileMD5Suspend
import com.didi.drn.download.pkg.utils.deleteTempFolder
import com.didi.drn.download.pkg.utils.trackBMPerformance
import com.google.gson.Gson
import java.io.File

class CheckModuleMD5Chain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        val buildVersion = request.downloadModel.buildVersion
        val bundleAllName = request.downloadModel.bundleAllName
        val traceContext = request.traceContext
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                "DRN_BUNDLE_MODULE_VERIFY",
                "START",
                payload = mapOf("verify_type" to "module_md5")
            )
        )
        //根据配置的module对模块文件进行校验，如果有module未成功下载，则删除模块
        val tempFilePath = request.tempFilePath + "/$bundleName/$bundleVersion"
        // For example, request.tempFilePath "/tmp", bundle "home" and version "1.2" give
        // "/tmp/home/1.2/meta.json".
        val metaFilePath = "$tempFilePath/meta.json"
        val model = loadMetaModel(metaFilePath)
        // Only a build version of zero or less is replaced, and it becomes 0 when meta.json is
        // missing or has no buildMeta; the local buildVersion used for tracking below keeps the
        // value read before this.
        if (buildVersion <= 0) {
            val metaBuildVersion = model?.buildMeta?.buildVersion ?: 0L
            request.downloadModel.buildVersion = metaBuildVersion
        }
        var errorMsg = ""
        // A missing or unparseable meta.json yields no modules, so the loop checks nothing and the
        // request goes on to the next step as valid.
        val modules = if (model == null) {
            emptyList()
        } else {
            (model.moduleMap ?: emptyList())
        }
        var isModuleValid = true
        for (fileModule in modules) {
            val filePath = "$tempFilePath/${fileModule.path}"
            if (fileModule.md5.isNotEmpty()) {//未配置md5的module不校验
                val startDownloadModuleTime = SystemClock.uptimeMillis()
                val isSuccessCheckMd5: Boolean
                var md5Msg = ""
                var dRNDownloadCallbackTime: Long
                // The result's first element is the success flag, and a null second element (the
                // message) becomes an empty string.
                checkFileMD5Suspend(filePath, fileModule.md5).let {
                    isSuccessCheckMd5 = it.first
                    md5Msg = it.second ?: ""
                    dRNDownloadCallbackTime =
                        SystemClock.uptimeMillis() - startDownloadModuleTime
                    LogUtils.logInfo(
                        "CheckModuleMD5, isSuccess = $isSuccessCheckMd5, $bundleAllName, 耗时" +
                                "$dRNDownloadCallbackTime ms, path = ${fileModule.path}"
                    )
                }
                // One performance record is sent for each module that has an md5, whether it
                // passes or fails; the duration is set only on success.
                trackBMPerformance {
                    drn_event = "engine_page_md5"
                    drn_bundle_name = bundleName
                    drn_bundle_version = bundleVersion
                    drn_build_version = buildVersion
                    drn_bundle_type = DRNBundleType.MAIN.type
                    drn_result = isSuccessCheckMd5
                    if (isSuccessCheckMd5) {
                        drn_duration = dRNDownloadCallbackTime
                    }
                }
                if (!isSuccessCheckMd5) {
                    //说明模块校验为false，则需要删除本地文件
                    errorMsg = md5Msg
                    isModuleValid = false
                    // Stopping at the first failure means later modules are neither checked nor
                    // tracked, and errorMsg holds only this module's message.
                    break
                }
            }
        }

        //模块校验失败
        if (!isModuleValid) {
            LogUtils.logError("校验module失败，$bundleAllName")
            // The whole bundle/version folder is removed, not just the failing module file.
            deleteTempFolder(tempFilePath)
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    "DRN_BUNDLE_MODULE_VERIFY",
                    "FAIL",
                    diagnosticCode = "BUNDLE_DOWNLOAD_${BundleDownloadState.ModuleMD5CheckFailed.code}",
                    payload = mapOf("verify_type" to "module_md5")
                )
            )
            return getChainResult {
                code = BundleDownloadState.ModuleMD5CheckFailed.code
                errorTitle = BundleDownloadState.ModuleMD5CheckFailed.errorTitle
                message = "校验module失败, $bundleAllName, errorMsg = $errorMsg"
            }
        }
        LogUtils.logInfo("校验module成功， $bundleAllName")
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                "DRN_BUNDLE_MODULE_VERIFY",
                "END",
                payload = mapOf("verify_type" to "module_md5")
            )
        )
        //模块校验成功
        val nextChain = getChain()
        // With no next step the verified files cannot be used, so they are deleted and a queue
        // failure is reported instead of success.
        if (nextChain == null) {
            LogUtils.logError("module verify success but nextChain is null, $bundleAllName")
            deleteTempFolder(tempFilePath)
            return getChainResult {
                code = BundleDownloadState.NewQueueExecuteFailed.code
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                message = "module verify success but nextChain is null, $bundleAllName"
            }
        }
        // The folder is deleted for any Throwable from the next step, including coroutine
        // cancellation, and the error is rethrown; a returned failure result leaves the folder in
        // place.
        try {
            return nextChain.proceed(request)
        } catch (e: Throwable) {
            // 出错时删除本次下载文件
            deleteTempFolder(tempFilePath)
            throw e
        }
    }

    /**
     * Returns null when the path is not an existing regular file or when reading or Gson parsing
     * throws; Gson also returns null for empty text.
     */
    fun loadMetaModel(filePath: String): MetaModel? {
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
            return null
        }
        return try {
            val jsonText = file.readText()
            Gson().fromJson(jsonText, MetaModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("convertMetaJsonToBean, filePath, e = ${e.message}")
            null
        }
    }
}
