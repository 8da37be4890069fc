/*
 * Pairs a version string with a build number, defaulting to empty and -1.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class OpenBundleInfo(var bundleVersion: String = "",
                          var buildVersion: Long = -1)
