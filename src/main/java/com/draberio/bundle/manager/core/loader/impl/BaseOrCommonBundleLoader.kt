/*
 * Resolves a base or common bundle from local storage when its newest version passes its checks,
 * and otherwise falls back to loadTask with an empty version. loadBundle checks that the bundle
 * exists, then runs a source version check, then verifies the files through checkHbc. Any failure
 * after a local hit deletes that version and reloads the local bundles before requesting again.
 * Only the success path dispatches a result here, reporting the parsed meta through the weak
 * callback.
 */
package com.draberio.bundle.manager.core.loader.impl

import com.didi.drn.download.pkg.utils.checkFileMD5
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.BundleCleaner
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.core.LocalBundleManager
import com.draberio.bundle.manager.core.MetaParser
import com.draberio.bundle.manager.core.loader.AbsBundleLoader
import com.draberio.bundle.manager.core.loader.IBundleLoader
import com.draberio.bundle.manager.core.loader.model.BaseOrCommonBundleParams
import com.draberio.bundle.manager.core.loader.model.BundleLoadParams
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.checkFileExistAndNotEmpty
import com.draberio.bundle.manager.util.dispatchResult

class BaseOrCommonBundleLoader : AbsBundleLoader(), IBundleLoader{
    private val TAG: String = "BaseOrCommonBundleLoader"

    override suspend fun loadBundle(params: BundleLoadParams) {
        // Any other BundleLoadParams subtype is rejected with IllegalArgumentException before any
        // field is read.
        if (params !is BaseOrCommonBundleParams) {
            throw IllegalArgumentException("Invalid params type for BaseOrCommonBundleParams")
        }
        val bundleName = params.bundleName
        val callback = params.weakCallback
        val isFirstCall = params.isFirstCheck
        // 1、检查本地
        if (!LocalBundleManager.hasBundle(bundleName)) {
            LogUtils.logInfoWithTag(TAG, "load, 本地还没有$bundleName")
            loadTask(bundleName, "", callback, null)
            return
        }
        LogUtils.logInfoWithTag(TAG, "load, 本地已有$bundleName")
        // Only the highest local version is checked, and older versions are not tried if it fails.
        val localBundleVersion = LocalBundleManager.getMaxVersion(bundleName)
        if (!LocalBundleManager.checkSourceRnVersion(bundleName, localBundleVersion)) {
            LogUtils.logInfoWithTag(TAG, "load, delete bundle & updateLocalMeta")
            // The reload runs after the delete and before loadTask, so the new request starts from
            // the refreshed local state.
            BundleCleaner.deleteBundle(bundleName, localBundleVersion)
            LocalBundleManager.reloadLocalBundles()
            loadTask(bundleName, "", callback, null)
            return
        }
        val metaModel = MetaParser.loadBundleMeta(bundleName, localBundleVersion, true)
        // 2、hbc校验
        if (checkHbc(metaModel)) {
            LogUtils.logInfoWithTag(TAG, "load, hbc verify success. $bundleName")
            // Use time is recorded only for a bundle that passed verification.
            BundleCleaner.saveUseTime(bundleName, localBundleVersion)
            // If the callback's referent has been collected, get() returns null and nothing is
            // dispatched.
            callback.get()?.dispatchResult {
                code = GetBundleStatus.Success.code
                message = "获取本地${bundleName}包"
                data = metaModel
            }
            return
        }
        LogUtils.logErrorWithTag(TAG, "load, 验证hbc失败, 删除本地bundle，重新请求")
        // 验证失败，删除本地bundle并重新请求
        BundleCleaner.deleteBundle(bundleName, localBundleVersion)
        LocalBundleManager.reloadLocalBundles()
        loadTask(bundleName, "", callback, null)
    }

    /**
     * Returns false for a null meta; otherwise every moduleMap entry must resolve to an existing
     * non-empty file, so an empty moduleMap passes.
     */
    private suspend fun checkHbc(metaModel: DrnBundleMeta?): Boolean {
        if (metaModel == null) {
            LogUtils.logErrorWithTag(TAG, "checkHbc, metaModel is null.")
            return false
        }
        val bundlePath =
            "${DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)}/${metaModel.name}/${metaModel.version}"
        LogUtils.logInfoWithTag(TAG, "checkHbc, 开始验证hbc, ${metaModel.name}")
        for (moduleMeta in metaModel.moduleMap) {
            val path = bundlePath + "/" + moduleMeta.path
            // An empty md5 skips the hash check; e.g. module path x/a.js in bundle b at version 2
            // is checked at <download dir>/b/2/x/a.js for existence only.
            if (!checkFileExistAndNotEmpty(path) || (moduleMeta.md5.length > 0 && !checkFileMD5(path, moduleMeta.md5))) {
                return false
            }
        }
        return true
    }
}
