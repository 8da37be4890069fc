/*
 * Read-only build metadata strings; only buildVersion is mutable, defaulting to -1 until set.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class BuildMeta(
    val buildTime: String = "",
    val builderVersion: String = "",
    val cliVersion: String = "",
    val platform: String = "",
    val rnVersion: String = "",
    var buildVersion: Long = -1
)
