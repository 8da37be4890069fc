package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * The render timeout (ms) of one bundle.
 */
@Keep
data class BundleTimeout(
    val bundleName: String = "",
    val value: Int = 0
)
