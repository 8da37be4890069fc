/*
 * Names the sub-packages wanted for one bundle version and build; inherits from BaseRequest.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class SubPackageRequest(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var buildVersion: Long = 0,
    var subPackages: List<String> = mutableListOf()
) : BaseRequest() {
}
