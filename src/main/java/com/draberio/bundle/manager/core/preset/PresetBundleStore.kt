/*
 * Records which bundle names went through preset, and the curAppVersion each was stored under, in
 * the preset preferences group, then checks those records against the current curAppVersion. Each
 * bundle is stored as one name-to-value entry. One extra entry under appVersionKey marks the whole
 * preset run. Both curAppVersion and the loaded map are computed lazily and only once per
 * instance, so reads through this instance reflect storage as it was when first used.
 */
package com.draberio.bundle.manager.core.preset

import com.didichuxing.security.safecollector.WsgSecInfo
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_PRESET
import com.draberio.bundle.manager.util.getAllPreferences
import com.draberio.bundle.manager.util.getString
import com.draberio.bundle.manager.util.putString

class PresetBundleStore {
    private val tag = PresetBundleStore::class.java.simpleName
    /**
     * Computed from WsgSecInfo.q on first access; a null result becomes an empty string. Every
     * save and comparison below uses this one value.
     */
    private val curAppVersion by lazy {
        WsgSecInfo.q(DRNBundleManager.context) ?: ""
    }

    /**
     * Snapshot taken on first use. Later savePresetBundle calls write storage but never update
     * this map, so the same instance keeps answering from the old snapshot.
     */
    private val presetBundleInfos: Map<String, String> by lazy {
        loadPresetBundleInfos()
    }

    private fun loadPresetBundleInfos(): MutableMap<String, String> {
        val map = LinkedHashMap<String, String>()
        val preferences = getAllPreferences(DRNBundleManager.context, SP_DRN_BUNDLE_PRESET)
        preferences.entries.forEach {
            // Values of any stored type are turned into strings, so comparisons below are plain
            // string equality.
            map[it.key] = it.value.toString()
        }
        return map
    }

    private val appVersionKey: String
        get() = "key_preset_app_version"

    /**
     * True only when an entry exists and its value equals curAppVersion; for example, stored "6.1"
     * against current "6.2" gives false.
     */
    fun isAlreadyPresetBundle(bundleName: String): Boolean {
        if (!presetBundleInfos.containsKey(bundleName)) {
            LogUtils.logInfoWithTag(
                tag, "isAlreadyPresetBundle, bundleName=${bundleName}, 没有执行过预置流程"
            )
            return false
        }
        val presetBundleVersion = presetBundleInfos[bundleName]
        LogUtils.logInfoWithTag(
            tag,
            "isAlreadyPresetBundle, bundleName=${bundleName}, presetBundleVersion=$presetBundleVersion"
        )
        return presetBundleVersion == curAppVersion
    }

    /**
     * Reads the separate appVersionKey entry fresh from storage, unlike the cached map, so a prior
     * savePresetAppVersion on this instance is seen.
     */
    fun isPresetForCurrentAppVersion(): Boolean {
        // 如果是运行的appVersion和预置流程时的AppVersion是一致
        val presetAppVersion =
            getString(DRNBundleManager.context, SP_DRN_BUNDLE_PRESET, appVersionKey)
        LogUtils.logInfoWithTag(
            tag, "curAppVersion = $curAppVersion, presetAppVersion = $presetAppVersion"
        )
        return curAppVersion == presetAppVersion
    }

    fun savePresetAppVersion() {
        val context = DRNBundleManager.context
        putString(context, SP_DRN_BUNDLE_PRESET, appVersionKey, curAppVersion)
        LogUtils.logInfoWithTag(tag, "savePresetAppVersionSp, curAppVersion = $curAppVersion")
    }

    fun savePresetBundle(bundleName: String) {
        // Empty names are rejected before anything is written.
        if (bundleName.isEmpty()) {
            LogUtils.logErrorWithTag(tag, "bundleName=${bundleName} 为空，不保存")
            return
        }
        val context = DRNBundleManager.context
        putString(
            context, SP_DRN_BUNDLE_PRESET, bundleName, curAppVersion
        )
        LogUtils.logInfoWithTag(
            tag, "savePresetBundleSp, bundleName=$bundleName, curAppVersion = $curAppVersion"
        )
    }
}
