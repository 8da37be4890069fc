/*
 * Resolves a named bundle version through a remote single-bundle query and downloads whichever
 * parts of it and its dependencies are missing locally, reporting the outcome through an optional
 * callback. execute starts an IO coroutine that fetches the response, validates it in
 * checkResponse and turns it into a download list in buildDownloadList. It then hands the list to
 * downloadBundle, which downloads in parallel and dispatches Success or PartDownloadFailed; a
 * failed query dispatches SingleQueryApiFailed before any download. LocalBundleManager is queried
 * while the list is built and reloaded after downloads finish.
 */
package com.draberio.bundle.manager.core.download

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.SubPackagePreDownloadHelper
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.repo.DRNResponse
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.dispatchResult
import com.draberio.bundle.manager.util.toDownloadModel
import java.lang.ref.WeakReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class BundleDownloader {

    /**
     * Log tag passed to every log call in this class.
     */
    val tag = "BundleDownloader"

    /**
     * Returns the payload only when errno is 0 and data is non-null. A null response makes the
     * safe call compare null with 0, so it also yields null. After the check the compiler
     * smart-casts response to non-null.
     */
    private fun checkResponse(response: DRNResponse<SingleBundle>?): SingleBundle? {
        LogUtils.logInfoWithTag(tag, "checkResponse, response: $response")
        if (response?.errno != 0 || response.data == null) {
            return null
        }
        return response.data
    }

    /**
     * 处理需要下载的bundle列表：
     * - 列表为空：本地全部 bundle 已存在，直接回调 Success
     * - 列表非空：批量下载（带依赖）
     * - 下载失败：刷新本地状态，返回失败
     * - 下载成功：回调 Success + 子包预下载 + 刷新
     */
    private suspend fun downloadBundle(
        downloadSource: DownloadSource,
        bundle: SingleBundle,
        bundleInfoList: List<DownloadModel>,
        callbackRef: WeakReference<((DRNBundleResult<DrnBundleMeta>) -> Unit)?>,
    ) {
        // This path reports Success without calling LocalBundleManager.reloadLocalBundles().
        if (bundleInfoList.isEmpty()) {
            LogUtils.logInfoWithTag(tag, "checkUpdateSingleBundle, 没有需要下载的bundle")
            callbackRef.get()?.dispatchResult {
                code = GetBundleStatus.Success.code
                message = "${bundle.bundleName}, 本地所有bundle都有"
                data = MetaParser.loadBundleMeta(bundle.bundleName, bundle.bundleVersion, true)
            }
            return
        }

        // Each model starts its own download, and awaitAll suspends until all of them finish, so
        // the results come back in list order.
        val downloadResultList = bundleInfoList.map { downloadModel ->
            BundleDownloadManager.download(DRNBundleManager.context, downloadModel)
        }.awaitAll()

        // Only the first non-success result in list order is reported. If the second and third of
        // three models fail, the message and error title come from the second.
        val failedResult = downloadResultList.firstOrNull { it.code != BundleDownloadState.Success.code }
        if (failedResult != null) {
            LogUtils.logErrorWithTag(tag, "${bundle.bundleName}, 部分bundle下载失败")

            val errorMessage = "部分bundle下载失败, ${failedResult.message}"
            callbackRef.get()?.dispatchResult {
                code = GetBundleStatus.PartDownloadFailed.code
                errorTitle = failedResult.errorTitle
                    ?: GetBundleStatus.PartDownloadFailed.errorTitle
                message = errorMessage
            }

            // Reloaded even on partial failure, so downloads that did succeed are picked up by the
            // local state.
            LocalBundleManager.reloadLocalBundles()
            return
        }

        LogUtils.logInfoWithTag(tag, "${bundle.bundleName}, 所有需要更新的bundle都下载成功")
        callbackRef.get()?.dispatchResult {
            code = GetBundleStatus.Success.code
            message = "${bundle.bundleName}, 所有bundle都下载成功"
            data = MetaParser.loadBundleMeta(bundle.bundleName, bundle.bundleVersion, false)
        }
        // Runs after the callback, so the caller receives Success before sub-package pre-download
        // and the local reload begin.
        SubPackagePreDownloadHelper.tryPreDownload(bundle.bundleName, bundle.bundleVersion, downloadSource.source)
        LocalBundleManager.reloadLocalBundles()
    }

    /**
     * Returns the Deferred so a caller can await completion. The callback, when given, receives at
     * most one result, from whichever branch ends the run.
     */
    fun execute(
        downloadSource: DownloadSource,
        bundleName: String,
        bundleVersion: String = "",
        callback: ((DRNBundleResult<DrnBundleMeta>) -> Unit)? = null,
    ): Deferred<Unit> {
        return GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
            // The running task holds the callback, so the result is delivered even when the caller
            // keeps no reference to it.
            val callbackRef = WeakReference(callback)
            val response = fetchSingleBundle(bundleName, bundleVersion, downloadSource)

            val singleBundle = checkResponse(response) ?: run {
                callbackRef.get()?.dispatchResult {
                    code = GetBundleStatus.SingleQueryApiFailed.code
                    // The status title serves as a format pattern with errmsg substituted into it.
                    // When the response itself is null, the text "null" is filled in.
                    errorTitle = String.format(GetBundleStatus.SingleQueryApiFailed.errorTitle, response?.errmsg)
                    message = "单个查询接口失败，errno=${response?.errno}, errmsg=${response?.errmsg}"
                }
                return@async
            }

            // May be empty, which downloadBundle treats as every bundle already being present.
            val bundleInfoList = buildDownloadList(downloadSource, singleBundle)
            downloadBundle(downloadSource, singleBundle, bundleInfoList, callbackRef)
        }
    }

    /**
     * 构建需要下载的bundle列表
     * 包含目标bundle和所有依赖bundle
     */
    private fun buildDownloadList(downloadSource: DownloadSource, bundle: SingleBundle): List<DownloadModel> {
        // The target and its dependencies are handled differently. A target whose version exists
        // locally with another build is not downloaded here but recorded through BundleCleaner,
        // while a dependency in the same state is added to the list. For example, a local target
        // 1.0 build 3 against a remote build 4 adds no entry, whereas a dependency in that
        // situation is downloaded.
        val bundleName = bundle.bundleName
        val bundleInfoList = mutableListOf<DownloadModel>()

        if (LocalBundleManager.hasBundle(bundleName, bundle.bundleVersion)) {
            if (LocalBundleManager.hasBundleWithBuild(bundleName, bundle.bundleVersion, bundle.buildVersion)) {
                LogUtils.logInfoWithTag(tag, "本地已经有这个buildVersion的bundle，${bundle.bundleName}")
            } else {
                LogUtils.logInfoWithTag(tag, "check bundle 本地没有这个build的包，${bundle.bundleName}， 下次启动时再处理")
                BundleCleaner.saveCoverBundleInfo(bundle.bundleName, bundle.bundleVersion)
            }
        } else {
            bundleInfoList.add(bundle.toDownloadModel(downloadSource))
        }

        // A null dependency list adds nothing, so at most the target is queued.
        bundle.dependenciesBundleList?.forEach { dependencyBundle ->
            if (LocalBundleManager.hasBundle(dependencyBundle.bundleName, dependencyBundle.bundleVersion)) {
                if (LocalBundleManager.hasBundleWithBuild(dependencyBundle.bundleName, dependencyBundle.bundleVersion, dependencyBundle.buildVersion)) {
                    LogUtils.logInfoWithTag(tag, "本地已经有这个buildVersion的bundle，${dependencyBundle.bundleName}")
                } else {
                    bundleInfoList.add(dependencyBundle.toDownloadModel(downloadSource))
                }
            } else {
                bundleInfoList.add(dependencyBundle.toDownloadModel(downloadSource))
            }
        }
        return bundleInfoList
    }

    private suspend fun fetchSingleBundle(
        bundleName: String,
        bundleVersion: String,
        downloadSource: DownloadSource
    ): DRNResponse<SingleBundle>? {
        // Creates a new repository instance per call and returns its response unchecked, leaving
        // checkResponse to judge it.
        return BundleRepo().downloadBundle(
            bundleName = bundleName, version = bundleVersion,
            downloadSource = downloadSource
        )
    }

}
