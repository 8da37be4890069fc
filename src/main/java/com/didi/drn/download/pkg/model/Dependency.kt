/*
 * Identifies a dependency by bundle, module and version, defaulting empty.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class Dependency(
    val bundleName: String = "",
    val moduleName: String = "",
    val version: String = ""
)
