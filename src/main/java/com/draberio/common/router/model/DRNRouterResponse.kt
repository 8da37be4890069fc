/*
 * Carries a router call's result code, error message and optional React Native map data.
 */
package com.draberio.common.router.model

import androidx.annotation.Keep
import com.facebook.react.bridge.ReadableMap

@Keep
data class DRNRouterResponse(
    var code: Int = -1,
    var errMessage: String = "",
    var data: ReadableMap? = null
)
