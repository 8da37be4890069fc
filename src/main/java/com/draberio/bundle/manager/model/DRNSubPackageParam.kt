/*
 * Identifies a sub-package within a bundle version; only buildVersion has a default (zero), so the
 * other three must be given.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class DRNSubPackageParam(
    var bundleName: String,
    var bundleVersion: String,
    var buildVersion: Long = 0,
    var subPackageName: String
)
