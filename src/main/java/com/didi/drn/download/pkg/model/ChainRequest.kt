/*
 * Mutable inputs for one request: paths, file names, download model and trace context, each
 * defaulted.
 */
package com.didi.drn.download.pkg.model

import android.content.Context
import androidx.annotation.Keep
import com.didi.drn.download.pkg.trace.BundleTraceContext

@Keep
data class ChainRequest(
    var context: Context? = null,
    var rootPath: String = "",
    var zipFileName: String = "",
    var aesZipFileName: String = "",
    var tempFilePath: String = "",
    var suffixName: String = "",

    var isAssetBundle: Boolean = false,
    var downloadModel: DownloadModel = DownloadModel(),
    var traceContext: BundleTraceContext = BundleTraceContext()
)
