/*
 * Upload or download of file-path lists, reported through a callback.
 */
package com.didi.freight.feedback.net

interface UpDownLoadApi {
    fun uploadFiles(paths: List<String>?, url: String?, callback: UpDownLoadCallback?)

    fun downloadFiles(paths: List<String>?, callback: UpDownLoadCallback)
}
