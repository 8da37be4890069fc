/*
 * Extends BaseBundle with three string fields, each defaulting to empty.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class LocalServerBundle(
        var downloadURL: String = "",
        var md5: String = "",
        var devBundlePageURL: String = ""
) : BaseBundle()
