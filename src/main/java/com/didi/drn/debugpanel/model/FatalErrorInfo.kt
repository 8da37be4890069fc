package com.didi.drn.debugpanel.model

import androidx.annotation.Keep

/**
 * A fatal page error as the debug panel lists it: the error, the bundle it came from and the SDK
 * version. The field names are the keys the panel's script reads.
 */
@Keep
data class FatalErrorInfo(
    var errorInfo: ErrorInfo? = null,
    var bundleInfo: DRNBundleInfo? = null,
    var drnSdkInfo: DRNSdkInfo? = null
)

@Keep
data class ErrorInfo(
    var sourceType: String = "",
    var title: String = "",
    var message: String = "",
    var stack: List<Any?> = emptyList(),
    var extra: String? = null,
    var timestamp: Long = 0,
    var route: String = ""
)

@Keep
data class DRNBundleInfo(
    var name: String = "",
    var version: String = "",
    var build: Long = -1,
    var moduleName: String = "",
    var local: Int = -1
)

@Keep
data class DRNSdkInfo(
    var version: String = ""
)
