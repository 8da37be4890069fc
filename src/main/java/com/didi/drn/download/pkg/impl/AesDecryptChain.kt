/*
 * Decrypts the downloaded zip with AES into a sibling file prefixed with aes_, then passes the
 * request to the next chain step with aesZipFileName set to that file. Trace events mark the
 * start, failure and end of decryption. On failure, the partial output is deleted and an
 * AesDecryptFailed result is returned without calling any later step. On success, the decrypted
 * file is deleted once the rest of the chain returns, whatever its outcome.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.AESFileUtil
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.deleteFile
import java.io.File

class AesDecryptChain : AbsDownloadChain() {

    override suspend fun proceed(chainRequest: ChainRequest): BundleDownloadResult {
        val bundleAllName = chainRequest.downloadModel.bundleAllName
        val traceContext = chainRequest.traceContext
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DECRYPT", "START"))

        val zipFile = File("${chainRequest.tempFilePath}/${chainRequest.zipFileName}")
        // For zipFileName a.zip under temp path /t, the output is /t/aes_a.zip.
        val decryptFileName = "aes_${chainRequest.zipFileName}"
        val decryptFileAbsPath = "${chainRequest.tempFilePath}/${decryptFileName}"
        val decryptFile = File(decryptFileAbsPath)
        val success = AESFileUtil.decryptFile(zipFile, decryptFile)
        if (!success) {
            LogUtils.logError("aes解密失败, bundleAllName = $bundleAllName")
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    "DRN_BUNDLE_DECRYPT",
                    "FAIL",
                    "BUNDLE_DOWNLOAD_${BundleDownloadState.AesDecryptFailed.code}",
                )
            )
            deleteFile(decryptFileAbsPath)
            return getChainResult {
                code = BundleDownloadState.AesDecryptFailed.code
                errorTitle = BundleDownloadState.AesDecryptFailed.errorTitle
                message = "aes解密失败，bundleAllName=$bundleAllName"
            }
        }
        LogUtils.logInfo("aes解密成功, bundleAllName = $bundleAllName")
        BundleTrace.emit(traceContext, BundleTraceEvent("DRN_BUNDLE_DECRYPT", "END"))
        // Later chain steps find the decrypted file through this name, while zipFileName still
        // names the encrypted original.
        chainRequest.aesZipFileName = decryptFileName

        // 后续链处理完成后再删除解密后的文件
        try {
            // When there is no next step, a NewQueueExecuteFailed result is returned; the finally
            // block deletes the decrypted file in either case.
            return getChain()?.proceed(chainRequest)
                ?: getChainResult {
                    code = BundleDownloadState.NewQueueExecuteFailed.code
                    errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
                    message = "aes decrypt success but nextChain is null, $bundleAllName"
                }
        } finally {
            deleteFile(decryptFileAbsPath)
        }
    }
}
