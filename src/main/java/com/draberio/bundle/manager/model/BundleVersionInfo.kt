package com.draberio.bundle.manager.model

import androidx.annotation.Keep

/**
 *
 * @param bundleVersion 版本
 * @param buildVersion 客户端版本号
 * @param lastUseTime 上次使用时间
 */
@Keep
data class BundleVersionInfo (
    var bundleVersion: String = "",
    var buildVersion: Long = -1L,
    var lastUseTime: Long = -1L
)
