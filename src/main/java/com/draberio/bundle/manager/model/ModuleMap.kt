/*
 * A module entry with name, path, absolute path and md5, each empty by default.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class ModuleMap(
        var name: String = "",
        var path: String = "",
        var md5: String = "",
        var absolutePath: String = ""
)
