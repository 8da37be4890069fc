/*
 * Turns a debug URL into one debug action chosen by its action query value. handleUrl validates
 * the URL, reads the action and dispatches it. Unlocking all bundles goes through
 * DRNBundleManager.debugPanel. Locking to a build version, locking to a version and loading a
 * local development bundle each hand the whole URL to a new GetBundleProcessor. The object holds
 * no state.
 */
package com.draberio.bundle.manager.debugpanel

import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleProcessor
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.util.isDrnUrlValid
import com.draberio.bundle.manager.util.getStringQuery
import com.draberio.bundle.manager.util.showShortToastAsync
import com.draberio.bundle.manager.util.LogUtils

/**
 * Url 中调试工具处理.
 */
internal object UrlHandler {

    /**
     * 根据 url 中的 action 参数执行对应的调试操作.
     *
     * @return true：已处理, false：url 无效或 action 不支持.
     */
    fun handleUrl(url: String, callback: ((DRNBundleResult<LocalServerBundle>) -> Unit)?): Boolean {
        // An invalid URL returns false before anything is logged.
        if (!url.isDrnUrlValid()) {
            return false
        }
        LogUtils.logInfo("handleUrl, url = $url")
        val action = url.getStringQuery("action")
        // A missing or empty action is treated like an unsupported one and returns false.
        if (action.isNullOrEmpty()) {
            LogUtils.logInfo("handleUrl, url没有action参数")
            return false
        }
        LogUtils.logInfo("handleUrl, action=$action")
        if (action == UrlAction.UnlockAllBundle.value) {
            // 灰度版本回退更新
            DRNBundleManager.debugPanel.clearLockedBundles()
            showShortToastAsync("解锁所有bundle成功")
            return true
        } else if (action == UrlAction.LockBuildVersion.value) {
            // 灰度加载 bundle 到指定 buildVersion
            val handler = GetBundleProcessor()
            // The processor reads the remaining parameters from the URL itself.
            handler.lockBuild(url)
            return true
        } else if (action == UrlAction.LockVersion.value) {
            // 灰度加载 bundle 到指定 version
            val handler = GetBundleProcessor()
            handler.lockVersion(url)
            return true
        } else if (action == UrlAction.LocalDevBundle.value) {
            // 灰度加载本地部署的bundle版本
            if (callback != null) {
                val handler = GetBundleProcessor()
                handler.downloadLocalDevBundle(url, callback)
            }
            return true
        }
        // Any other action value, such as one matching none of the four UrlAction values compared
        // above, is reported as unhandled.
        return false
    }
}
