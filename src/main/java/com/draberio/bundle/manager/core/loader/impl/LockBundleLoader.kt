/*
 * Locks a bundle to a specific version, or to a version plus build, when a debug URL action asks
 * for it. loadBundle checks the request type and hands off to loadAndLockBundle, which runs on the
 * IO dispatcher. If the bundle is already local with readable meta and no missing dependencies, it
 * records the lock in LockBundleSp at once and starts sub-package pre-download. Otherwise it asks
 * BundleRepo for the main bundle and its dependencies, queues whatever is not yet local, and lets
 * downloadAndLock fetch them all before locking and reloading the local bundle list.
 */
package com.draberio.bundle.manager.core.loader.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.SubPackagePreDownloadHelper
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.AbsBundleLoader
import com.draberio.bundle.manager.core.loader.IBundleLoader
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.debugpanel.UrlAction
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.LockBundleRequest
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.repo.DRNResponse
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.showShortToastAsync
import com.draberio.bundle.manager.util.toDownloadModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class LockBundleLoader : AbsBundleLoader(), IBundleLoader {

    override suspend fun loadBundle(params: BundleLoadParams) {
        // Only a LockBundleRequest is accepted; after this check the smart cast lets urlAction and
        // the lock fields be read from params.
        if (params !is LockBundleRequest) {
            throw IllegalArgumentException("Invalid params type for LockBundleRequest")
        }

        loadAndLockBundle(params.urlAction, params)

    }

    suspend fun loadAndLockBundle(
        urlAction: UrlAction,
        params: LockBundleRequest
    ) {
        // Every early exit below uses return@withContext, so it leaves only this IO block and
        // never throws back to the caller.
        withContext(Dispatchers.IO + getExceptionHandler()) {
            val bundleName = params.bundleName
            val bundleVersion = params.bundleVersion
            val buildVersion = params.buildVersion
            val lockBundleStr: String
            val bundleExist: Boolean
            if (urlAction == UrlAction.LockVersion) {
                lockBundleStr = "$bundleName@$bundleVersion"
                bundleExist = LocalBundleManager.hasBundle(bundleName, bundleVersion)
            } else if (urlAction == UrlAction.LockBuildVersion) {
                lockBundleStr = "$bundleName@$bundleVersion@" + buildVersion
                bundleExist = LocalBundleManager.hasBundleWithBuild(bundleName, bundleVersion, buildVersion)
            } else {
                LogUtils.logError("action not match.")
                return@withContext
            }

            // A bundle that is missing, or present but with missing dependencies, falls through to
            // the server request below.
            if (bundleExist) {
                LogUtils.logInfo("本地有这个bundle，" + lockBundleStr)
                val metaJsonObj = MetaParser.readBundleMeta(bundleName, bundleVersion)
                // Unreadable meta makes the local copy useless, so it is deleted and the local
                // list reloaded; this call then returns without asking the server, so no lock is
                // recorded.
                if (metaJsonObj == null) {
                    LogUtils.logError("BundleLoader.load, mainMeta == null")
                    BundleCleaner.deleteBundle(bundleName, bundleVersion)
                    LocalBundleManager.reloadLocalBundles()
                    LogUtils.logInfo("delete bundle, ${bundleName}@$bundleVersion")
                    showShortToastAsync("meta.json解析失败")
                    return@withContext
                }
                // 先查看依赖bundle是否都下载过了
                val shouldDependenciesBundleList = metaJsonObj.collectMissingDependencies()
                if (shouldDependenciesBundleList.isEmpty()) {
                    LogUtils.logInfo("LockBundleLoader.load, 本地已有全部依赖bundle")
                    // 不需要下载任何bundle
                    val buildIfWhenLocked = if (urlAction == UrlAction.LockBuildVersion) {
                        buildVersion
                    } else {
                        null
                    }
                    // The lock is persisted before pre-download starts, so pre-download runs
                    // against the version that is now locked.
                    LockBundleSp.lockBuild(bundleName, bundleVersion, buildIfWhenLocked)
                    showShortToastAsync("已锁定bundle：$lockBundleStr")
                    // 执行子包预下载
                    SubPackagePreDownloadHelper.executePreDownload(
                        bundleName, 
                        bundleVersion, 
                        "lockBundle"
                    )
                    return@withContext
                }
            }

            LogUtils.logInfo("loadAndUnlockBundle, start request lock bundle")
            // 通过接口获取main bundle和依赖的下载url md5等
            val map: DRNResponse<SingleBundle>? = BundleRepo().lockBundle(params)
            // A null response, a nonzero errno or null data all end the call with a toast and no
            // lock.
            if (map == null || map.errno != 0 || map.data == null) {
                LogUtils.logError("loadTask, response = ${map}")
                showShortToastAsync("getLockBundle接口失败, response = $map")
                return@withContext
            }

            val data: SingleBundle? = map.data
            if (data != null) {
                val downloadList = mutableListOf<DownloadModel>()
                // The main bundle is matched on build as well, even for LockVersion, so a local
                // copy with a different build is downloaded again.
                val isMainBundleExist = LocalBundleManager.hasBundleWithBuild(
                    data.bundleName,
                    data.bundleVersion, data.buildVersion
                )
                if (!isMainBundleExist) {
                    val downloadModel = DownloadModel().apply {
                        this.bundleName = data.bundleName
                        this.bundleVersion = data.bundleVersion
                        downloadUrl = data.downloadURL
                        md5 = data.md5
                        status = data.status
                        this.buildVersion = data.buildVersion
                    }
                    downloadList.add(downloadModel)
                }

                // Dependencies are matched on name and version only, so a local dependency with
                // any build is reused.
                data.dependenciesBundleList?.let {
                    val shouldDownDependencies = it.filter { bundleInfo ->
                        !LocalBundleManager.hasBundle(bundleInfo.bundleName, bundleInfo.bundleVersion)
                    }

                    val shouldDownloadList = shouldDownDependencies.map { bundleInfo ->
                        bundleInfo.toDownloadModel(DownloadSource.OpenPage)
                    }
                    downloadList.addAll(shouldDownloadList)
                }

                // The list can be empty when everything is already local; downloadAndLock then
                // finds no failures and locks straight away.
                downloadAndLock(downloadList, data, urlAction, lockBundleStr)
            } else {
                LogUtils.logError("getLockBundle接口返回data = null")
            }
        }
    }

    /**
     * Whatever the outcome, the method ends by reloading local bundles so newly downloaded files
     * become visible.
     */
    suspend fun downloadAndLock(
        downloadList: MutableList<DownloadModel>,
        data: SingleBundle,
        urlAction: UrlAction,
        lockBundleStr: String
    ) {
        // All downloads start at once, and awaitAll suspends until each finishes; if any of them
        // fails with an exception, awaitAll throws instead of returning.
        val deferredList = downloadList.map { downloadModel ->
            BundleDownloadManager.download(DRNBundleManager.context, downloadModel)
        }.awaitAll()
        var allSuccess = true
        // The scan stops at the first result whose code differs from Success; an empty result list
        // leaves allSuccess true.
        for (result in deferredList) {
            if (result.code != BundleDownloadState.Success.code) {
                allSuccess = false
                break
            }
        }
        if (allSuccess) {
            LogUtils.logInfo("${data.bundleName}, 所有bundle都下载成功")
            // The build comes from the server response, not from the request, so the lock pins the
            // build that was actually downloaded.
            val buildIfWhenLocked = if (urlAction == UrlAction.LockBuildVersion) {
                data.buildVersion
            } else {
                null
            }

            LockBundleSp.lockBuild(data.bundleName, data.bundleVersion, buildIfWhenLocked)
            showShortToastAsync("已锁定bundle：$lockBundleStr")
            // 执行子包预下载
            SubPackagePreDownloadHelper.executePreDownload(
                bundleName = data.bundleName,
                bundleVersion = data.bundleVersion,
                source = "lockBundle"
            )
        } else {
            // No lock is recorded on failure, and bundles that did download successfully are left
            // in place.
            LogUtils.logError("${data.bundleName}, 部分bundle下载失败")
            showShortToastAsync("锁build失败")
        }

        // 刷新bundle
        LocalBundleManager.reloadLocalBundles()
    }
}
