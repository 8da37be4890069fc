/*
 * Reply for one bundle version and build; subPackageList defaults to null, not empty.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class SubPackageResponse(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var buildVersion: Long = 0,
    var subPackageList: List<SubPackageInfo>? = null
) {
}
