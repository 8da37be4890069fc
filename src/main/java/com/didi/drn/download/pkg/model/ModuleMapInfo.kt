/*
 * Links a module's name to its path and md5, all empty by default.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class ModuleMapInfo(
    val md5: String = "",
    val name: String = "",
    val path: String = ""
)
