package com.draberio.common.router.model

import androidx.annotation.Keep

/**
 * router params
 * @param originalUri
 * @param naRouterParams
 */
@Keep
data class DRNRouterParam(
    val originalUri: String,
    var naRouterParams: Map<String, Any> ? = null
)
