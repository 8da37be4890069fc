package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * One downloadable build of a bundle in a server reply.
 */
@Keep
data class BundleInfo(
    var bundleName: String = "",
    var bundleVersion: String = "",
    var buildVersion: Long = -1,
    var downloadURL: String = "",
    var md5: String = "",
    var status: Int = -1,
    /** What to do with a local cover bundle: 1 keep it as a cover, 2 remove it. */
    var operation: Int = 0,
    var dependencies: List<BundleInfo>? = null
)
