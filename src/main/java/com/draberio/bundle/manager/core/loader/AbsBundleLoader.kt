/*
 * Loads one bundle and its dependencies. loadTask first queries the bundle repository, using
 * either a normal request or a lock request, and caches the returned bundle. It then picks a
 * download plan based on whether the caller passed a dependency map. Each plan builds
 * DownloadModel entries for what the device lacks, emits a DRN_BUNDLE_DOWNLOAD_PLAN trace point
 * and hands the list to downloadBundles. downloadBundles runs all downloads together and reports a
 * single result through the weakly held callback. The class holds no state, so every step works
 * only from its arguments and the shared managers.
 */
package com.draberio.bundle.manager.core.loader

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.BundleDownloadState
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceContext
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.BundleUpdater
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.SubPackagePreDownloadHelper
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.storage.SingleDataStore
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.BaseBundle
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.LockBundleRequest
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.repo.BundleRepo
import com.draberio.bundle.manager.util.dispatchResult
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.toDownloadModel
import kotlinx.coroutines.awaitAll
import java.lang.ref.WeakReference

/**
 * Subclasses inherit loadTask and can reuse the protected downloadBundles and notifySuccess
 * helpers to deliver results in the same form.
 */
abstract class AbsBundleLoader {

    /**
     * 收集本地缺失的依赖包
     */
    fun DrnBundleMeta?.collectMissingDependencies(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // 已经下载的依赖包不需要重复下载
        this?.dependencies?.forEach { dep ->
            if (!LocalBundleManager.hasBundle(
                    dep.bundleName,
                    dep.version
                )
            ) {
                result[dep.bundleName] = dep.version
            }
        }
        return result
    }

    /**
     * 封装下载方法
     */
    protected suspend fun downloadBundles(
        downloadList: List<DownloadModel>,
        targetBundle: SingleBundle,
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>
    ) {
        // Every download is started before any is awaited, so they run concurrently. awaitAll
        // fails as soon as any deferred completes exceptionally. An empty list completes at once
        // and takes the success path.
        val results =
            downloadList.map { BundleDownloadManager.download(DRNBundleManager.context, it) }
                .awaitAll()
        // Only the first non-success result is reported; any other failures in the batch are not
        // surfaced to the callback.
        val result = results.firstOrNull { it.code != BundleDownloadState.Success.code }
        if (result != null) {
            this.notifyFailure(result.errorTitle, "部分bundle下载失败, ${result.message}", callback)
            // The local bundle index is reloaded even on failure, so bundles from the batch that
            // did finish become visible.
            LocalBundleManager.reloadLocalBundles()
            return
        }
        LogUtils.logInfo("${targetBundle.bundleName}, 所有bundle都下载成功")
        // The callback is notified before use time is recorded and before sub-package pre-download
        // starts.
        this.notifySuccess(targetBundle, callback)
        BundleCleaner.recordUseTime(targetBundle)

        SubPackagePreDownloadHelper.tryPreDownload(
            targetBundle.bundleName,
            targetBundle.bundleVersion,
            DownloadSource.OpenPage.source
        )
        LocalBundleManager.reloadLocalBundles()
    }

    /**
     * 已知主包时，只下载指定的依赖包，之后检查更新
     */
    private suspend fun downloadHaveMainBundle(
        bundle: SingleBundle,
        dependencyMap: Map<String, String>,
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>,
        isLock: Boolean = false,
        traceContext: BundleTraceContext = BundleTraceContext()
    ) {
        // Only the names in dependencyMap are queued. Their versions are not used; the download
        // version comes from the server's dependenciesBundleList entry with the same name. A name
        // with no such entry is skipped without notice.
        val downList = mutableListOf<DownloadModel>()
        dependencyMap.forEach { (depName, _) ->
            val downInfo = bundle.dependenciesBundleList?.firstOrNull { it.bundleName == depName }
            downInfo?.let {
                val model = it.toDownloadModel(DownloadSource.OpenPage).apply {
                    this.traceContext = traceContext.copy(
                        bundleRole = "dependency",
                        bundleName = it.bundleName,
                        bundleVersion = it.bundleVersion,
                        buildVersion = it.buildVersion,
                        isLocal = 0
                    )
                }
                downList.add(model)
            }
        }

        // main_need_download is always false here, because this plan never queues the main bundle.
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_DOWNLOAD_PLAN",
                action = "POINT",
                payload = mapOf(
                    "need_download_count" to downList.size,
                    "main_need_download" to false
                )
            )
        )

        // The update decision comes after downloadBundles returns. It runs whether the downloads
        // succeeded or failed, because downloadBundles returns normally in both cases.
        downloadBundles(downList, bundle, callback)
        // 如果当前单包被锁定，那么不需要判断更新
        if (LockBundleSp.isBundleFrozen(bundle.bundleName)) {
            LogUtils.logInfo("cur bundle is locked build. don`t need update!")
        } else {
            BundleUpdater.checkUpdateSingleBundle(bundle.bundleName, isLock)
        }
    }

    /**
     * 下载本地缺失的主包和依赖包
     */
    private suspend fun downloadNoMainBundle(
        bundle: SingleBundle,
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>,
        traceContext: BundleTraceContext = BundleTraceContext()
    ) {
        val depList = mutableListOf<DownloadModel>()
        // The main bundle is queued only when its version is absent. If the version exists locally
        // with a different build, it is not downloaded here; it is only recorded through
        // saveCoverBundleInfo.
        if (!LocalBundleManager.hasBundle(bundle.bundleName, bundle.bundleVersion)) {
            depList.add(DownloadModel().apply {
                this.bundleName = bundle.bundleName
                this.bundleVersion = bundle.bundleVersion
                this.downloadUrl = bundle.downloadURL
                this.md5 = bundle.md5
                this.status = bundle.status
                this.buildVersion = bundle.buildVersion
                this.downloadSource = DownloadSource.OpenPage.source
                this.traceContext = traceContext.copy(
                    bundleRole = "main",
                    bundleName = bundle.bundleName,
                    bundleVersion = bundle.bundleVersion,
                    buildVersion = bundle.buildVersion,
                    isLocal = 0
                )
            })
        } else if (!LocalBundleManager.hasBundleWithBuild(
                bundle.bundleName,
                bundle.bundleVersion,
                bundle.buildVersion
            )
        ) {
            // 本地主包无效
            BundleCleaner.saveCoverBundleInfo(bundle.bundleName, bundle.bundleVersion)
        }
        // Dependencies are checked by name and version only, so a local copy with another build
        // counts as present.
        bundle.dependenciesBundleList
            ?.filter { !LocalBundleManager.hasBundle(it.bundleName, it.bundleVersion) }
            ?.forEach { dep ->
                depList.add(dep.toDownloadModel(DownloadSource.OpenPage).apply {
                    this.traceContext = traceContext.copy(
                        bundleRole = "dependency",
                        bundleName = dep.bundleName,
                        bundleVersion = dep.bundleVersion,
                        buildVersion = dep.buildVersion,
                        isLocal = 0
                    )
                })
            }
        // When nothing is missing, success is reported at once. reloadLocalBundles and sub-package
        // pre-download do not run on this path.
        if (depList.isEmpty()) {
            LogUtils.logInfoWithTag(
                "downloadNoMainBundle", "${bundle.bundleName}@${bundle.bundleVersion}, " +
                        "本地已有所有bundle，不需要下载"
            )
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_DOWNLOAD_PLAN",
                    action = "POINT",
                    payload = mapOf(
                        "need_download_count" to 0,
                        "main_need_download" to false
                    )
                )
            )
            this.notifySuccess(bundle, callback)
            BundleCleaner.recordUseTime(bundle)
            return
        }

        // This is true only when the first branch above queued the main bundle, since dependency
        // entries carry their own names.
        val mainNeedDownload = depList.any { it.bundleName == bundle.bundleName }
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_DOWNLOAD_PLAN",
                action = "POINT",
                payload = mapOf(
                    "need_download_count" to depList.size,
                    "main_need_download" to mainNeedDownload
                )
            )
        )

        downloadBundles(depList, bundle, callback)
    }

    /**
     * If the callback has already been collected, the failure is only logged.
     */
    private fun notifyFailure(
        errorTitle: String?,
        errorMsg: String,
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>
    ) {
        LogUtils.logError(errorMsg)
        callback.get()?.dispatchResult {
            this.code = GetBundleStatus.PartDownloadFailed.code
            // The status's default title is used when the download result supplies none.
            this.errorTitle = errorTitle ?: GetBundleStatus.PartDownloadFailed.errorTitle
            this.message = errorMsg
        }
    }

    /**
     * The returned meta is read from local storage by name and version, so it reflects the bundle
     * as installed after the downloads.
     */
    protected fun <T : BaseBundle> notifySuccess(
        response: T,
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>
    ) {
        callback.get()?.dispatchResult {
            this.code = GetBundleStatus.Success.code
            this.message = "${response.bundleName}, 所有bundle都下载成功"
            this.data =
                MetaParser.loadBundleMeta(response.bundleName, response.bundleVersion, false)
        }
    }

    /**
     * 多包加载任务
     */
    suspend fun loadTask(
        bundleName: String,
        bundleVersion: String = "",
        callback: WeakReference<(DRNBundleResult<DrnBundleMeta>) -> Unit>,
        depMap: Map<String, String>? = null,
        isLock: Boolean = false,
        traceContext: BundleTraceContext = BundleTraceContext()
    ) {
        LogUtils.logInfo("loadTask, bundleName = $bundleName")
        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_QUERY",
                action = "START"
            )
        )
        val repo = BundleRepo()
        // A lock request carries only the name and version. The default empty bundleVersion is
        // passed unchanged to either request.
        val response = if (!isLock) {
            repo.downloadBundle(bundleName, bundleVersion, DownloadSource.OpenPage)
        } else {
            repo.lockBundle(LockBundleRequest().apply {
                this.bundleName = bundleName
                this.bundleVersion = bundleVersion
            })
        }

        // A null response and a non-zero errno are both treated as query failures. With no
        // response, the trace uses -1; for example, errno 5 gives diagnostic code BUNDLE_QUERY_5.
        if (response == null || response.errno != 0) {
            LogUtils.logError("loadTask, $bundleName@$bundleVersion, response == ${response}.")
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_QUERY",
                    action = "FAIL",
                    diagnosticCode = "BUNDLE_QUERY_${response?.errno ?: -1}",
                    payload = mapOf(
                        "errno" to (response?.errno ?: -1),
                        "errmsg" to (response?.errmsg ?: "empty")
                    )
                )
            )
            callback.get()?.dispatchResult {
                this.code = GetBundleStatus.SingleQueryApiFailed.code
                this.errorTitle =
                    String.format(GetBundleStatus.SingleQueryApiFailed.errorTitle, response?.errmsg)
                this.message = "单个查询接口失败，errno=${response?.errno}, errmsg=${response?.errmsg}"
            }
            return
        }
        // Data is cached before the null check, and only when it is present.
        response.data?.let {
            SingleDataStore.cacheSingleBundle(it)
        }
        val bundleData = response.data ?: run {
            BundleTrace.emit(
                traceContext,
                BundleTraceEvent(
                    markerBaseName = "DRN_BUNDLE_QUERY",
                    action = "FAIL",
                    diagnosticCode = "BUNDLE_QUERY_DATA_NULL"
                )
            )
            callback.get()?.dispatchResult {
                this.code = GetBundleStatus.SingleQueryApiFailed.code
                this.errorTitle =
                    String.format(GetBundleStatus.SingleQueryApiFailed.errorTitle, "data is null")
                this.message = "单个查询接口成功但data为null"
            }
            return
        }

        BundleTrace.emit(
            traceContext,
            BundleTraceEvent(
                markerBaseName = "DRN_BUNDLE_QUERY",
                action = "END"
            )
        )
        // Only a null depMap selects the full plan. Any non-null map, even an empty one, selects
        // the dependency-only plan. An empty map then downloads nothing, reports success and still
        // runs the update check.
        if (depMap == null) {
            LogUtils.logInfo("loadTask, 所有bundle都需要下载")
            downloadNoMainBundle(
                bundle = bundleData,
                callback = callback,
                traceContext = traceContext
            )
        } else {
            LogUtils.logInfo("loadTask, 有主bundle，没有依赖包")
            // 只下载指定的依赖包
            downloadHaveMainBundle(bundleData, depMap, callback, isLock, traceContext)
        }
    }
}
