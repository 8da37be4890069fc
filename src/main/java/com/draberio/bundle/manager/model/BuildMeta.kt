package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * How a bundle was built (the "buildMeta" of its meta.json).
 */
@Keep
data class BuildMeta(
    var buildVersion: Long = -1,
    var sourceRNVersion: String? = null,
    var interfaceVersion: String? = null
)
