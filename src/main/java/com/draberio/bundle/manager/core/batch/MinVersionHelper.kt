/*
 * Keeps a per-bundle minimum version in an in-memory map mirrored to a shared-preferences file,
 * and checks bundle versions against it. Saves, removes and clears update both the map and the
 * file, but lookups read only the map, so loadMinVersionsFromSp has to run before stored values
 * count.
 */
package com.draberio.bundle.manager.core.batch

import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_MIN_VERSION
import com.draberio.bundle.manager.util.clearSharedPreferences
import com.draberio.bundle.manager.util.compareVersions
import com.draberio.bundle.manager.util.containsKey
import com.draberio.bundle.manager.util.getAllPreferences
import com.draberio.bundle.manager.util.putString
import com.draberio.bundle.manager.util.removePreference

internal object MinVersionHelper {

    private val logTag = "MinVersionHelper"
    private const val MIN_VERSION_SP_NAME = SP_DRN_BUNDLE_MIN_VERSION
    /**
     * Bundle name to minimum version; the only source getMinVersion reads.
     */
    private val minVersionCache = mutableMapOf<String, String>()

    fun isAtLeastMinVersion(bundleName: String, bundleVersion: String, minVersion: String = ""): Boolean {
        val spMinVersion = getMinVersion(bundleName)

        LogUtils.logInfoWithTag(logTag, "checkMinVersion: $bundleName@$bundleVersion, minVersion: $minVersion, spMinVersion: $spMinVersion")

        // With no floor from either source, any version passes.
        if (minVersion.isEmpty() && spMinVersion.isEmpty()) {
            return true
        }

        // Picks the stricter floor: the stored one when the passed one is empty or the stored one
        // compares at or above it, else the passed one.
        val compareVersion = when {
            spMinVersion.isNotEmpty() && (minVersion.isEmpty() || spMinVersion.compareVersions(minVersion) >= 0) -> spMinVersion
            else -> minVersion
        }

        return bundleVersion.compareVersions(compareVersion) >= 0
    }

    fun clearMinVersions() {
        minVersionCache.clear()
        clearSharedPreferences(DRNBundleManager.context, MIN_VERSION_SP_NAME)
    }

    fun removeMinVersion(bundleName: String) {
        if (minVersionCache.containsKey(bundleName)) {
            minVersionCache.remove(bundleName)
        }
        if (containsKey(DRNBundleManager.context, MIN_VERSION_SP_NAME, bundleName)) {
            removePreference(DRNBundleManager.context, MIN_VERSION_SP_NAME, bundleName)
        }
    }

    fun getMinVersion(bundleName: String): String {
        // An absent key gives an empty string, which isAtLeastMinVersion treats as no floor.
        val minVersion = if (minVersionCache.containsKey(bundleName)) minVersionCache[bundleName] ?: "" else ""
        LogUtils.logInfoWithTag(logTag, "getMinVersion: $bundleName@$minVersion")
        return minVersion
    }

    fun loadMinVersionsFromSp() {
        // Overwrites matching cache entries but keeps entries that are not in the file.
        getAllPreferences(DRNBundleManager.context, MIN_VERSION_SP_NAME).forEach { (key, value) ->
            minVersionCache[key] = value.toString()
        }
    }

    fun saveMinVersionToSp(bundleName: String, minVersion: String) {
        // An empty or 0.0.0 floor deletes the entry instead of storing it.
        if (minVersion.isEmpty() || minVersion == "0.0.0") {
            LogUtils.logInfoWithTag(logTag, "saveMinVersionToSp: $bundleName@$minVersion 最小版本为空,移除缓存")
            removeMinVersion(bundleName)
            return
        }

        // Skips the preferences write when the cache already holds this value.
        if (minVersionCache.containsKey(bundleName) && minVersionCache[bundleName] == minVersion) {
            LogUtils.logInfoWithTag(logTag, "saveMinVersionToSp: $bundleName@$minVersion 已经存在")
            return
        }
        minVersionCache[bundleName] = minVersion
        putString(DRNBundleManager.context, MIN_VERSION_SP_NAME, bundleName, minVersion)
        LogUtils.logInfoWithTag(logTag, "saveMinVersionToSp: $bundleName@$minVersion")
    }
}
