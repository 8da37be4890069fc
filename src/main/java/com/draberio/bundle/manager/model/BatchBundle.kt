package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * 外层
 */
@Keep
data class BatchBundle(
    val bundleList: List<BatchBundleDetail> = arrayListOf()
)
