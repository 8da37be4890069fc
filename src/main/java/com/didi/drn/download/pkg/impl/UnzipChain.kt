/*
 * Unzips a downloaded bundle archive as one step of a download chain, then either ends the chain
 * with an unzip-failure result or passes the same request to the next step. The target directory
 * is built under the request's temp path. Reused subpackages get a path keyed by package hash,
 * other subpackages a path keyed by bundle version, and main bundles use bundleName/bundleVersion.
 * The unzip runs through executeWithRetry, its outcome and duration go to performance tracking,
 * and trace events mark START, FAIL or END. If no next step is set after a successful unzip, a
 * NewQueueExecuteFailed result is returned instead of null.
 */
package com.didi.drn.download.pkg.impl

import android.os.SystemClock
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.model.OperationResult
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.DRNBundleType
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import com.didi.drn.download.pkg.utils.executeWithRetry
import com.didi.drn.download.pkg.utils.trackBMPerformance
import com.didi.drn.download.pkg.utils.unzipFile

class UnzipChain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        var unzipErrorMsg = ""
        val bundleName = request.downloadModel.bundleName
        val bundleVersion = request.downloadModel.bundleVersion
        val buildVersion = request.downloadModel.buildVersion
        val isSubPackage = request.downloadModel.isSubPackage
        val subPackageName = request.downloadModel.subPackageName
        val bundleAllName = request.downloadModel.bundleAllName
        val traceContext = request.traceContext
        BundleTrace.emit(traceContext, BundleTraceEvent(
            "DRN_BUNDLE_UNZIP",
            "START"
        ))
        // 解压目录：位于 tempFilePath 下
        val unzipDirPath: String = if (isSubPackage) {
            val sp = request.downloadModel.subPackage
            // A missing subPackage makes reuse false, so the path falls back to the
            // bundleVersion-based layout.
            val reuse = sp?.subPackageReuse == true
            val packageHash = sp?.packageHash ?: ""
            val unzipDir = if (reuse) {
                SubPackagePathUtil.buildTempSubPackagePath(request.tempFilePath, bundleName, subPackageName, packageHash)
            } else {
                SubPackagePathUtil.buildTempBundleSubPackagePath(request.tempFilePath, bundleName, bundleVersion, subPackageName)
            }
            LogUtils.logInfo("UnzipChain, isSubPackage=true, reuse=$reuse, packageHash=$packageHash, unzipDir=$unzipDir")
            "$unzipDir/"
        } else {
            "${request.tempFilePath}/$bundleName/$bundleVersion/"
        }
        val aesZipFilePath = "${request.tempFilePath}/${request.aesZipFileName}"
        LogUtils.logInfo("aesZipFilePath = $aesZipFilePath")
        val unzipStartTime = SystemClock.uptimeMillis()
        var isUnzipSuccess = true
        // A Success carries the Boolean returned by unzipFile, so a Success holding false still
        // counts as a failed unzip below.
        val unzipOperation = executeWithRetry(
            maxRetries = 1,
            initialDelay = 10L
        ) {
            unzipFile(aesZipFilePath, unzipDirPath)
        }
        // Success takes its Boolean as is, and Failure forces false and keeps the error message
        // for the result text. Any other OperationResult leaves isUnzipSuccess at its initial
        // true.
        if (unzipOperation is OperationResult.Success) {
            isUnzipSuccess = unzipOperation.data
        }
        if (unzipOperation is OperationResult.Failure) {
            unzipErrorMsg = unzipOperation.error?.message ?: ""
            isUnzipSuccess = false
        }
        // The start time is taken before executeWithRetry, so the duration covers every retry
        // attempt and its delay.
        val duration = SystemClock.uptimeMillis() - unzipStartTime
        trackBMPerformance {
            drn_event = "engine_bundle_unzip"
            drn_bundle_name = bundleName
            drn_bundle_version = bundleVersion
            drn_build_version = buildVersion
            drn_bundle_type = if (isSubPackage) DRNBundleType.SUBPAGE.type else DRNBundleType.MAIN.type
            if (isSubPackage) {
                drn_subpackage_name = subPackageName
            }
            drn_result = isUnzipSuccess
            // Duration is recorded only on success, so failed runs report a result without a
            // timing.
            if (isUnzipSuccess) {
                drn_duration = duration
            }
        }
        if (!isUnzipSuccess) {
            LogUtils.logError("zip解压失败，${bundleAllName}")
            BundleTrace.emit(traceContext, BundleTraceEvent(
                "DRN_BUNDLE_UNZIP",
                "FAIL",
                "BUNDLE_DOWNLOAD_" + BundleDownloadState.UnzipFailed.code
            ))
            return getChainResult {
                code = BundleDownloadState.UnzipFailed.code
                errorTitle = BundleDownloadState.UnzipFailed.errorTitle
                message = "zip解压失败, $bundleAllName, error = $unzipErrorMsg"
            }
        }
        LogUtils.logInfo("解压成功，耗时${duration} ms ${bundleAllName}")
        BundleTrace.emit(traceContext, BundleTraceEvent(
            "DRN_BUNDLE_UNZIP",
            "END"
        ))
        // The request is passed on unchanged. A missing next step yields an error result rather
        // than null, so null reaches the caller only if the next step itself returns null.
        return getChain()?.proceed(request)
            ?: getChainResult {
                code = BundleDownloadState.NewQueueExecuteFailed.code
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                message = "unzip success but nextChain is null, $bundleAllName"
            }
    }
}
