/*
 * Open base for router models, holding two optional payload maps that default to null.
 */
package com.draberio.common.router.model

import androidx.annotation.Keep
import com.facebook.react.bridge.ReadableMap

@Keep
open class DRNRouterDataBaseInfo(
    open var data: ReadableMap? = null,
    open var extInfo: ReadableMap? = null
)
