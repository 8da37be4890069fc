package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * A module of another bundle that a bundle needs; absolutePath is where that module's file lies
 * once the other bundle is on the device.
 */
@Keep
data class Dependency(
    var bundleName: String = "",
    var moduleName: String = "",
    var version: String = "",
    var absolutePath: String = ""
)
