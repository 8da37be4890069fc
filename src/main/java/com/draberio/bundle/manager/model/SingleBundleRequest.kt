/*
 * Adds to BaseRequest a bundle name, version, pull source and optional OpenBundleInfo.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class SingleBundleRequest(
        var bundleName: String = "",
        var bundleVersion: String = "",
        var pullSource: Int = 0,
        var openBundleInfo: OpenBundleInfo? = null
) : BaseRequest()
