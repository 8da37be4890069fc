/*
 * Adds to BaseBundle a download URL, md5, status and forceUpdate codes, and dependencies as a
 * string plus an optional BundleInfo list.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class SingleBundle(
        var downloadURL: String = "",
        var md5: String = "",
        var status: Int = -1,
        var forceUpdate: Int = -1,
        var dependencies: String = "",
        var dependenciesBundleList: List<BundleInfo>? = null
) : BaseBundle()
