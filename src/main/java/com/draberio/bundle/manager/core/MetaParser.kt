/*
 * Reads meta.json files from the download directory (root/name/version/meta.json) into
 * DrnBundleMeta objects and turns the relative paths they store into absolute ones. loadBundleMeta
 * picks a version, defaulting to the highest installed one via LocalBundleManager, parses a fresh
 * meta and sets absolute paths for dependencies, modules and fonts. getSubPackageMeta does the
 * same for one sub-package, but only after LocalBundleManager confirms its directory is on disk.
 * That path changes the meta object held in LocalBundleManager's list, whereas loadBundleMeta
 * works on newly parsed objects each call.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.utils.SubPackagePathUtil
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DrnBundleMeta
import com.draberio.bundle.manager.util.LogUtils
import com.google.gson.Gson
import java.io.File

/**
 * 元数据文件解析工具类
 *
 * 功能：
 * 1. 解析meta.json文件，转换为DrnBundleMeta对象
 * 2. 从本地路径读取并解析bundle的元信息
 */
object MetaParser {

    fun getSubPackageMeta(
        bundleName: String,
        bundleVersion: String = "",
        subPackage: String,
        local: Boolean = false,
    ): DRNSubPackageMeta? {
        val bundleRoot = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        val localSubBundle =
            LocalBundleManager.hasLocalSubBundle(bundleName, bundleVersion, subPackage)
        // False when the main meta, the sub entry, or a non-empty sub directory is missing; null
        // is then returned even if the meta lists the sub-package.
        if (localSubBundle) {
            val subPackageMeta =
                LocalBundleManager.findSubPackageMeta(
                    bundleName,
                    bundleVersion,
                    subPackage,
                )
            // 重新构建绝对路径：sub 包目录 + meta 中的相对路径
            if (subPackageMeta != null && subPackageMeta.absolutePath.isEmpty()) {
                val packageHash = subPackageMeta.packageHash
                val absSubPath = if (!packageHash.isNullOrEmpty()) {
                    SubPackagePathUtil.buildSubPackagePath(
                        bundleRoot,
                        bundleName,
                        subPackage,
                        packageHash
                    )
                } else {
                    SubPackagePathUtil.buildBundleSubPackagePath(
                        bundleRoot, bundleName, bundleVersion, subPackage
                    )
                }
                // Example: a sub directory root/x/sub with meta path index.bundle gives
                // root/x/sub/index.bundle.
                val fullPath = "$absSubPath/${subPackageMeta.path}"
                subPackageMeta.absolutePath = fullPath
                subPackageMeta.isLocal = local
                LogUtils.i("getSubPackageResult", "sub=$subPackage, absolutePath=$fullPath")
            }
            return subPackageMeta
        } else {
            return null
        }
    }


    /**
     * 解析元数据文件
     *
     * @param filePath 元数据文件路径
     * @return 解析后的DrnBundleMeta对象，如果解析失败则返回null
     */
    fun parseMetaFile(filePath: String): DrnBundleMeta? {
        var bundleMeta: DrnBundleMeta? = null
        val file = File(filePath)
        // A missing file yields null without logging; read, Gson or parse errors are caught and
        // also yield null.
        if (file.exists() && file.isFile) {
            try {
                val fileContent = file.readText()
                val meta = Gson().fromJson(fileContent, DrnBundleMeta::class.java)
                // Gson fills the declared fields first, then the meta's own parse step gets the
                // raw text.
                meta.parse(fileContent)
                bundleMeta = meta
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("convertMetaJsonToBean, filePath, e = ${e.message}")
            }
        }
        return bundleMeta
    }

    /**
     * 读取bundle的meta信息
     *
     * @param bundleName bundle名称
     * @param bundleVersion bundle版本
     * @return 对应的DrnBundleMeta对象，如果找不到则返回null
     */
    fun readBundleMeta(bundleName: String, bundleVersion: String): DrnBundleMeta? {
        // bundle代码包目录
        val currentExtractDir = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        val targetDirPath =
            "$currentExtractDir/$bundleName/$bundleVersion/meta.json"
        return parseMetaFile(targetDirPath)
    }

    fun loadBundleMeta(bundleName: String, bundleVersion: String = "", local: Boolean = false): DrnBundleMeta? {
        val currentVersion = bundleVersion.ifEmpty { LocalBundleManager.getMaxVersion(bundleName) }
        val bundleRoot = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
        // main meta 读取
        val metaFilePath = "$bundleRoot/$bundleName/$currentVersion/meta.json"
        val mainMeta = parseMetaFile(metaFilePath)
        if (mainMeta == null) {
            LogUtils.e("mainMeta == null, metaFilePath = $metaFilePath")
            return null
        }
        //回填依赖模块文件路径
        mainMeta.dependencies.forEach {
            // Each dependency is resolved against its own name and version directory, and the
            // module is matched by moduleName. Failures are only logged: that dependency's
            // absolutePath is left as it was and loading continues.
            val depMetaFilePath = "$bundleRoot/${it.bundleName}/${it.version}/meta.json"
            val subMeta = parseMetaFile(depMetaFilePath)
            if (subMeta != null) {
                val subModule = subMeta.moduleMap.firstOrNull { module ->
                    module.name == it.moduleName
                }
                // 这只是一个判断一下subModule?.path，防止它为空导致崩溃
                if (!subModule?.path.isNullOrEmpty()) {
                    // Built from the parsed meta's name and version. Example: dependency b at 2.0
                    // with module path index.js gives root/b/2.0/index.js.
                    it.absolutePath = "$bundleRoot/${subMeta.name}/${subMeta.version}/${subModule?.path}"
                } else {
                    LogUtils.e("${subMeta.name}, subModule?.path.isNullOrEmpty()")
                }
            } else {
                LogUtils.e("subMeta == null, depMetaFilePath = $depMetaFilePath")
            }
        }
        mainMeta.moduleMap.forEach {
            // Module and font paths are overwritten on every call, always under the main bundle's
            // own version directory.
            val fullPath = "$bundleRoot/${mainMeta.name}/${mainMeta.version}/${it.path}"
            it.absolutePath = fullPath
        }
        mainMeta.fonts.forEach { font ->
            font.absolutePath = "$bundleRoot/${mainMeta.name}/${mainMeta.version}/${font.path}"
        }
        mainMeta.extraInfo.local = local
        return mainMeta
    }

    fun getSourceRnVersion(bundleName: String, bundleVersion: String): String {
        // 兜底版本号
        val FALLBACK_VERSION = "0.74.3"
        val meta = readBundleMeta(bundleName, bundleVersion)
        // The fallback applies when meta.json cannot be read or its build meta has no source
        // version; checkSourceRnVersion then prefix-tests the fallback instead.
        return if (meta != null && meta.buildMeta != null && meta.buildMeta.sourceRNVersion != null) {
            meta.buildMeta.sourceRNVersion!!
        } else {
            FALLBACK_VERSION
        }
    }
}
