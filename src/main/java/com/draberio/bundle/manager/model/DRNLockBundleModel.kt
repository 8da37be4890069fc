/*
 * Names a bundle and version; frozenBuild stays null unless set.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class DRNLockBundleModel(
    var name: String = "",
    var version: String = "",
    var frozenBuild: Long? = null
)
