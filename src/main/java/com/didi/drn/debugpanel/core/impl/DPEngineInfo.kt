/*
 * A plain record of one engine's name, bundle, version and reuse state.
 */
package com.didi.drn.debugpanel.core.impl

import androidx.annotation.Keep

@Keep
data class DPEngineInfo(
    var engineName: String = "",
    var bundleName: String = "",
    var bundleVersion: String = "",
    var engineReuseState: Int = 0
)
