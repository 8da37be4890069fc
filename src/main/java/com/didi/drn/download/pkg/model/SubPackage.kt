/*
 * Mutable record describing one sub-package, with every field defaulting to empty, zero or false.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep

@Keep
data class SubPackage(
    var name:String = "",
    var path:String = "",
    var md5:String = "",
    var urlSource: Int = 0,
    var subPackageReuse: Boolean = false,
    var packageHash:String = "",
)
