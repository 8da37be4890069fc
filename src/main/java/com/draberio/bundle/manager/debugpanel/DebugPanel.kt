/*
 * Exposes the bundle manager's debug operations through one class whose methods each forward to
 * shared singletons: file helpers, BundleCleaner, LocalBundleManager, LockBundleSp, EnvManager,
 * BatchProcessor and the engine held by DRNBundleManager. Read methods return local bundles,
 * locks, folder sizes and the environment flag. Write methods clear caches, change locks or switch
 * the environment. Unlocking everything or unlocking one bundle always triggers
 * BatchProcessor.fetchBatchBundles, while setLockBundleState triggers it only when the bundle was
 * frozen beforehand. The class keeps no state of its own.
 */
package com.draberio.bundle.manager.debugpanel

import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.batch.BatchProcessor
import com.draberio.bundle.manager.core.batch.MinVersionHelper
import com.draberio.bundle.manager.core.preset.PresetBundleStoreKt.clearPresetBundles
import com.draberio.bundle.manager.env.EnvManager
import com.draberio.bundle.manager.env.lock.LockBundleSp
import com.draberio.bundle.manager.model.DRNLockBundleModel
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.util.deleteBundleFolder
import com.draberio.bundle.manager.util.deleteDownloadFolder
import com.draberio.bundle.manager.util.getAllDRNBundleFolderSize
import com.draberio.bundle.manager.util.getBundleFolderSize
import com.draberio.bundle.manager.util.LogUtils

/**
 * Bundle Manager Debug 面板.
 */
class DebugPanel {

    /**
     * 清空引擎所有缓存.
     */
    fun clearAll() {
        // 清空 bundles 文件夹
        deleteBundleFolder()
        //  清空bundle咨询列表
        BundleCleaner.clearRecords()
        // 清空 JS 引擎多环境缓存
        DRNBundleManager.engine.clear()
    }

    /**
     * 清理指定 bundle.
     */
    fun cleanBundle(bundleName: String, bundleVersion: String?) {
        // The local list is reloaded right after the delete, so it is rebuilt from whatever
        // BundleCleaner left behind.
        BundleCleaner.deleteBundle(bundleName, bundleVersion)
        LocalBundleManager.reloadLocalBundles()
    }

    /**
     * 同步调用.
     */
    fun getLocalBundles(): List<DrnBundleMeta> {
        return LocalBundleManager.getLocalBundles()
    }

    /**
     * 查询所有bundle文件大小.
     */
    suspend fun getAllBundlesSize(): Long {
        val context = DRNBundleManager.context
        // This must be called from a coroutine, and the context is taken from DRNBundleManager at
        // call time.
        return getAllDRNBundleFolderSize(context)
    }

    /**
     * 同步调用.
     */
    fun getEnvFlag(): Int {
        // 0：生产 1：测试
        return if (EnvManager.isProductEnv()) 0 else 1
    }

    /**
     * 同步调用.
     */
    fun getLockedBundles(): List<DRNLockBundleModel> {
        return LockBundleSp.getLockedBundles()
    }

    /**
     * The version defaults to an empty value and is passed through unchanged; a null result comes
     * straight from getBundleFolderSize.
     */
    suspend fun getBundleSize(bundleName: String, bundleVersion: String? = ""): Long? {
        return getBundleFolderSize(bundleName, bundleVersion)
    }

    /**
     * 清空引擎所有caches + preset + logs.
     */
    fun resetDebugState() {
        // 清空 bundles 文件夹
        deleteBundleFolder()
        // Unlike clearAll, this also removes the download folder.
        deleteDownloadFolder()
        // 清空 灰度版本bundle文件列表
        BundleCleaner.clearRecords()
        // 解锁所有 bundle
        clearLockedBundles()
        // 清空 env 环境状态
        EnvManager.clearEnvPrefs()
        // 清空 JS 引擎多环境缓存
        DRNBundleManager.engine.clear()
        // 清空bundle preset最小版本信息缓存
        MinVersionHelper.clearMinVersions()
        // 清空内置 bundle 缓存
        clearPresetBundles()
    }

    /**
     * bundle 锁定/解锁.
     */
    fun setLockBundleState(bundleName: String, bundleVersion: String, isLock: Boolean): Boolean {
        // A lock needs both a name and a version, so an empty one is rejected with a log entry and
        // false before any lock state is read or changed.
        if (bundleName.isEmpty() || bundleVersion.isEmpty()) {
            LogUtils.logError("DebugPanel, setLockBundleState, bundleName or bundleVersion is empty.")
            return false
        }
        val lockModel = LockBundleSp
        // The frozen state is sampled before the change because the lock or removal below alters
        // it, and the refetch decision depends on how things stood before.
        val isFreezeBefore = lockModel.isBundleFrozen(bundleName)
        if (isLock) {
            lockModel.lockBuild(bundleName, bundleVersion)
        } else {
            // Unlocking removes the lock by name only; the version argument is not used on this
            // path.
            lockModel.removeLock(bundleName)
        }
        // Batch bundles are refetched only if the bundle was frozen before; for example, locking a
        // bundle that was not frozen skips the fetch.
        if (isFreezeBefore) {
            BatchProcessor.fetchBatchBundles()
        }
        // True means the arguments passed the check, not that the lock store actually changed.
        return true
    }

    /**
     * 环境设置.
     */
    fun setEnvState(env: Int) {
        EnvManager.setEnvState(env)
    }

    /**
     * 清空所有灰度配置.
     */
    fun clearLockedBundles() {
        // Only debug locks are cleared, and batch bundles are then refetched.
        LockBundleSp.clearDebugLocks()
        BatchProcessor.fetchBatchBundles()
    }

    fun unlockBundle(bundleName: String) {
        // This removes the lock by name and always refetches, unlike setLockBundleState, which
        // refetches only for bundles that were already frozen.
        LockBundleSp.removeLock(bundleName)
        BatchProcessor.fetchBatchBundles()
    }

}
