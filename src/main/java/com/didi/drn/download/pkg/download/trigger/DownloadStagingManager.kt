/*
 * Keeps bundle downloads deferred until conditions allow, and asks the transfer trigger to
 * re-check those conditions every time one is staged.
 */
package com.didi.drn.download.pkg.download.trigger

import com.didi.drn.download.pkg.BundleDownloadManager
import com.didi.drn.download.pkg.model.DownloadModel
import java.util.concurrent.ConcurrentHashMap

// 需要中转站之后下载的bundle
object DownloadStagingManager {

    val stagedDownloads = ConcurrentHashMap<String, DownloadModel>()

    fun stage(model: DownloadModel) {
        // Staging the same name, version and sub-package again replaces the earlier model.
        val taskId = "${model.bundleName}@${model.bundleVersion}@${model.subPackageName}"
        stagedDownloads[taskId] = model
        BundleDownloadManager.downloadTransferTrigger.onNetworkChanged()
    }

    fun unstage(taskId: String) {
        stagedDownloads.remove(taskId)
    }
}
