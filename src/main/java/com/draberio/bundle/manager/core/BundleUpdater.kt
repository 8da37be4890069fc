/*
 * Checks one bundle for a newer build in the background and downloads whatever is missing locally.
 * checkUpdateSingleBundle fetches the bundle's metadata and compares bundleVersion and
 * buildVersion, for the bundle and each dependency, with what LocalBundleManager already holds. It
 * collects the entries that need downloading into a list. downloadBundles then runs those
 * downloads together, may notify the engine by broadcast, starts sub-package pre-download and
 * reloads the local bundle list. The returned Deferred resolves to false when the fetch fails, the
 * update is deferred or nothing needs downloading.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.BundleDownloadResult
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.model.OpenBundleInfo
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.DRNBundleBroadcastUtil
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.toDownloadModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

object BundleUpdater {
    fun checkUpdateSingleBundle(
        bundleName: String,
        isLockBundle: Boolean = false,
        openBundleInfo: OpenBundleInfo? = null
    ): Deferred<Boolean> =
        GlobalScope.async(Dispatchers.IO + getExceptionHandler()) {
            val response = BundleRepo().requestSingleBundle(bundleName, "", DownloadSource.OpenPageAsync, openBundleInfo)

            // A null response and a nonzero errno are treated alike: the Deferred resolves to
            // false and nothing is downloaded.
            if (response == null || response.errno != 0) {
                LogUtils.logError("checkUpdateSingleBundle, fetch 接口response = null")
                return@async false
            }

            val bundle = response.data as SingleBundle?
            if (bundle == null) {
                LogUtils.logError("checkUpdateSingleBundle, fetch接口response.data = null")
                return@async false
            }

            val downloadList = ArrayList<DownloadModel>()
            // forceUpdate stays true only when this bundleVersion exists locally with a different
            // build and the server flag is 1; otherwise it becomes false or follows the server
            // flag.
            var forceUpdate = true

            // 本地已经有这个bundleVersion，此时需要判断是强制更新还是等下次启动再处理
            if (LocalBundleManager.hasBundle(bundleName, bundle.bundleVersion)) {
                // Example: local holds version 1.2 build 5 and the server sends 1.2 build 6 with
                // forceUpdate 0, so the cover info is saved and no download happens; with
                // forceUpdate 1 the bundle is queued instead.
                if (LocalBundleManager.hasBundleWithBuild(bundleName, bundle.bundleVersion, bundle.buildVersion)) {
                    forceUpdate = false
                    LogUtils.logInfo("本地已经有这个buildVersion的bundle，" + bundle.bundleName)
                } else {
                    if (bundle.forceUpdate == 1) {
                        downloadList.add(bundle.toDownloadModel(DownloadSource.OpenPageAsync))
                    } else {
                        LogUtils.logInfo("check update 本地没有这个build的包，" + bundle.bundleName + "， 下次启动时再处理")
                        // This early return also skips the dependency checks below, so no
                        // dependency is downloaded in this case.
                        BundleCleaner.saveCoverBundleInfo(bundle.bundleName, bundle.bundleVersion)
                        return@async false
                    }
                }
            } else {
                // 本地还没有这个版本的bundle，先下载整个Bundle
                downloadList.add(bundle.toDownloadModel(DownloadSource.OpenPageAsync))
                // For a version not held locally, the download always happens, but the engine is
                // notified only if the server flag is 1.
                forceUpdate = bundle.forceUpdate == 1
            }

            // 如果有依赖的单个bundle包，每个都要检出下是否需要更新
            bundle.dependenciesBundleList?.forEach {
                if (LocalBundleManager.hasBundle(it.bundleName, it.bundleVersion)) {
                    if (!LocalBundleManager.hasBundleWithBuild(it.bundleName, it.bundleVersion, it.buildVersion)) {
                        downloadList.add(it.toDownloadModel(DownloadSource.OpenPageAsync))
                    } else {
                        LogUtils.logInfo("本地已经有这个buildVersion的bundle，" + it.bundleName)
                    }
                } else {
                    // 本地还没有这个版本的bundle，先下载整个Bundle
                    downloadList.add(it.toDownloadModel(DownloadSource.OpenPageAsync))
                }
            }

            return@async downloadBundles(downloadList, bundle, forceUpdate, isLockBundle)
        }

    private suspend fun downloadBundles(
        downloadList: List<DownloadModel>,
        bundle: SingleBundle,
        forceUpdate: Boolean,
        isLockBundle: Boolean = false
    ): Boolean {
        // The list is empty only when the main bundle and every dependency already exist at the
        // same build.
        if (downloadList.isEmpty()) {
            LogUtils.logInfo("checkUpdateSingleBundle, 没有需要下载的bundle")
            return false
        }

        val downloadTaskList = ArrayList<Deferred<BundleDownloadResult>>()
        // Every download is started before any is awaited, so they run concurrently.
        downloadList.forEach {
            val downloadTask = BundleDownloadManager.download(com.draberio.bundle.manager.DRNBundleManager.context, it)
            downloadTaskList.add(downloadTask)
        }

        // awaitAll waits for every download; on the first non-success code the local bundles are
        // reloaded and the method returns, skipping the broadcast and the pre-download.
        downloadTaskList.awaitAll().forEach {
            if (it.code != BundleDownloadState.Success.code) {
                LogUtils.logError("${bundle.bundleName}, 部分bundle下载失败")
                LocalBundleManager.reloadLocalBundles()
                return true
            }
        }

        LogUtils.logInfo("${bundle.bundleName}, 所有需要更新的bundle都下载成功")

        // A lock bundle never triggers the broadcast, even with forceUpdate set.
        if (!isLockBundle && forceUpdate) {
            LogUtils.logInfo("${bundle.bundleName}, forceUpdate == 1，需要通知引擎 ")
            DRNBundleBroadcastUtil.sendBroadcast(
                com.draberio.bundle.manager.DRNBundleManager.context,
                "status" to 1,
                "bundleName" to bundle.bundleName
            )
        } else {
            LogUtils.logInfo("${bundle.bundleName}, 不需要通知引擎 ")
        }

        SubPackagePreDownloadHelper.executePreDownload(bundle.bundleName,
            bundle.bundleVersion, DownloadSource.OpenPageAsync.source)

        LocalBundleManager.reloadLocalBundles()

        return true
    }
}
