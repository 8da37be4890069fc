/*
 * Holds one sub-package entry: bundle name, versions, download URL, md5 and package name.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class SubPackageInfo(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var buildVersion: Long = 0,
    var downloadURL: String = "",
    var md5: String = "",
    var packageName: String = "",
) {
}
