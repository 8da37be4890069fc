/*
 * Keeps per-bundle debug locks in the SP_DRN_BUNDLE_DEBUG_LOCK preferences file and mirrors them
 * in an in-memory list of lock models. Each stored value is a version, optionally followed by "@"
 * and a frozen build number. Lookups fill the list lazily from preferences when it is empty.
 * Writes update preferences first and then patch the list so the two stay aligned.
 */
package com.draberio.bundle.manager.env.lock

import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.DRNLockBundleModel
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_DEBUG_LOCK
import com.draberio.bundle.manager.util.clearSharedPreferences
import com.draberio.bundle.manager.util.containsKey
import com.draberio.bundle.manager.util.getAllPreferences
import com.draberio.bundle.manager.util.getString
import com.draberio.bundle.manager.util.parseLockVersions
import com.draberio.bundle.manager.util.putString
import com.draberio.bundle.manager.util.removePreference

/**
 * Debug 锁定包
 */
object LockBundleSp {

    /**
     * Serves as a cache, where empty means not loaded. A preferences file with no valid entries is
     * therefore re-read on every lookup.
     */
    private var lockedBundles = mutableListOf<DRNLockBundleModel>()

    fun clearDebugLocks() {
        clearSharedPreferences(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK)
        lockedBundles.clear()
    }

    fun getLockedBundles(): List<DRNLockBundleModel> {
        if (lockedBundles.isEmpty()) {
            getAllPreferences(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK).forEach { (key, value) ->
                val lockVersion = value.toString().parseLockVersions()
                // Entries whose value parses to null or to an empty list are skipped.
                if (!lockVersion.isNullOrEmpty()) {
                    lockedBundles.add(buildLockModel(key, lockVersion))
                }
            }
        }
        return lockedBundles
    }

    fun getLockedVersion(name: String): String {
        if (lockedBundles.isEmpty()) {
            getLockedBundles()
        }
        // Returns an empty string when the bundle has no lock.
        return lockedBundles.find { it.name == name }?.version ?: ""
    }

    private fun createLockModel(packageName: String, version: String, frozenBuild: Long? = null) =
        DRNLockBundleModel().apply {
            name = packageName
            this.version = version
            frozenBuild?.let { this.frozenBuild = it }
        }

    private fun buildLockModel(key: String, lockVersion: List<String>): DRNLockBundleModel {
        return lockVersion.let {
            // For example, ["1.2.0", "345"] gives version 1.2.0 with frozen build 345. A
            // non-numeric second element gives a null frozenBuild, which isBundleFrozen treats as
            // not frozen.
            if (it.size > 1) {
                createLockModel(key, it[0], it[1].toLongOrNull())
            } else {
                createLockModel(key, it[0])
            }
        }
    }

    fun getDebugLockValue(key: String): String {
        // A missing key and an empty value both return "", so use hasDebugLock to tell them apart.
        return getString(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK, key, "") ?: ""
    }

    fun hasDebugLock(key: String): Boolean {
        return containsKey(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK, key)
    }

    fun isBundleFrozen(bundleName: String): Boolean {
        if (lockedBundles.isEmpty()) {
            getLockedBundles()
        }
        return lockedBundles.any { it.name == bundleName && it.frozenBuild != null }
    }

    fun lockBuild(bundleName: String, bundleVersion: String, frozenBuild: Long? = null) {
        // Version 1.2.0 with build 345 is stored as "1.2.0@345". Without a build, only "1.2.0" is
        // stored.
        val lockValue = frozenBuild?.let { "$bundleVersion@${it}" } ?: bundleVersion
        putString(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK, bundleName, lockValue)
        // The list must be loaded before patching. Otherwise it would hold only this entry, and
        // later lookups would skip reloading the rest.
        if (lockedBundles.isEmpty()) {
            getLockedBundles()
        }
        // Drops any earlier model with this name so each bundle keeps a single entry.
        lockedBundles = lockedBundles.filter { it.name != bundleName }.toMutableList()
        lockedBundles.add(createLockModel(bundleName, bundleVersion, frozenBuild))
    }


    /**
     * 解锁build debug联调状态
     */
    fun unlockBuild(
        bundleName: String
    ) {
        val context = DRNBundleManager.context
        if (containsKey(
                DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK, bundleName
            )
        ) {
            //debugSp文件中存在版本号，这里从Sp文件中取出来
            val bundleVersion = getString(context, SP_DRN_BUNDLE_DEBUG_LOCK, bundleName)
            LogUtils.logInfo("unlockBuild, sp中 $bundleName 的value = ${bundleVersion}")
            val lockVersion = bundleVersion.parseLockVersions()
            if (!lockVersion.isNullOrEmpty()) {
                // Rewrites the value to the version alone, so the bundle stays locked but is no
                // longer frozen.
                putString(context, SP_DRN_BUNDLE_DEBUG_LOCK, bundleName, lockVersion[0])
                // Only models already cached are changed. An unloaded cache picks up the rewritten
                // value on its next load.
                lockedBundles.forEach {
                    if (it.name == bundleName) {
                        it.frozenBuild = null
                    }
                }
                LogUtils.logInfo("unlockBuild, ${bundleName} 解锁buildVersion完成")
            }
        } else {
            LogUtils.logError("unlockBuild, sp中没有${bundleName} 无需解锁")
        }
    }

    fun removeLock(bundleName: String) {
        removePreference(DRNBundleManager.context, SP_DRN_BUNDLE_DEBUG_LOCK, bundleName)
        // Removes the bundle from the cache as well, so lookups stop reporting the removed lock.
        lockedBundles = lockedBundles.filter { it.name != bundleName }.toMutableList()
    }
}
