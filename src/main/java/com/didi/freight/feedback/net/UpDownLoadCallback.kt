/*
 * Upload callback, once per file: progress, then success or failure.
 */
package com.didi.freight.feedback.net

/**
 * 上传结果, 每个文件回调一次
 */
interface UpDownLoadCallback {
    fun onUploadProgress(imgKey: String?, imgUrl: String?, progress: Int)

    fun onUploadSuccess(url: String, imgKey: String, path: String)

    fun onUploadFailed(url: String, path: String)
}
