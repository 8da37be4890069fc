/*
 * Keeps an in-memory index of the bundles installed under the download directory: a list of parsed
 * meta objects and a map from bundle name to its version strings. reloadLocalBundles scans that
 * directory two levels deep (name, then version) and parses each meta.json through MetaParser,
 * then derives the map from the list. addLocalBundle and removeBundle patch both structures in
 * place, so they must be changed together to stay in step without a rescan. Lookups read only
 * these structures, except hasLocalSubBundle, which also checks the sub-package directory on disk;
 * buildBundleInfoRequests turns the list into one request per bundle name.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.batch.MinVersionHelper
import com.draberio.bundle.manager.model.BundleInfoRequest
import com.draberio.bundle.manager.model.BundleVersionInfo
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.util.LogUtils
import com.draberio.bundle.manager.util.isNonEmptyDirectory
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object LocalBundleManager {

    // 全局唯一的TAG
    const val TAG = "LocalBundleManager"

    // 已安装的包版本信息
    private var localBundleMetas = CopyOnWriteArrayList<DrnBundleMeta>()

    // bundle的全部版本
    private var bundleVersionMap = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()

    /**
     * Hands out the current list object itself; after reloadLocalBundles swaps the field, a caller
     * still holding the old reference keeps seeing the old contents.
     */
    fun getLocalBundles(): List<DrnBundleMeta> = localBundleMetas

    fun getBundleVersionMap(): ConcurrentHashMap<String, CopyOnWriteArrayList<String>> = bundleVersionMap

    /**
     * 根据 meta 列表，建立 bundleName -> List<version> 的映射关系
     */
    private fun buildVersionMap(
        metaList: CopyOnWriteArrayList<DrnBundleMeta>
    ): ConcurrentHashMap<String, CopyOnWriteArrayList<String>> {
        val versionMap = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()
        for (meta in metaList) {
            if (!versionMap.containsKey(meta.name)) {
                versionMap[meta.name] = CopyOnWriteArrayList()
            }
            versionMap[meta.name]?.add(meta.version)
        }
        return versionMap
    }

    // 根据本地 meta 列表重建版本映射
    fun rebuildBundleVersionMap() {
        // Assigns a fresh map, so a map obtained earlier from getBundleVersionMap is no longer
        // updated.
        bundleVersionMap = buildVersionMap(localBundleMetas)
    }

    // 加载本地bundle
    fun reloadLocalBundles() {
        val bundleRoot = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        // The scan must finish before the rebuild, because rebuildBundleVersionMap reads the field
        // this line sets.
        localBundleMetas = scanBundleMetas(bundleRoot)
        rebuildBundleVersionMap()
    }
    
    // 选出最大的版本即可
    fun getMaxVersion(bundleName: String): String {
        // The empty string means no candidate yet; it is also the result when the bundle has no
        // known versions. Example: [1.2, 1.10, 1.9] gives 1.10, because compareVersions compares
        // parts as numbers, not text.
        var maxVersion = ""
        getBundleVersions(bundleName).forEach {
            if (maxVersion.isEmpty() || compareVersions(it, maxVersion) > 0) {
                maxVersion = it
            }
        }
        return maxVersion
    }

    fun getBundleVersions(bundleName: String): List<String> {
        if (bundleVersionMap.isEmpty()) {
            return emptyList()
        }
        // Linear search by key; returns the stored list itself, so later adds and removes show
        // through it.
        for ((key, value) in bundleVersionMap) {
            if (key == bundleName) {
                return value
            }
        }
        return emptyList()
    }

    /**
     * 比较版本号的函数
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 如果 version1 比 version2 大，返回正数；如果 version1 比 version2 小，返回负数；如果相等，返回0
     */
    private fun compareVersions(version1: String, version2: String): Int {
        // 将版本号分割成数字数组
        val v1 = version1.split(".").mapNotNull { it.toIntOrNull() }
        // Parts that are not plain integers are dropped. Example: 1.0-beta splits into [1, 0-beta]
        // and becomes [1], which then compares equal to 1.
        val v2 = version2.split(".").mapNotNull { it.toIntOrNull() }

        // Only the parts both versions have are compared pairwise; any remaining parts are settled
        // by length below.
        val maxLength = minOf(v1.size, v2.size) // 获取较短版本号的长度

        for (i in 0 until maxLength) {
            // 如果当前部分 v1 小于 v2，返回负数
            if (v1[i] < v2[i]) return -1
            // 如果当前部分 v1 大于 v2，返回正数
            if (v1[i] > v2[i]) return 1
        }

        // 如果前面的部分都相等，则根据版本长度进行最终判断
        if (v1.size < v2.size) return -1
        // Example: 1.2 against 1.2.0 gives [1, 2] and [1, 2, 0], equal prefix, so 1.2.0 counts as
        // newer even though its extra part is zero.
        if (v1.size > v2.size) return 1

        // 如果完全相等，返回0
        return 0
    }

    private fun buildVersionInfos(
        metaList: List<DrnBundleMeta>,
        refBundleMeta: DrnBundleMeta
    ): MutableList<BundleVersionInfo> {
        // Every installed meta sharing the reference name becomes one entry, carrying that
        // version's own last-use time.
        val bundleMetaList = metaList.filter {
            it.name == refBundleMeta.name
        }
        val versionList = mutableListOf<BundleVersionInfo>()
        for (meta in bundleMetaList) {
            val versionInfo = BundleVersionInfo()
            versionInfo.bundleVersion = meta.version
            versionInfo.buildVersion = meta.buildMeta.buildVersion
            versionInfo.lastUseTime = BundleCleaner.getLastUseTime(meta.name, meta.version)
            versionList.add(versionInfo)
        }
        return versionList
    }

    fun buildBundleInfoRequests(
        data: List<DrnBundleMeta>
    ): MutableList<BundleInfoRequest> {
        // One request per distinct name in data, and the first occurrence wins. The version list
        // always comes from localBundleMetas, not from data.
        val bundleInfoList = mutableListOf<BundleInfoRequest>()
        for (meta in data) {
            // The name list is rebuilt on every pass, so the work grows with the square of the
            // input size.
            val nameList = bundleInfoList.map {
                it.bundleName
            }
            if (nameList.contains(meta.name)) {
                // 这个是重复的，不需要再添加
                LogUtils.i("BundleInfoRequest, bundleName = ${meta.name}, 这个是重复的，不需要再添加")
                continue
            }
            val bundleInfoRequest = BundleInfoRequest()
            bundleInfoRequest.bundleName = meta.name
            // Uses the name-only last-use lookup, unlike the per-version lookup in
            // buildVersionInfos.
            bundleInfoRequest.lastUseTime = BundleCleaner.getLastUseTime(meta.name)
            val bundleVersionInfoList = buildVersionInfos(localBundleMetas, meta)
            bundleInfoRequest.bundleVersionList = bundleVersionInfoList
            bundleInfoRequest.launchFallbackMinVersion = MinVersionHelper.getMinVersion(meta.name)
            bundleInfoList.add(bundleInfoRequest)
        }
        return bundleInfoList
    }

    // 判断是否包含指定bundleName的bundle
    fun hasBundle(bundleName: String, bundleVersion: String = ""): Boolean {
        if (localBundleMetas.isEmpty()) {
            return false
        }
        // An empty version means any installed version of that name counts.
        val list = if (bundleVersion.isEmpty()) {
            localBundleMetas.filter {
                it.name == bundleName
            }
        } else {
            localBundleMetas.filter {
                it.name == bundleName && it.version == bundleVersion
            }
        }
        return list.isNotEmpty()
    }

    /**
     * 根据 bundleName + bundleVersion + buildVersion 判断是否含有指定 bundle
     */
    fun hasBundleWithBuild(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long
    ): Boolean = localBundleMetas.any {
        it.name == bundleName && it.version == bundleVersion && it.buildMeta.buildVersion == buildVersion
    }

    fun findBundleMeta(
        bundleName: String,
        bundleVersion: String,
        buildVersion: Long = 0
    ): DrnBundleMeta? = localBundleMetas.firstOrNull {
        // A buildVersion of zero or less ignores the build and returns the first name-and-version
        // match in list order.
        if (buildVersion > 0) {
            it.name == bundleName && it.version == bundleVersion && it.buildMeta.buildVersion == buildVersion
        } else {
            it.name == bundleName && it.version == bundleVersion
        }
    }

    fun addLocalBundle(bundleName: String, bundleVersion: String) {
        // bundleSource 目录下，第一个是名称，第二个是版本号
        val bundleRoot = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        // Same name/version/meta.json layout that scanBundleMetas walks.
        val targetDirPath = "$bundleRoot/$bundleName/$bundleVersion/meta.json"
        val metaBean = MetaParser.parseMetaFile(targetDirPath)
        // If meta.json is missing or fails to parse, neither the list nor the map changes.
        metaBean?.let {
            // 添加前，删除旧的版本
            if (hasBundle(bundleName, bundleVersion)) {
                // Only the first entry with the same name and version is removed before the new
                // one is added.
                val oldMeta =
                    localBundleMetas.firstOrNull { meta ->
                        meta.name == bundleName && meta.version == bundleVersion
                    }
                oldMeta?.let { localBundleMetas.remove(oldMeta) }
            }
            // 添加新的版本
            localBundleMetas.add(metaBean)
            LogUtils.i(TAG, "$bundleName@$bundleVersion 已经更新到本地列表")
            // 重新添加新的版本
            addBundleVersion(bundleName, bundleVersion)
        }
    }

    // 移除指定bundle
    fun removeBundle(bundleName: String, bundleVersion: String = "") {
        // An empty version drops every version and the whole map key; a single-version removal can
        // leave an empty list under the name, for which getMaxVersion returns the empty string.
        if (bundleVersion.isEmpty()) {
            localBundleMetas.removeAll { it.name == bundleName }
            bundleVersionMap.remove(bundleName)
        } else {
            localBundleMetas.removeAll { it.name == bundleName && it.version == bundleVersion }
            bundleVersionMap[bundleName]?.remove(bundleVersion)
        }
    }

    // 扫描bundle
    private fun scanBundleMetas(bundlePath: String): CopyOnWriteArrayList<DrnBundleMeta> {
        // bundleSource 目录下，第一个是名称，第二个是版本号
        val bundleSourceFile = File(bundlePath)
        val bundleMetaList = CopyOnWriteArrayList<DrnBundleMeta>()
        if (bundleSourceFile.exists() && bundleSourceFile.isDirectory) {
            // listFiles returns null when the directory cannot be read; that level is then
            // skipped.
            bundleSourceFile.listFiles()?.forEach { nameFile ->
                if (nameFile.isDirectory) {
                    // bundleSource 目录下，第一个是名称，第二个是版本号
                    nameFile.listFiles()?.forEach versionList@{ versionFile ->
                        if (versionFile.isDirectory) {
                            val targetDirPath = "${versionFile.absolutePath}/meta.json"
                            // A version whose meta.json is missing or unreadable is skipped; its
                            // siblings are still scanned.
                            val bundleMetaBean = MetaParser.parseMetaFile(targetDirPath) ?: return@versionList
                            bundleMetaList.add(bundleMetaBean)
                        }
                    }
                }
            }
        }
        return bundleMetaList
    }

    fun checkSourceRnVersion(bundleName: String, bundleVersion: String): Boolean {
        val metaSourceRnVersion = MetaParser.getSourceRnVersion(bundleName, bundleVersion)
        val engineSourceRnVersion = DRNBundleManager.engineSourceRNVersion
        LogUtils.i(
            "checkSourceRnVersion, metaSourceRnVersion=$metaSourceRnVersion, engineSourceRnVersion=$engineSourceRnVersion"
        )

        // Plain string prefix test. Example: meta 0.74.3 matches engine 0.74, and also engine 0.7.
        // A meta that cannot be read falls back to the fixed version in
        // MetaParser.getSourceRnVersion.
        return metaSourceRnVersion.startsWith(engineSourceRnVersion)
    }

    fun addBundleVersion(bundleName: String, bundleVersion: String) {
        if (!bundleVersionMap.containsKey(bundleName)) {
            bundleVersionMap[bundleName] = CopyOnWriteArrayList()
        }
        if (bundleVersionMap[bundleName]?.contains(bundleVersion) != true) {
            bundleVersionMap[bundleName]?.add(bundleVersion)
        }
    }

    /**
     * 判断指定 sub 包是否已经下载到本地（bundle 主版本存在 + sub 包目录路径非空）。
     */
    fun hasLocalSubBundle(
        bundleName: String,
        bundleVersion: String,
        subName: String
    ): Boolean {
        // Called without a build version, so any build of this name and version matches.
        val meta = findBundleMeta(bundleName, bundleVersion)
        if (meta == null) {
            LogUtils.e("hasLocalSubBundle", "没有找到主包$bundleName@$bundleVersion")
            return false
        }
        val bundleRoot = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        val subMeta = meta.subPackages.firstOrNull { it.name == subName }
        if (subMeta == null) {
            LogUtils.e("hasLocalSubBundle", "meta无子包信息, $bundleName@$bundleVersion, sub=$subName")
            return false
        }
        // 有 packageHash 时按 hash 目录查找，否则按版本目录查找
        val packageHash = subMeta.packageHash
        // The directory is keyed by the package hash when the meta has one, otherwise by the
        // bundle version.
        val absDir = if (!packageHash.isNullOrEmpty()) {
            SubPackagePathUtil.buildSubPackagePath(bundleRoot, bundleName, subName, packageHash)
        } else {
            SubPackagePathUtil.buildBundleSubPackagePath(
                bundleRoot, bundleName, bundleVersion, subName
            )
        }
        // A directory that exists but is empty counts as not downloaded.
        val has = File(absDir).isNonEmptyDirectory()
        LogUtils.i(
            "hasLocalSubBundle",
            "sub=$subName, packageHash=$packageHash, path=$absDir, has=$has"
        )
        return has
    }

    /**
     * 从本地 meta 列表中查找指定 sub 包 meta。
     */
    fun findSubPackageMeta(
        bundleName: String,
        bundleVersion: String,
        subName: String
    ): DRNSubPackageMeta? {
        val meta = findBundleMeta(bundleName, bundleVersion)
        if (meta == null) {
            LogUtils.e("getLocalSubBundle", "没有找到主包$bundleName@$bundleVersion")
            return null
        }
        // Reads the in-memory meta only; unlike hasLocalSubBundle, it does not check the disk.
        return meta.subPackages.firstOrNull { it.name == subName }
    }
}
