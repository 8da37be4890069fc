/*
 * Keeps an in-memory map of SingleBundle objects keyed by bundle name: caching adds or replaces an
 * entry, delete removes it, get reads it, and each call logs its outcome.
 */
package com.draberio.bundle.manager.core.loader.storage

import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.util.LogUtils

internal object SingleDataStore {

    private const val TAG = "SingleDataStore"

    /**
     * Holds at most one bundle per name, so caching A@2 after A@1 leaves only A@2.
     */
    private val bundles = mutableMapOf<String, SingleBundle>()

    fun cacheSingleBundle(bundle: SingleBundle) {
        val bundleName = bundle.bundleName
        // Empty names are never stored, so get and delete can never find them.
        if (bundleName.isNotEmpty()) {
            LogUtils.logInfoWithTag(TAG, "cacheSingleBundle, $bundleName@${bundle.bundleVersion}已缓存到内存中")
            bundles[bundleName] = bundle
        } else {
            LogUtils.logErrorWithTag(TAG, "cacheSingleBundle, bundleName是空. 不需要缓存")
        }
    }

    fun deleteSingleBundle(bundleName: String) {
        if (bundleName.isNotEmpty() && bundles.containsKey(bundleName)) {
            LogUtils.logInfoWithTag(TAG, "deleteSingleBundle, $bundleName 已从内存中删除")
            bundles.remove(bundleName)
        } else {
            LogUtils.logErrorWithTag(TAG, "deleteSingleBundle, bundleName是$bundleName,内存没有. 不需要删除")
        }
    }

    fun getSingleBundle(bundleName: String): SingleBundle? {
        return if (bundleName.isNotEmpty() && bundles.containsKey(bundleName)) {
            LogUtils.logInfoWithTag(TAG, "getSingleBundle, $bundleName 已从内存中获取")
            bundles[bundleName]
        } else {
            // This branch covers both an empty name and a name that was never cached or has since
            // been deleted.
            LogUtils.logErrorWithTag(TAG, "getSingleBundle, $bundleName,内存没有")
            null
        }
    }
}
