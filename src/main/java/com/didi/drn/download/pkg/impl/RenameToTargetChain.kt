/*
 * Moves a downloaded bundle or sub-package out of its temporary directory into its final location,
 * as one link of a download chain. proceed builds a matching temp path and target path from the
 * ChainRequest, emits a START trace, then calls renameToTarget. That call clears any existing
 * target, makes its parent directories and renames the directory. On failure proceed emits FAIL
 * and returns a RenameToTargetFailed result. On success it emits END and passes the same request
 * to the next link.
 */
package com.didi.drn.download.pkg.impl

import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.base.AbsDownloadChain
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.ChainRequest
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.didi.drn.download.pkg.utils.LogUtils
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import java.io.File
import java.io.IOException
import kotlin.io.deleteRecursively

/**
 * 重命名临时目录到目标目录
 */
class RenameToTargetChain : AbsDownloadChain() {

    /**
     * Returns this link's own error result when the rename fails; otherwise it returns the next
     * link's result.
     */
    override suspend fun proceed(chainRequest: ChainRequest): BundleDownloadResult? {
        val bundleName = chainRequest.downloadModel.bundleName
        val bundleVersion = chainRequest.downloadModel.bundleVersion
        val subPackageName = chainRequest.downloadModel.subPackageName
        val isSubPackage = chainRequest.downloadModel.isSubPackage
        val traceContext = chainRequest.traceContext
        
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_PERSIST",
                action = "START",
                payload = mapOf("persist_type" to "rename")
            )
        )
        
        val subPackage = chainRequest.downloadModel.subPackage
        // A null subPackage makes reuse false, so such a sub-package takes the bundle-version
        // branches below rather than the hash-keyed ones.
        val reuse = subPackage?.subPackageReuse ?: false
        val packageHash = subPackage?.packageHash ?: ""
        
        // Both path choices use the same three-way branch, so temp and target always share one
        // layout. For example, main bundle "foo" version "1.2" moves from tempFilePath/foo/1.2 to
        // rootPath/foo/1.2.
        val tempPath = if (isSubPackage && reuse) {
            // 复用子包：按包哈希区分的临时路径
            SubPackagePathUtil.buildTempSubPackagePath(chainRequest.tempFilePath, bundleName, subPackageName, packageHash)
        } else if (isSubPackage) {
            // 私有逻辑子包：使用临时目录下的子路径
            SubPackagePathUtil.buildTempBundleSubPackagePath(chainRequest.tempFilePath, bundleName, bundleVersion, subPackageName)
        } else {
            // 主包：使用原路径
            chainRequest.tempFilePath + "/" + bundleName + "/" + bundleVersion
        }
        
        val targetPath = if (isSubPackage && reuse) {
            // 复用子包：按包哈希区分的目标路径
            SubPackagePathUtil.buildSubPackagePath(chainRequest.rootPath, bundleName, subPackageName, packageHash)
        } else if (isSubPackage) {
            // 私有逻辑子包：使用子路径
            SubPackagePathUtil.buildBundleSubPackagePath(chainRequest.rootPath, bundleName, bundleVersion, subPackageName)
        } else {
            // 主包：使用原路径
            chainRequest.rootPath + "/" + bundleName + "/" + bundleVersion
        }

        LogUtils.logInfo("RenameToTarget, isSubPackage=$isSubPackage, reuse=$reuse, packageHash=$packageHash, temp=$tempPath, target=$targetPath")
        
        // Returns false when the source is missing or the rename does not happen. No exception
        // reaches this point from it.
        val isSuccess = renameToTarget(tempPath, targetPath)
        LogUtils.logInfo("RenameToTarget, isSuccess = $isSuccess")
        val subAllName = chainRequest.downloadModel.bundleAllName

        if (!isSuccess) {
            LogUtils.logError("rename失败，$subAllName")

            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_PERSIST",
                    action = "FAIL",
                    diagnosticCode = "BUNDLE_DOWNLOAD_" + BundleDownloadState.RenameToTargetFailed.code,
                    payload = mapOf("persist_type" to "rename")
                )
            )
            
            // Returns early, so later links never run for a bundle that was not put in place.
            return getChainResult {
                code = BundleDownloadState.RenameToTargetFailed.code
                errorTitle = BundleDownloadState.RenameToTargetFailed.errorTitle
                message = "rename失败, $subAllName"
            }
        }

        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_PERSIST",
                action = "END",
                payload = mapOf("persist_type" to "rename")
            )
        )
        
        // A non-null result from the next link is passed straight up unchanged.
        getChain()?.proceed(chainRequest)?.let {
            return it
        }
        // Covers both a missing next link and a next link that returns null, even though the files
        // are already at the target.
        return getChainResult {
            code = BundleDownloadState.NewQueueExecuteFailed.code
            errorTitle = BundleDownloadState.NewQueueExecuteFailed.errorTitle
            message = "rename success but nextChain is null, $subAllName"
        }
    }
    
    // 将临时目录重命名到目标目录
    fun renameToTarget(path: String, targetPath: String): Boolean {
        val sourceDir = File(path)
        val targetDir = File(targetPath)

        // If target directory exists, delete it first
        if (targetDir.exists()) {
            LogUtils.logInfo("目标路径已存在，先删除 ${targetDir.path}")
            // The old target is removed first so the rename goes to a free path. A failed delete
            // is not checked here and shows up only as a failed rename.
            targetDir.deleteRecursively()
        }

        // Ensure parent directory exists
        val targetParentDir = targetDir.parentFile
        if (targetParentDir != null && !targetParentDir.exists()) {
            try {
                // A false result from mkdirs is only logged. The method carries on, and the later
                // rename then decides the outcome.
                if (targetParentDir.mkdirs()) {
                    LogUtils.logInfo("创建目标父目录成功：${targetParentDir.path}")
                } else {
                    LogUtils.logInfo("创建目标父目录失败：${targetParentDir.path}")
                }
            } catch (e: IOException) {
                LogUtils.logError(" 创建目标父目录失败：${e.message}")
                e.printStackTrace()
            }
        }

        // If source directory exists, rename directly
        return if (sourceDir.exists() && sourceDir.isDirectory) {
            sourceDir.renameTo(targetDir)
        } else {
            false
        }
    }
}
