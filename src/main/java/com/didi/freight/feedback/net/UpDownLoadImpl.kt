/*
 * Queues one UploadTask per path on this instance's single-thread executor, so its tasks run one
 * at a time in submission order; a null or empty list fails immediately.
 */
package com.didi.freight.feedback.net

import com.didi.freight.feedback.net.task.UploadTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class UpDownLoadImpl : UpDownLoadApi {
    /**
     * Each instance owns its executor, and uploadPhoto creates a new instance on every call.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun uploadFiles(paths: List<String>?, url: String?, callback: UpDownLoadCallback?) {}

    override fun downloadFiles(paths: List<String>?, callback: UpDownLoadCallback) {
        if (paths == null || paths.size <= 0) {
            callback.onUploadFailed("", "")
            return
        }
        for (path in paths) {
            executor.submit(UploadTask(path, callback))
        }
    }
}
