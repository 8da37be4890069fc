/*
 * Shared helpers for the bundle manager. They parse lock-version strings, compare dotted versions,
 * pick random ints and post toasts on the main thread. They also map several bundle models onto
 * the downloader's DownloadModel. dispatchResult builds a result object with a builder lambda and
 * hands it to a callback.
 */
@file:JvmName("CommonKt")

package com.draberio.bundle.manager.util

import android.widget.Toast
import com.didi.drn.download.pkg.model.DownloadModel
import com.didi.drn.download.pkg.model.SubPackage
import com.didi.drn.download.pkg.utils.getExceptionHandler
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.download.DownloadSource
import com.draberio.bundle.manager.core.loader.impl.SubPackageSource
import com.draberio.bundle.manager.core.loader.model.SubPackageParams
import com.draberio.bundle.manager.model.BundleInfo
import com.draberio.bundle.manager.model.DRNBundleResult
import com.draberio.bundle.manager.model.DRNSubPackageMeta
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.draberio.bundle.manager.model.LocalServerBundle
import com.draberio.bundle.manager.model.SingleBundle
import com.draberio.bundle.manager.model.SubPackageInfo
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun String?.parseLockVersions(): List<String>? {
    val version = this
    return if (!version.isNullOrEmpty()) {
        if (version.contains("@")) {
            version.split("@")
        } else {
            LogUtils.logInfo("getLockVersions, value没有@")
            listOf(version)
        }
    } else {
        LogUtils.logError("getLockVersions, value为空")
        null
    }
}

/**
 * The receiver is the callback. A fresh result is filled by the builder first, so the callback
 * only ever sees the populated object.
 */
fun <T> (DRNBundleResult<T>.() -> Unit).dispatchResult(
    result: DRNBundleResult<T>.() -> Unit
) {
    val data = DRNBundleResult<T>()
    data.result()
    this(data)
}

/**
 * Runs on Dispatchers.Main via GlobalScope, so it may be called from any thread. It returns the
 * Job and uses the application context from DRNBundleManager.
 */
internal fun showShortToastAsync(msg: String) = GlobalScope.launch(Dispatchers.Main + getExceptionHandler()) {
    Toast.makeText(DRNBundleManager.context, msg, Toast.LENGTH_SHORT).show()
}

internal fun showLongToastAsync(msg: String) = GlobalScope.launch(Dispatchers.Main + getExceptionHandler()) {
    Toast.makeText(DRNBundleManager.context, msg, Toast.LENGTH_LONG).show()
}

internal fun String.compareVersions(version2: String): Int {
    val version1 = this
    // 将版本号拆分为数字部分
    val parts1 = version1.split(".").map { it.toInt() }
    val parts2 = version2.split(".").map { it.toInt() }

    // 比较各部分的大小
    val maxLength = maxOf(parts1.size, parts2.size)
    // Missing parts count as 0. "1.2" vs "1.2.0" gives 0, and "1.10" vs "1.9" compares 10 to 9, so
    // it is positive.
    for (i in 0 until maxLength) {
        val p1 = parts1.getOrElse(i) { 0 }
        val p2 = parts2.getOrElse(i) { 0 }
        if (p1 != p2) {
            return p1.compareTo(p2)
        }
    }
    // 如果所有对应的数字都相等，但长度不同，应该返回0
    return 0
}

fun randomInt(min: Int, max: Int): Int {
    // The result lies in [min, max): randomInt(3, 7) yields 3 to 6. max must exceed min, or
    // nextInt throws IllegalArgumentException.
    return Random().nextInt(max - min) + min
}

internal fun BundleInfo.toDownloadModel(downloadSource: DownloadSource): DownloadModel {
    val downloadModel = DownloadModel()
    downloadModel.bundleName = this.bundleName
    downloadModel.bundleVersion = this.bundleVersion
    downloadModel.downloadUrl = this.downloadURL
    downloadModel.md5 = this.md5
    downloadModel.status = this.status
    downloadModel.buildVersion = this.buildVersion
    // Only the source's string value is stored in the model.
    downloadModel.downloadSource = downloadSource.source
    return downloadModel
}

internal fun SingleBundle.toDownloadModel(downloadSource: DownloadSource): DownloadModel {
    val downloadModel = DownloadModel()
    downloadModel.bundleName = this.bundleName
    downloadModel.bundleVersion = this.bundleVersion
    downloadModel.downloadUrl = this.downloadURL
    downloadModel.md5 = this.md5
    downloadModel.status = this.status
    downloadModel.buildVersion = this.buildVersion
    downloadModel.downloadSource = downloadSource.source
    return downloadModel
}

/**
 * status and buildVersion are not copied, so they keep DownloadModel's defaults.
 */
internal fun LocalServerBundle.toDownloadModel(downloadSource: DownloadSource): DownloadModel {
    val downloadModel = DownloadModel()
    downloadModel.bundleName = this.bundleName
    downloadModel.bundleVersion = this.bundleVersion
    downloadModel.downloadUrl = this.downloadURL
    downloadModel.md5 = this.md5
    downloadModel.downloadSource = downloadSource.source
    return downloadModel
}

internal fun SubPackageInfo.toDownloadModel(subPkgDownload: DRNSubPackageMeta, subPackageSource: SubPackageSource, subPackageReuse: Boolean): DownloadModel {
    val downloadModel = DownloadModel()
    downloadModel.bundleName = this.bundleName
    downloadModel.bundleVersion = this.bundleVersion
    downloadModel.downloadUrl = this.downloadURL
    downloadModel.md5 = this.md5
    downloadModel.buildVersion = this.buildVersion
    // Always tagged SubPackage; the subPackageSource argument goes to sub.urlSource instead.
    downloadModel.downloadSource = DownloadSource.SubPackage.source
    val sub = SubPackage()
    sub.name = subPkgDownload.name
    sub.path = subPkgDownload.path
    sub.md5 = subPkgDownload.md5
    sub.urlSource = subPackageSource.source
    sub.subPackageReuse = subPackageReuse
    // A null hash becomes an empty string.
    sub.packageHash = subPkgDownload.packageHash ?: ""
    downloadModel.subPackage = sub
    return downloadModel
}

internal fun SubPackageParams.toSubPackageParam(): DRNSubPackageParam {
    // Arguments are passed by position, so their order must match DRNSubPackageParam's
    // constructor.
    return DRNSubPackageParam(
        this.bundleName, this.bundleVersion, this.buildVersion, this.subPackageName
    )
}
