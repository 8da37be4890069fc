/*
 * Mutable download outcome: status code starting at BundleDownloadState.Default, error texts, task
 * id and optional model.
 */
package com.didi.drn.download.pkg.model

import androidx.annotation.Keep
import com.didi.drn.download.pkg.BundleDownloadState

@Keep
data class BundleDownloadResult(
    var code: Int = BundleDownloadState.Default.code,
    var errorTitle: String = "",
    var message: String = "",
    var taskId: String = "",
    var downloadModel: DownloadModel? = null
)
