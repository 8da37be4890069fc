/*
 * Tracks when downloaded bundles were last used and deletes bundle directories under the download
 * directory. Use times are kept in two places under two keys, the bare name and "name@version": a
 * preference file and an in-memory ConcurrentHashMap. execClean reloads the map from the
 * preference file, then deletes every bundle that saveCoverBundleInfo marked. cleanBundle first
 * checks the MD5 of each dependency's module files and deletes any dependency that fails, then
 * deletes the bundle itself. deleteBundle removes the files and the matching use-time keys
 * together.
 */
package com.draberio.bundle.manager.core

import android.content.Context
import com.didi.drn.download.pkg.utils.checkFileMD5
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.Dependency
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.model.ModuleMap
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.SP_DRN_BUNDLE_COVER_MANAGER
import com.draberio.bundle.manager.util.SP_NAME_BUNDLE_CLEANER
import com.draberio.bundle.manager.util.clearSharedPreferences
import com.draberio.bundle.manager.util.getAllPreferences
import com.draberio.bundle.manager.util.putLong
import com.draberio.bundle.manager.util.putString
import com.draberio.bundle.manager.util.removePreference
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BundleCleaner {

    /**
     * Keys are a bare bundle name or "name@version", and values are epoch milliseconds. execClean
     * replaces the whole contents, and saveUseTime adds to them.
     */
    private val lastUseTimes = ConcurrentHashMap<String, Long>()

    /**
     * Empties the memory map and the whole cleaner preference file, so getLastUseTime returns -1
     * for any bundle until saveUseTime or execClean fills them again.
     */
    fun clearRecords() {
        lastUseTimes.clear()
        clearSharedPreferences(DRNBundleManager.context, SP_NAME_BUNDLE_CLEANER)
    }

    private fun clearRecordTime(bundleName: String, bundleVersion: String? = "") {
        LogUtils.logInfoWithTag("clearRecordTime", "bundleName: $bundleName, bundleVersion: $bundleVersion")
        val targetMap = linkedMapOf<String, Long>()
        // With no version, the bare-name key and every key starting with "bundleName@" are
        // removed. This covers the bare-name key and all "name@version" keys.
        if (bundleVersion.isNullOrEmpty()) {
            lastUseTimes.entries.forEach {
                if (it.key == bundleName || it.key.startsWith("$bundleName@")) {
                    targetMap[it.key] = it.value
                }
            }
        } else {
            // With a version, only the exact "name@version" key is removed. The bare-name key
            // stays, so getLastUseTime(name) still reports the latest use of any version.
            lastUseTimes.entries.forEach {
                if (it.key == "$bundleName@$bundleVersion") {
                    targetMap[it.key] = it.value
                }
            }
        }
        targetMap.entries.forEach {
            lastUseTimes.remove(it.key)
            removePreference(DRNBundleManager.context, SP_NAME_BUNDLE_CLEANER, it.key)
        }
    }

    fun deleteBundle(bundleName: String, bundleVersion: String? = "") {
        if (bundleName.isEmpty()) {
            LogUtils.logInfo("deleteBundle, bundleName.isEmpty, return")
            return
        }
        val filePath = if (bundleVersion.isNullOrEmpty()) {
            "${DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)}/$bundleName"
        } else {
            "${DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)}/$bundleName/$bundleVersion"
        }
        deleteRecursively(File(filePath))
        clearRecordTime(bundleName, bundleVersion)
    }

    /**
     * With no version given, the dependency check uses the highest local version from
     * LocalBundleManager. deleteBundle still receives the empty version, so it removes every
     * version of the name.
     */
    fun cleanBundle(bundleName: String, bundleVersion: String? = "") {
        verifyDependencies(
            bundleName,
            if (bundleVersion.isNullOrEmpty()) LocalBundleManager.getMaxVersion(bundleName) else bundleVersion
        )
        deleteBundle(bundleName, bundleVersion)
    }

    /**
     * Returns silently if the bundle's meta.json cannot be parsed. For each dependency except
     * drn-base, each module with an md5 is hashed and compared. A dependency is deleted only on a
     * mismatch. Modules without an md5, or a dependency meta that cannot be parsed, leave
     * verifySuccess true, so that dependency is kept.
     */
    private fun verifyDependencies(bundleName: String, bundleVersion: String) {
        // 校验依赖的bundle，校验失败则删除，跳过drn-base
        val bundleDir = "${DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)}/$bundleName/$bundleVersion"
        val meta: DrnBundleMeta = MetaParser.parseMetaFile("$bundleDir/meta.json") ?: return
        meta.dependencies?.forEach { dep: Dependency ->
            if (dep.bundleName != "drn-base") {
                var verifySuccess = true
                val depBundleDir = "${DRNBundleManager.getBundleDownloadDir(DRNBundleManager.context)}/${dep.bundleName}/${dep.version}"
                val depMeta: DrnBundleMeta? = MetaParser.parseMetaFile("$depBundleDir/meta.json")
                //校验每个文件
                if (depMeta != null) {
                    depMeta.moduleMap?.forEach { outer: ModuleMap ->
                        if (outer.md5.isNotEmpty()) {
                            if (!checkFileMD5("$depBundleDir/${outer.path}", outer.md5)) {
                                LogUtils.logError("md5校验失败，${depMeta.name}@/${depMeta.version}, module=${outer.name}")
                                verifySuccess = false
                            }
                        } else {
                            LogUtils.logError("${depMeta.name}@/${depMeta.version}, module=${outer.name}, haven`t md5")
                        }
                    }
                }
                if (!verifySuccess) {
                    //删除校验失败的包
                    LogUtils.logInfo("删除校验失败的子bundle，${dep.bundleName}@${dep.version}")
                    deleteBundle(dep.bundleName, dep.version)
                } else {
                    LogUtils.logInfo("校验成功，不需要删除，${dep.bundleName}@${dep.version}")
                }
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * A failed delete is ignored, and a path that does not exist is left as it is.
     */
    private fun deleteRecursively(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            fileOrDirectory.listFiles()?.forEach { child ->
                deleteRecursively(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * The map is replaced, not merged, so memory matches the preference file. Cover bundles are
     * handled after the reload, so deleteBundle also drops the keys that were just loaded for
     * them.
     */
    suspend fun execClean(context: Context) {
        withContext(Dispatchers.IO + getExceptionHandler()) {
            readBundleMapFromSp(context).let {
                lastUseTimes.clear()
                lastUseTimes.putAll(it)
            }
            // 处理覆盖安装的bundle
            handleCoverBundles()
        }
    }

    /**
     * Stored values may be Long, Int or String, and each becomes a Long, e.g. "1700" gives 1700L.
     * A String that fails to parse is logged and skipped. Values of any other type are dropped
     * silently.
     */
    private fun readBundleMapFromSp(context: Context): Map<String, Long> {
        val map = getAllPreferences(context, SP_NAME_BUNDLE_CLEANER)
        val result = LinkedHashMap<String, Long>()
        for ((key, value) in map.entries) {
            when (value) {
                is Long -> {
                    // 已经是Long类型，直接使用
                    result[key] = value
                }

                is Int -> {
                    // Int类型转换为Long
                    result[key] = value.toLong()
                }

                is String -> {
                    // String类型尝试转换为Long
                    try {
                        result[key] = value.toLong()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        LogUtils.logError("getBundleMapFromSp, e = ${e.message}")
                    }
                }
            }
        }
        return result
    }

    /**
     * 获取指定bundle的最后使用时间
     * @param bundleName bundle名称
     * @return 最后使用时间
     */
    fun getLastUseTime(bundleName: String, bundleVersion: String = ""): Long {
        // Example: ("a", "") looks up the key "a", which holds the latest use of any version,
        // while ("a", "2") looks up "a@2".
        val key: String = if (bundleVersion.isEmpty()) {
            bundleName
        } else {
            "$bundleName@$bundleVersion"
        }
        // 从内存中获取，单位ms, 转为s输出
        val timestamp: Long? = lastUseTimes[key]
        // Example: a stored 1700000123456 ms returns 1700000123 s. A missing, zero or negative
        // entry returns -1.
        return if (timestamp != null && timestamp > 0) {
            timestamp / 1000
        } else {
            // 未使用过或记录不存在，返回-1
            -1
        }
    }


    /**
     * Each entry maps a bundle name to a version stored by saveCoverBundleInfo, and only String
     * values are deleted. The file is cleared afterwards, so each marked pair is deleted on only
     * one execClean.
     */
    private fun handleCoverBundles() {
        // 处理覆盖安装的bundle
        getAllPreferences(DRNBundleManager.context, SP_DRN_BUNDLE_COVER_MANAGER).run {
            LogUtils.logInfoWithTag("handleCoverBundles", "localMap: $this")
            forEach { (bundleName, bundleVersion) ->
                if (bundleVersion is String) {
                    deleteBundle(bundleName, bundleVersion)
                    LogUtils.logInfoWithTag("BundleCleaner", "handleCoverBundles, 删除$bundleName@$bundleVersion")
                }
            }
        }
        // 清理完成后，清除记录
        clearSharedPreferences(DRNBundleManager.context, SP_DRN_BUNDLE_COVER_MANAGER)
    }

    /**
     * Returns at once, because the writes run later on the IO dispatcher in GlobalScope. The main
     * bundle and each dependency get both of their keys updated, each with its own
     * currentTimeMillis reading.
     */
    fun recordUseTime(drnBundleMeta: DrnBundleMeta) {
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            // 记录主bundle使用时间
            saveUseTime(drnBundleMeta.name, drnBundleMeta.version)
            // 记录依赖bundle使用时间
            drnBundleMeta.dependencies.forEach {
                saveUseTime(it.bundleName, it.version)
            }
        }
    }

    /**
     * dependenciesBundleList may be null, and then only the main bundle's time is recorded.
     */
    fun recordUseTime(singleBundle: SingleBundle) {
        GlobalScope.launch(Dispatchers.IO + getExceptionHandler()) {
            // 记录主bundle使用时间
            saveUseTime(singleBundle.bundleName, singleBundle.bundleVersion)
            // 记录依赖bundle使用时间
            singleBundle.dependenciesBundleList?.forEach { bundleInfo ->
                saveUseTime(bundleInfo.bundleName, bundleInfo.bundleVersion)
            }
        }
    }

    /**
     * The same timestamp goes under both keys, so the bare name always holds the most recent use
     * of any version. The preference file is written before the memory map.
     */
    fun saveUseTime(bundleName: String, bundleVersion: String) {
        val formatNameKey = "$bundleName@$bundleVersion"
        val timestamp = System.currentTimeMillis()
        putLong(DRNBundleManager.context, SP_NAME_BUNDLE_CLEANER, formatNameKey, timestamp)
        putLong(DRNBundleManager.context, SP_NAME_BUNDLE_CLEANER, bundleName, timestamp)
        // 同时更新内存中的记录
        lastUseTimes[formatNameKey] = timestamp
        lastUseTimes[bundleName] = timestamp
    }

    /**
     * Keyed by name only, so a second call for the same name replaces the earlier version.
     * handleCoverBundles deletes the pair on the next execClean.
     */
    fun saveCoverBundleInfo(bundleName: String, bundleVersion: String) {
        putString(DRNBundleManager.context, SP_DRN_BUNDLE_COVER_MANAGER, bundleName, bundleVersion)
        LogUtils.logInfoWithTag("saveCoverBundleInfo", "next launch need delete")
    }

}
