/*
 * Holds a bundle's metadata: its name, version, biz, build info, and lists of dependencies, fonts
 * and module entries, each empty by default.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class MetaModel(
    val biz: String = "",
    val buildMeta: BuildMeta = BuildMeta(),
    val dependencies: List<Dependency> = emptyList(),
    val fonts: List<Font> = emptyList(),
    val moduleMap: List<ModuleMapInfo> = emptyList(),
    val name: String = "",
    val version: String = ""
)
