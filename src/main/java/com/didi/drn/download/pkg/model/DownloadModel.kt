/*
 * Holds the mutable state of one bundle download, from its URL and checksum to its status, source
 * and trace context; computed properties join name, version and an optional sub-package into one
 * name.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep
import com.didi.drn.download.pkg.trace.BundleTraceContext

@Keep
data class DownloadModel(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var downloadUrl: String = "",
    var md5: String = "",
    var buildVersion: Long = -1,
    var status: Int = -1,
    var subPackage: SubPackage? = null,
    var downloadSource: String = "", // 下载来源 [batchUpdate preDownload]
    var traceContext: BundleTraceContext = BundleTraceContext()
) {
    /**
     * True only for "batchUpdate" or "preDownload"; the empty default gives false.
     */
    fun canStagingBySource(): Boolean {
        return downloadSource == "batchUpdate" || downloadSource == "preDownload"
    }
    val bundleAllName: String
        get() {
            return if (isSubPackage) {
                "$bundleName@$bundleVersion@$subPackageName"
            } else {
                "$bundleName@$bundleVersion"
            }
        }

    fun needSubPackageVerifyZipMd5(): Boolean {
        return false
    }

    val subPackageName: String
        get() {
            return if (isSubPackage) subPackage?.name ?: "" else ""
        }

    val isSubPackage: Boolean
        get() {
            return subPackage != null
        }
}
