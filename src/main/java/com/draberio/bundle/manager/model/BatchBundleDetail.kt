package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 * 单个bundle的信息
 */
@Keep
data class BatchBundleDetail(
    /**
     * 包名称
     */
    var bundleName: String = "",
    var launchFallbackMinVersion: String = "",
    /**
     * 单个推荐bundle信息
     */
    var recommendBundle: BundleInfo? = null,

    /**
     * 本地包信息
     */
    var localBundleList: List<BundleInfo>? = null
)
