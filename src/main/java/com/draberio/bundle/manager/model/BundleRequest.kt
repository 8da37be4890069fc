package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * The batch query of the local bundles.
 */
@Keep
data class BundleRequest(
    var bundleList: List<BundleInfoRequest> = emptyList()
) : BaseRequest()
