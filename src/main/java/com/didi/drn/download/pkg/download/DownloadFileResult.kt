/*
 * Holds whether a file download succeeded, its error message and its duration.
 */
package com.didi.drn.download.pkg.download

import androidx.annotation.Keep

@Keep
data class DownloadFileResult(
    // 下载是否成功
    var isSuccess: Boolean =  false,
    // 错误信息
    var errorMsg: String =  "",
    var duration: Long = 0
)
