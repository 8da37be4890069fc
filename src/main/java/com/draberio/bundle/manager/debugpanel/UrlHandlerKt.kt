/*
 * Checks a URL only for the unlock-all action and runs it, with the result inverted: false means
 * the locks were cleared, and true covers invalid URLs, missing actions and every other action.
 * @file:JvmName fixes the class name Java callers see.
 */
@file:JvmName("UrlHandlerKt")

package com.draberio.bundle.manager.debugpanel

import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.util.isDrnUrlValid
import com.draberio.bundle.manager.util.getStringQuery

/**
 * 解锁所有 bundle 版本
 *
 * @return false：已解锁所有 bundle, true：参数不匹配不执行解锁.
 */
fun handleUnlockAll(url: String): Boolean {
    if (!url.isDrnUrlValid()) {
        return true
    }
    val action = url.getStringQuery("action")
    if (action.isNullOrEmpty()) {
        return true
    }
    if (action == UrlAction.UnlockAllBundle.value) {
        // 灰度版本回退更新
        DRNBundleManager.debugPanel.clearLockedBundles()
        return false
    }
    return true
}
