package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * One local bundle in a batch query: its versions on the device and when it was last used.
 */
@Keep
data class BundleInfoRequest(
    var bundleName: String = "",
    var lastUseTime: Long = -1L,
    var bundleVersionList: List<BundleVersionInfo> = emptyList(),
    var launchFallbackMinVersion: String = ""
)
