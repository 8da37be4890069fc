/*
 * Counts how many times each bundle version is loaded in the engine, keyed as name@version. Adding
 * a reference also adds one to every dependency listed in the bundle's meta, recursively, and
 * removing one does the reverse. Add and remove calls must therefore be paired for the counts to
 * balance. A bundle counts as running while its key is in the map. When a count reaches zero and
 * WsgSecInfo.M() returns true, a bundle that LocalDevBundleLoader has is passed to
 * BundleCleaner.deleteBundle and LocalBundleManager.removeBundle.
 */
package com.draberio.bundle.manager.core

import com.didichuxing.security.safecollector.WsgSecInfo
import com.draberio.bundle.manager.core.loader.impl.LocalDevBundleLoader
import com.draberio.bundle.manager.util.LogUtils
import java.util.concurrent.ConcurrentHashMap

class EngineStateManger {
    private val tag = "EngineStateManger"

    // 缓存：所有运行中的bundle的引用次数，key=bundleName@bundleVersion
    private val referenceCounts = ConcurrentHashMap<String, Int>()

    // 记录加载到引擎中的bundle的引用次数
    fun addBundleReference(bundleName: String, bundleVersion: String) {
        val bundleKey = "$bundleName@$bundleVersion"
        // The first add stores 1 and the second stores 2.
        referenceCounts[bundleKey] = referenceCounts.getOrElse(bundleKey) { 0 } + 1

        LogUtils.logInfoWithTag(tag, "addBundleReference: $bundleKey, ${referenceCounts[bundleKey]}")

        // 更新依赖的引用计数
        addDependencyReferences(bundleName, bundleVersion)
    }

    // 更新依赖的引用的Bundle
    private fun addDependencyReferences(bundleName: String, bundleVersion: String) {
        // If no meta is found or it lists no dependencies, the recursion stops here.
        LocalBundleManager.findBundleMeta(bundleName, bundleVersion)?.dependencies?.forEach {
            addBundleReference(it.bundleName, it.version)
        }
    }

    fun isBundleRunning(bundleName: String, bundleVersion: String): Boolean {
        val bundleKey = "$bundleName@$bundleVersion"
        val result = referenceCounts.containsKey(bundleKey)
        LogUtils.logInfoWithTag(tag, "isBundleRunning: $bundleKey, $result")
        return result
    }

    // 移除一个Bundle的引用，如果引用计数为0时删除它，并更新依赖的引用计数
    fun removeBundleReference(bundleName: String, bundleVersion: String) {
        val bundleKey = "$bundleName@$bundleVersion"

        // A key that was never added is only logged, and its dependencies are left untouched.
        if (!referenceCounts.containsKey(bundleKey)) {
            LogUtils.logErrorWithTag(tag, "removeBundleReference: 没有$bundleKey")
            return
        }

        // Example: a count of 2 becomes 1 and is stored, while 1 becomes 0 and the key is removed,
        // so isBundleRunning turns false.
        var count = referenceCounts[bundleKey] ?: 0
        count--

        if (count <= 0) {
            referenceCounts.remove(bundleKey)
            LogUtils.logInfoWithTag(tag, "removeBundleReference: 没有运行中的$bundleKey")
        } else {
            referenceCounts[bundleKey] = count
            LogUtils.logInfoWithTag(tag, "removeBundleReference: $bundleKey, ${referenceCounts[bundleKey]}")
        }

        // 更新依赖的引用计数
        removeDependencyReferences(bundleName, bundleVersion)

        // 本地开发加载的Bundle被移除引用后，清理它
        if(WsgSecInfo.M() && count <= 0){
            // This runs only once the count has dropped to zero.
            if (LocalDevBundleLoader.hasBundle(bundleName)){
                LocalDevBundleLoader.saveBundleName(bundleName)
                BundleCleaner.deleteBundle(bundleName, bundleVersion)
                LocalBundleManager.removeBundle(bundleName, bundleVersion)
            }
        }
    }

    // 更新依赖的引用计数，如果计数为0时清理
    private fun removeDependencyReferences(bundleName: String, bundleVersion: String) {
        // Dependencies are decremented even when this bundle's own count stays above zero,
        // mirroring addDependencyReferences.
        LocalBundleManager.findBundleMeta(bundleName, bundleVersion)?.dependencies?.forEach {
            removeBundleReference(it.bundleName, it.version)
        }
    }

    /**
     * Counts are dropped without any dependency updates or dev-bundle cleanup, and every bundle
     * then reads as not running.
     */
    fun clear(){
        referenceCounts.clear()
    }
}
