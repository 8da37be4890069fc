/*
 * Checks the MD5 of one extracted sub-package module file as a link in the download chain, then
 * passes the same request to the next link. The proceed method first resolves the temporary
 * sub-package folder, then compares the file's digest with the expected value, emitting a START
 * trace event before the check and an END or FAIL event after it. A mismatch, a missing next link,
 * or an exception thrown further down the chain deletes that temporary folder. A mismatch or a
 * missing link returns an error result, while success returns whatever the next link produces.
 */
package com.didi.drn.download.pkg.impl

import android.os.SystemClock
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.DRNBundleType
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import com.didi.drn.download.pkg.utils.checkFileMD5Suspend
import com.didi.drn.download.pkg.utils.deleteFolder
import com.didi.drn.download.pkg.utils.trackBMPerformance
import java.io.File

class CheckSubPackageModuleMD5Chain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        val buildVersion = request.downloadModel.buildVersion
        val subPackage = request.downloadModel.subPackage
        val subPackageName = request.downloadModel.subPackageName
        val bundleAllName = request.downloadModel.bundleAllName
        val traceContext = request.traceContext
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_MODULE_VERIFY",
                action = "START",
                payload = mapOf<String, Any?>("verify_type" to "module_md5")
            )
        )
        //待解压的子包文件夹
        val subPackageRootPath = if (subPackage?.subPackageReuse == true) {
            // Reused sub-packages get a temp folder keyed by packageHash, others one keyed by
            // bundle version; every cleanup below deletes whichever path is chosen here.
            SubPackagePathUtil.buildTempSubPackagePath(
                request.tempFilePath,
                bundleName,
                subPackageName,
                subPackage.packageHash
            )
        } else {
            SubPackagePathUtil.buildTempBundleSubPackagePath(
                request.tempFilePath, bundleName, bundleVersion, subPackageName
            )
        }
        LogUtils.logInfoWithTag(
            "CheckSubPackageModuleMD5Chain",
            "reuse=${subPackage?.subPackageReuse == true}, packageHash=${subPackage?.packageHash}, subPackageRootPath=$subPackageRootPath"
        )

        // Starts true, so when subPackage is null or its md5 is null or empty the check is skipped
        // and the chain continues as if verification passed.
        var hbcVerifyResult = true
        var errorMsg = ""

        if (subPackage != null && !subPackage.md5.isNullOrEmpty()) {
            val startTime = SystemClock.uptimeMillis()
            // The checked file is the root folder joined to the sub-package path with a slash,
            // e.g. root "R" and path "main.hbc" give "R/main.hbc".
            val (isSuccess, msg) = checkFileMD5Suspend(
                subPackageRootPath + "/" + subPackage.path,
                subPackage.md5
            )
            // uptimeMillis is monotonic, so the measured cost is unaffected by wall-clock changes
            // during the check.
            val costTime = SystemClock.uptimeMillis() - startTime
            LogUtils.logInfoWithTag(
                "CheckSubPackageModuleMD5Chain",
                "isSuccess = $isSuccess, $bundleAllName, path = ${subPackage.path} 耗时${costTime} ms"
            )
            if (!isSuccess) {
                hbcVerifyResult = false
                // A null message becomes an empty string so the error result below never shows
                // "null".
                errorMsg = msg ?: ""
            }
            trackBMPerformance {
                drn_event = "engine_page_md5"
                drn_bundle_name = bundleName
                drn_bundle_version = bundleVersion
                drn_build_version = buildVersion
                drn_bundle_type = DRNBundleType.SUBPAGE.type
                drn_subpackage_name = subPackageName
                drn_result = hbcVerifyResult
                // Duration is reported only for passing checks; failures record just the result
                // flag.
                if (hbcVerifyResult) {
                    drn_duration = costTime
                }
            }
        }

        if (!hbcVerifyResult) {
            LogUtils.logError("校验分包module失败，$bundleAllName")
            // Removes the whole sub-package folder, not only the mismatched file.
            deleteTempFolder(subPackageRootPath) // 删除下载目录
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_MODULE_VERIFY",
                    action = "FAIL",
                    diagnosticCode = "BUNDLE_DOWNLOAD_${BundleDownloadState.ModuleMD5CheckFailed.code}",
                    payload = mapOf<String, Any?>("verify_type" to "module_md5")
                )
            )
            // Ends the chain here without calling the next link.
            return getChainResult {
                code = BundleDownloadState.ModuleMD5CheckFailed.code
                errorTitle = BundleDownloadState.ModuleMD5CheckFailed.errorTitle
                message = "校验分包module失败, $bundleAllName, errorMsg = $errorMsg"
            }
        }
        LogUtils.logInfo("校验分包module成功， $bundleAllName")
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_MODULE_VERIFY",
                action = "END",
                payload = mapOf<String, Any?>("verify_type" to "module_md5")
            )
        )

        val nextChain = getChain()
        // Verification passed but no link follows, so the folder is removed and
        // NewQueueExecuteFailed is returned.
        if (nextChain == null) {
            LogUtils.logError("subpackage module verify success but nextChain is null, $bundleAllName")
            deleteTempFolder(subPackageRootPath)
            return getChainResult {
                code = BundleDownloadState.NewQueueExecuteFailed.code
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                message = "subpackage module verify success but nextChain is null, $bundleAllName"
            }
        }

        // Only a thrown failure triggers cleanup before rethrowing; an error result returned
        // normally by the next link leaves the folder in place.
        try {
            return nextChain.proceed(request)
        } catch (throwable: Throwable) {
            deleteTempFolder(subPackageRootPath)
            throw throwable
        }

    }

    /**
     * Logs the path and then deletes the folder recursively through deleteFolder.
     */
    fun deleteTempFolder(subPackageRootPath: String) {
        LogUtils.logInfo("delete temp folder, $subPackageRootPath")
        deleteFolder(File(subPackageRootPath))
    }
}
