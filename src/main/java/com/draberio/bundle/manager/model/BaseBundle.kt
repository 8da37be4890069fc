package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * The name, version and build of a bundle, as the bundle server reports it.
 */
@Keep
open class BaseBundle(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var buildVersion: Long = -1
)
