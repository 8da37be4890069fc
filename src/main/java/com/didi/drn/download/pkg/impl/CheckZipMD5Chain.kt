/*
 * Checks the downloaded bundle zip against the model's MD5 as one step in a chain of download
 * steps, then hands the same request to the next step. A sub-package whose model says it needs no
 * zip check skips straight ahead and emits a SKIP trace event. Otherwise the step emits START,
 * hashes the zip, times the hash, and reports a performance event. A mismatch emits FAIL and
 * returns a ZipMD5CheckFailed result; a match emits END and continues. When there is no next step,
 * either path that continues returns NewQueueExecuteFailed instead.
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
import com.didi.drn.download.pkg.utils.checkFileMD5Suspend
import com.didi.drn.download.pkg.utils.trackBMPerformance

class CheckZipMD5Chain : AbsDownloadChain() {

    override suspend fun proceed(request: ChainRequest): BundleDownloadResult? {
        val downloadModel = request.downloadModel
        val bundleName: String = downloadModel.bundleName
        val bundleVersion: String = downloadModel.bundleVersion
        val buildVersion: Long = downloadModel.buildVersion
        val bundleAllName: String = downloadModel.bundleAllName
        val isSubPackage = downloadModel.isSubPackage
        val subPackageName: String? = downloadModel.subPackageName
        val needSubPackageVerifyZipMd5 = downloadModel.needSubPackageVerifyZipMd5()
        val traceContext = request.traceContext
        // The skip needs both conditions, so a main bundle is always hashed.
        if (isSubPackage && !needSubPackageVerifyZipMd5) {
            // 分包不需要校验zip md5
            LogUtils.logInfo("CheckZipMD5Chain 不需要校验分包zip的md5")
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_VERIFY",
                    action = "SKIP",
                    payload = mapOf("verify_type" to "zip_md5")
                )
            )
            // Ending the chain here still returns a result instead of null, so the caller learns
            // that no step followed.
            return getChain()?.proceed(request) ?: getChainResult {
                code = BundleDownloadState.NewQueueExecuteFailed.code
                errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                message = "skip subpackage zip md5 but nextChain is null, $bundleAllName"
            }
        }

        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_VERIFY",
                action = "START",
                payload = mapOf("verify_type" to "zip_md5")
            )
        )
        // The uptime clock is not moved by wall-clock changes, so the difference below times only
        // the hash call.
        val md5Time = SystemClock.uptimeMillis()
        // Joined with a single slash, so tempFilePath "/cache/tmp" and zipFileName "a.zip" give
        // "/cache/tmp/a.zip".
        val zipFilePath = request.tempFilePath + "/" + request.zipFileName
        // The message from the check is used only in the failure result below.
        val (md5CheckSuccess, md5Message) = checkFileMD5Suspend(zipFilePath, downloadModel.md5)
        val costTime = SystemClock.uptimeMillis() - md5Time
        LogUtils.logInfo("CheckZipMD5结果，isSuccess = $md5CheckSuccess, bundleAllName = $bundleAllName, 耗时$costTime ms")
        trackBMPerformance {
            drn_event = "engine_bundle_md5"
            drn_bundle_name = bundleName
            drn_bundle_version = bundleVersion
            drn_build_version = buildVersion
            drn_bundle_type =
                if (isSubPackage) DRNBundleType.SUBPAGE.type else DRNBundleType.MAIN.type
            if (isSubPackage) {
                // A missing sub-package name is reported as an empty string.
                drn_subpackage_name = subPackageName ?: ""
            }
            drn_result = md5CheckSuccess
            // Failed checks report no duration, so the duration metric covers only successful
            // hashes.
            if (md5CheckSuccess) {
                drn_duration = costTime
            }
        }
        if (!md5CheckSuccess) {
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_VERIFY",
                    action = "FAIL",
                    diagnosticCode = "BUNDLE_DOWNLOAD_${BundleDownloadState.ZipMD5CheckFailed.code}",
                    payload = mapOf("verify_type" to "zip_md5")
                )
            )
            // Returns without calling the next step, so later steps never receive a zip that
            // failed the check.
            return getChainResult {
                code = BundleDownloadState.ZipMD5CheckFailed.code
                errorTitle = BundleDownloadState.ZipMD5CheckFailed.errorTitle
                message = "zip包MD5验证失败, $bundleAllName, $md5Message"
            }
        }
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_VERIFY",
                action = "END",
                payload = mapOf("verify_type" to "zip_md5")
            )
        )
        // This fallback mirrors the skip path, with a message that tells the two cases apart.
        return getChain()?.proceed(request) ?: getChainResult {
            code = BundleDownloadState.NewQueueExecuteFailed.code
            errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
            message = "verify zip md5 success but nextChain is null, $bundleAllName"
        }
    }
}
