/*
 * Describes a sub-package by name, relative and absolute paths and MD5, with local and
 * pre-download flags; only packageHash is nullable.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class DRNSubPackageMeta(
    var name: String = "",
    var path: String = "",
    var md5: String = "",
    var absolutePath: String = "",
    var isLocal: Boolean = false,
    var preDownload: Boolean = false,
    var packageHash: String? = null
)
