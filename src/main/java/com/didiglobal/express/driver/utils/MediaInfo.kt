package com.didiglobal.express.driver.utils

/**
 * 媒体信息
 */
data class MediaInfo(
    val localPath: String?,
    val remotePath: String?
)
