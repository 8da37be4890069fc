/*
 * Prunes downloaded sub-package directories, laid out as <download
 * dir>/<bundle>/subPackages/<name>/<hash>, keeping only the name/hash pairs still listed by local
 * versions of the same bundle that have sub-package reuse enabled. cleanAllBundlesOnce collects
 * the distinct local bundle names and runs cleanBundle for each, at most once per process.
 * cleanBundle can also be called alone for one bundle. Both methods log and swallow any exception.
 */
package com.draberio.bundle.manager.core

import com.didi.drn.download.pkg.BundleDownloadManager
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.util.InterfaceVersionUtils
import com.draberio.bundle.manager.util.LogUtils
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal object SubPackageReuseCleaner {

    private val logTag = "SubPackageReuseCleaner"

    private const val subPackagesDirName = "subPackages"

    /**
     * Set before the work starts and never reset, so a run that fails partway is not retried in
     * the same process.
     */
    private val cleanedOnce = AtomicBoolean(false)

    // Deletes <name>/<hash> sub-package directories that no matching local bundle still references.
    fun cleanBundle(bundleName: String) {
        try {
            val readyBundles = LocalBundleManager.getLocalBundles()
                .filter { it.name == bundleName && InterfaceVersionUtils.INSTANCE.isSubPackageReuseEnabled(it) }
            // With no reuse-enabled version of this bundle there is nothing to compare against, so
            // its directories are left untouched rather than wiped.
            if (readyBundles.isEmpty()) {
                return
            }
            val referenced = HashSet<String>()
            readyBundles.forEach { meta ->
                meta.subPackages.forEach { subPackage ->
                    val hash = subPackage.packageHash
                    // A sub-package with a null or empty hash adds no key, so every directory
                    // under its name counts as unreferenced. Example: meta lists a with hash h1,
                    // so subPackages/a/h1 stays and subPackages/a/h0 is deleted.
                    if (!hash.isNullOrEmpty()) {
                        referenced.add("${subPackage.name}/$hash")
                    }
                }
            }
            LogUtils.logInfoWithTag(logTag, "clean $bundleName, 在用分包数=${referenced.size}")

            val downloadDir = BundleDownloadManager.getDownloadDir(DRNBundleManager.context)
            val bundleDir = File("$downloadDir/$bundleName/$subPackagesDirName")
            if (!bundleDir.exists() || !bundleDir.isDirectory) {
                return
            }
            bundleDir.listFiles()?.forEach { nameDir ->
                if (!nameDir.isDirectory) return@forEach
                nameDir.listFiles()?.forEach { hashDir ->
                    if (!hashDir.isDirectory) return@forEach
                    val relative = "${nameDir.name}/${hashDir.name}"
                    if (relative !in referenced) {
                        LogUtils.logInfoWithTag(logTag, "清理未引用分包: $bundleName/$subPackagesDirName/$relative")
                        hashDir.deleteRecursively()
                    }
                }
                // Removes a name directory that the pruning left empty; if listing fails,
                // listFiles returns null and the directory is kept.
                if (nameDir.listFiles()?.isEmpty() == true) {
                    nameDir.delete()
                }
            }
        } catch (e: Exception) {
            LogUtils.logErrorWithTag(logTag, "clean 异常: $bundleName, e=${e.message}")
        }
    }

    fun cleanAllBundlesOnce() {
        if (!cleanedOnce.compareAndSet(false, true)) {
            LogUtils.logInfoWithTag(logTag, "cleanAllBundlesOnce: already executed in this process, skip")
            return
        }
        try {
            // Several versions of one bundle share a name; the set runs cleanBundle once per name,
            // since cleanBundle already checks every version.
            val bundleNames = LocalBundleManager.getLocalBundles().map { it.name }.toSet()
            LogUtils.logInfoWithTag(logTag, "cleanAllBundlesOnce: bundleCount=${bundleNames.size}")
            bundleNames.forEach { cleanBundle(it) }
        } catch (e: Exception) {
            LogUtils.logErrorWithTag(logTag, "cleanAllBundlesOnce 异常: e=${e.message}")
        }
    }
}
