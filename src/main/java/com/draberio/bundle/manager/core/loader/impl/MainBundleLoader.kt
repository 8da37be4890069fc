/*
 * Decides whether a main bundle request can be answered from local storage or must be handed to
 * loadTask. After clearing any old single-bundle record, a bundle found locally goes through four
 * checks in a fixed order: the source RN version, the minimum version (skipped when the bundle is
 * locked), parsing meta.json, and missing dependencies. Each failed check emits a
 * DRN_BUNDLE_CACHE_MISS trace naming its reason, then calls loadTask once and returns. Only when
 * every check passes does it emit a cache hit, send the local meta to the callback, record use
 * time and, unless the bundle is frozen, start an update check.
 */
package com.draberio.bundle.manager.core.loader.impl

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.trace.BundleTrace
import com.didi.drn.download.pkg.trace.BundleTraceEvent
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.BundleUpdater
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.batch.MinVersionHelper
import com.draberio.bundle.manager.core.loader.AbsBundleLoader
import com.draberio.bundle.manager.core.loader.IBundleLoader
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.core.loader.model.MainBundleParams
import com.draberio.bundle.manager.core.loader.storage.SingleDataStore
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.OpenBundleInfo
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.dispatchResult

/**
 * bundle 加载管理类
 *
 *   1.判断本地是否有bundle@version
 *      1.1 本地有， 直接加载本地  （如果该版本比最新依赖的Base版本低，走MainBundle更新逻辑）
 *      1.2 本地没有，走MainBundle更新逻辑
 */
internal class MainBundleLoader : AbsBundleLoader(), IBundleLoader {
    /**
     * Any params type other than MainBundleParams throws IllegalArgumentException; every other
     * path returns right after either the local hit handling or exactly one loadTask call.
     */
    override suspend fun loadBundle(params: BundleLoadParams) {
        if (params !is MainBundleParams) {
            throw IllegalArgumentException("Invalid params type for MainBundleParams")
        }
        val bundleName = params.bundleName
        val version = params.version
        val minVersion = params.minVersion
        val weakCallback = params.weakCallback
        val lockBundle = params.isLockBundle
        val traceContext = params.traceContext

        // 先删除老的单个bundle
        SingleDataStore.deleteSingleBundle(bundleName)

        if (LocalBundleManager.hasBundle(bundleName, version)) {
            // 本地已有bundle, 判断是否版本最新, 如果最新则直接返回, 否则自己重新下载
            LogUtils.logInfo("BundleLoader.load, 本地已有$bundleName@$version")
            // An empty version is replaced by LocalBundleManager.getMaxVersion, so deletes, the
            // meta path and the callback data use the resolved version. The first three miss
            // branches still pass the original, possibly empty, version to loadTask.
            var currentVersion = version
            // 如果是普通更新， 则version为空, 从本地获取
            if (currentVersion.isEmpty()) {
                currentVersion = LocalBundleManager.getMaxVersion(bundleName)
            }
            // 本地版本不一致, 需要删除本地bundle并重新下载最新版本
            if (!LocalBundleManager.checkSourceRnVersion(bundleName, currentVersion)) {
                LogUtils.logInfo("BundleLoader.load, delete bundle & updateLocalMeta")
                // reloadLocalBundles runs after the delete and before loadTask, so
                // LocalBundleManager is reloaded once the removed version is gone.
                BundleCleaner.deleteBundle(bundleName, currentVersion)
                LocalBundleManager.reloadLocalBundles()

                BundleTrace.emit(traceContext, BundleTraceEvent(
                    "DRN_BUNDLE_CACHE_MISS",
                    "POINT",
                    payload = mapOf("miss_reason" to "rn_version_mismatch")
                ))
                // 需要重新下载, 走loadTask流程
                loadTask(bundleName, version, weakCallback, isLock = lockBundle, traceContext = traceContext)
                return
            }

            // 如果该版本比最新依赖的Base版本低，走MainBundle更新逻辑
            if (!lockBundle && !MinVersionHelper.isAtLeastMinVersion(bundleName, currentVersion, minVersion)) {
                BundleTrace.emit(traceContext, BundleTraceEvent(
                    "DRN_BUNDLE_CACHE_MISS",
                    "POINT",
                    payload = mapOf("miss_reason" to "version_too_low")
                ))
                // 需要升级, 走loadTask流程
                loadTask(bundleName, version, weakCallback, isLock = lockBundle, traceContext = traceContext)
                return
            }

            // 如果版本号一致 校验download目录下的meta文件是否可以正常解析
            val mainMetaPath = BundleDownloadManager.getDownloadDir(DRNBundleManager.context).run {
                "$this/$bundleName/$currentVersion/meta.json"
            }
            val mainMeta = MetaParser.parseMetaFile(mainMetaPath)
            // An unparsable meta file gets the same delete-and-reload handling as an RN version
            // mismatch before the bundle is downloaded again.
            if (mainMeta == null) {
                LogUtils.logError("BundleLoader.load, mainMeta == null")
                BundleCleaner.deleteBundle(bundleName, currentVersion)
                LocalBundleManager.reloadLocalBundles()
                LogUtils.logInfo("delete bundle, $bundleName@$currentVersion")

                BundleTrace.emit(traceContext, BundleTraceEvent(
                    "DRN_BUNDLE_CACHE_MISS",
                    "POINT",
                    payload = mapOf("miss_reason" to "meta_invalid")
                ))

                // 需要重新下载, 走loadTask流程
                loadTask(bundleName, version, weakCallback, isLock = lockBundle, traceContext = traceContext)
                return
            }

            // mainBundle版本一致, 校验dependencies里bundle是否都可以打开
            val missDependencies = mainMeta.collectMissingDependencies()
            if (missDependencies.isEmpty()) {
                LogUtils.logInfo("BundleLoader.load, 本地已有全部依赖bundle")
                // Only the hit event uses a copy of traceContext with isLocal = 1. Miss events pass
                // it unchanged.
                BundleTrace.emit(traceContext.copy(isLocal = 1), BundleTraceEvent(
                    "DRN_BUNDLE_CACHE_HIT",
                    "POINT"
                ))
                // 全部依赖bundle都有, 直接回调
                val callback = weakCallback.get()
                // If the callback has already been garbage collected, no result is delivered, but
                // use time is still recorded and the update check still runs.
                if (callback != null) {
                    callback.dispatchResult {
                        this.code = GetBundleStatus.Success.code
                        this.message = "获取本地bundle包"
                        this.data = MetaParser.loadBundleMeta(bundleName, currentVersion, true)
                    }
                }
                // Use time is recorded only on the hit path. The update check that follows depends
                // on LockBundleSp's frozen flag, not on lockBundle, which is only passed along
                // together with the resolved version and the meta's build version.
                BundleCleaner.recordUseTime(mainMeta)
                // 如果是rn版本锁版本， 则忽略更新
                if (!LockBundleSp.isBundleFrozen(bundleName)) {
                    // 依赖的bundle都存在时, 检查该bundle是否有更新
                    BundleUpdater.checkUpdateSingleBundle(
                        bundleName,
                        lockBundle,
                        OpenBundleInfo(currentVersion, mainMeta.buildMeta.buildVersion)
                    )
                } else {
                    LogUtils.logInfo("cur bundle is locked build. don`t need update!")
                }
                return
            }

            // Unlike the other misses, this loadTask call passes currentVersion and the missing
            // dependency list, and the main bundle stays on disk.
            BundleTrace.emit(traceContext, BundleTraceEvent(
                "DRN_BUNDLE_CACHE_MISS",
                "POINT",
                payload = mapOf("miss_reason" to "dependency_missing")
            ))
            // 本地没有全部依赖bundle, 直接走下载流程, 需要下载缺失的依赖bundle
            loadTask(bundleName, currentVersion, weakCallback, missDependencies, lockBundle, traceContext)
            return
        }

        // This is reached whenever hasBundle is false for this name and version.
        LogUtils.logInfo("BundleLoader.load, bundleManager还没有ready，或本地还没有$bundleName@$version")
        BundleTrace.emit(traceContext, BundleTraceEvent(
            "DRN_BUNDLE_CACHE_MISS",
            "POINT",
            payload = mapOf("miss_reason" to "main_missing")
        ))
        // 本地没有bundle, bundleManager还没准备好, 统一走loadTask流程
        loadTask(bundleName, version, weakCallback, isLock = lockBundle, traceContext = traceContext)
    }
}
