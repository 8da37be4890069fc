/*
 * Holds per-bundle timeouts, a 5000 fallback default and a modify time.
 */
package com.draberio.bundle.manager.model

import androidx.annotation.Keep

@Keep
data class RenderTimeout(
        val bundles: List<BundleTimeout>? = null,
        val defaultValue: Int = 5000,
        val modifyTime: Long = 0
)
