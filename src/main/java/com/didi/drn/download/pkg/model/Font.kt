/*
 * Pairs a font's name with its path, both empty by default.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class Font(
    val name: String = "",
    val path: String = ""
)
