/*
 * Lets a user pick one image or video from the gallery, uploads it, and reports a
 * SelectedPhotoBean or an error text to an AlbumListener. choosePhotoAndVideo starts an
 * ACTION_PICK through ActivityLauncher, and the result goes through handleResult, parseResultUris
 * and processSelectedUri. That last step turns the first URI into a File, reads its MIME type and
 * sends it to processImageFile or processVideoFile. Both call ImageUploadUtil and turn its result
 * code into onError or onSelected. uploadImage runs the same image path from a file path, and
 * openPreview starts FeedbackPreviewActivity with a bean. The object holds no state between calls.
 */
package com.didi.freight.feedback.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.didi.freight.feedback.FeedbackPreviewActivity
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.net.ImageUploadUtil
import com.didi.freight.feedback.widget.FeedbackToastUtils
import com.didi.freight.feedback.widget.ProcessDialog
import java.io.File

object AlbumUtil {
    private const val TAG = "AlbumUtil"

    /**
     * 选择图片和视频
     */
    fun choosePhotoAndVideo(activity: Activity, callback: AlbumListener) {
        // The temp file's URI is kept as the fallback result when the picker returns no data URI.
        val file: File = ImageUtils.createTempImageFile()
        val uri: Uri = Uri.fromFile(file)
        val intent: Intent = Intent(
            Intent.ACTION_PICK,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        ).apply {
            // The base URI targets images, and this extra also allows videos to be picked.
            putExtra(
                Intent.EXTRA_MIME_TYPES,
                arrayOf("image/*", "video/*")
            )
        }

        // from(activity) always takes the platform fragment path, even for a FragmentActivity.
        ActivityLauncher.from(activity).launch(intent,
            object : ActivityLauncher.Callback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    handleResult(resultCode, data, uri, activity, callback)
                }
            })
    }

    private fun handleResult(
        resultCode: Int, data: Intent?, uri: Uri,
        activity: Activity, listener: AlbumListener?
    ) {
        // A cancelled pick arrives here too, so cancel and failure give the same error.
        if (resultCode != Activity.RESULT_OK) {
            LogUtilFeedback.logTrace(TAG, "处理结果不OK，结果码: $resultCode")
            listener?.onError("选择操作已取消或发生错误")
            return
        }

        val uris = parseResultUris(data, uri)
        if (uris.isNullOrEmpty()) {
            LogUtilFeedback.logWarning(TAG, "无法获取有效的媒体文件")
            listener?.onError("无法获取有效的媒体文件")
            return
        }

        // A null result Intent is replaced by an empty one, so processSelectedUri reads its type
        // from uris[0]. Only the first URI is ever processed.
        processSelectedUri(activity, data ?: Intent(), uris[0], listener)
    }

    private fun parseResultUris(data: Intent?, uri: Uri): Array<Uri?>? {
        // With no data URI the temp file URI is returned, so the array is never empty on this
        // branch.
        return if (data?.data == null) {
            arrayOf<Uri?>(uri)
        } else {
            val dataString = data.dataString
            val clipData = data.clipData

            var uris: Array<Uri?>? = null
            if (clipData != null) {
                uris = arrayOfNulls(clipData.itemCount)
                for (i in 0 until clipData.itemCount) {
                    uris[i] = clipData.getItemAt(i).uri
                }
            }
            // dataString is the data URI as text and is non-null whenever data.data is. So this
            // replaces any clipData array: picking three items gives three entries above and then
            // a one-entry array here.
            if (dataString != null) {
                uris = arrayOf<Uri?>(Uri.parse(dataString))
            }
            uris?.let { LogUtilFeedback.logTrace(TAG, "处理结果: ${it.size}个文件, 内容: $it") }
            uris
        }
    }

    /**
     * 打开视频/图片预览页面
     */
    fun openPreview(activity: Activity, bean: SelectedPhotoBean) {
        LogUtilFeedback.logTrace(TAG, "打开预览页面: $bean")
        val bundle: Bundle = Bundle()
        // The bean travels as a Serializable extra under this key.
        bundle.putSerializable("key_preview_data", bean)
        val intent: Intent = Intent(activity, FeedbackPreviewActivity::class.java)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    private fun processImageFile(activity: Activity, file: File, listener: AlbumListener?) {
        ImageUploadUtil.compressImageAndUpload(
            activity,
            file,
            true,
            object : ImageUploadUtil.UploadPhotoListener {
                override fun onUploadResult(
                    localPath: String?,
                    fileName: String?,
                    remoteUrl: String?,
                    thumbUrl: String?,
                    code: Int?
                ) {
                    // Only code 0 counts as failure, and any other value, null included, is
                    // treated as success. The bean then stores localPath in its third slot, where
                    // the video path stores remoteUrl.
                    if (code == 0) {
                        FeedbackToastUtils.showToastText(
                            activity,
                            "上传失败，请重试"
                        )
                        listener?.onError("上传失败，请重试")
                    } else {
                        val bean = SelectedPhotoBean(
                            localPath,
                            fileName,
                            localPath,
                            thumbUrl,
                            "photo"
                        )
                        LogUtilFeedback.logTrace(TAG, "图片上传成功: $bean")
                        listener?.onSelected(bean)
                    }
                }
            })
    }

    private fun processSelectedUri(
        activity: Activity, data: Intent,
        uri: Uri?, listener: AlbumListener?
    ) {
        if (uri == null) {
            listener?.onError("无法获取有效的媒体文件")
            return
        }

        // The file is resolved before the type check, so it is built even for types rejected
        // below.
        val file = UriUtils.uri2File(activity, uri)
        LogUtilFeedback.logTrace(TAG, "处理文件: ${file.absolutePath}")

        // The type comes from the intent's data uri, or from the uri passed in when it has none.
        val contentType = activity.contentResolver.getType(data.data ?: uri)
        // A null type from the resolver, or any type other than image or video, falls through to
        // the unsupported branch.
        when {
            contentType?.startsWith("image/") == true -> {
                processImageFile(activity, file, listener)
            }

            contentType?.startsWith("video/") == true -> {
                processVideoFile(activity, file, listener)
            }

            else -> {
                LogUtilFeedback.logTrace(TAG, "不支持的媒体类型: $contentType")
                listener?.onError("不支持的媒体类型")
            }
        }
    }

    private fun processVideoFile(activity: Activity, file: File, listener: AlbumListener?) {
        // The progress dialog is shown before the upload starts and is dismissed at the start of
        // every callback, whatever the code.
        val dialog = ProcessDialog(activity).apply { showDialog() }
        val startTime = System.currentTimeMillis()

        ImageUploadUtil.compressVideoAndUpload(
            activity,
            file,
            object : ImageUploadUtil.UploadPhotoListener {
                override fun onUploadResult(
                    localPath: String?,
                    fileName: String?,
                    remoteUrl: String?,
                    thumbUrl: String?,
                    code: Int?
                ) {
                    // Dismissal is posted to the UI thread, and the rest of the callback runs on
                    // the calling thread.
                    UIThreadUtil.getInstance().runOnUiThread {
                        dialog.dismissDialog()
                    }

                    // 0 means upload failure, -1 means the size limit was exceeded, and any other
                    // value, null included, is success. For -1 the message is built by string
                    // concatenation and contains the number 20.
                    when (code) {
                        0 -> {
                            FeedbackToastUtils.showToastText(
                                activity, "上传失败，请重试"
                            )
                            listener?.onError("上传失败，请重试")
                        }
                        -1 -> {
                            FeedbackToastUtils.showToastText(
                                activity, "视频大小限制" + 20 + "M以内"
                            )
                            listener?.onError("视频大小限制" + 20 + "M以内")
                        }
                        else -> {
                            val bean = SelectedPhotoBean(
                                localPath, fileName, remoteUrl, thumbUrl, "video"
                            )
                            // Measured from just after the dialog is shown until the upload
                            // callback, so it covers compression and upload together.
                            val duration = System.currentTimeMillis() - startTime
                            LogUtilFeedback.logTrace(TAG, "视频上传成功: $bean")
                            LogUtilFeedback.logTrace(TAG, "视频处理总耗时: ${duration}ms")
                            listener?.onSelected(bean)
                        }
                    }
                }
            })
    }

    /**
     * 上传图片
     */
    fun uploadImage(activity: Activity, localPath: String, listener: AlbumListener?) {
        // isBlank rejects empty and whitespace-only paths before any file access.
        if (localPath.isBlank()) {
            LogUtilFeedback.logWarning(TAG, "上传图片失败：本地路径为空")
            listener?.onError("图片路径无效")
            return
        }

        val file = File(localPath)
        // A directory or missing path is rejected here, so ImageUploadUtil only ever receives an
        // existing regular file.
        if (!file.exists() || !file.isFile) {
            LogUtilFeedback.logWarning(TAG, "上传图片失败：文件不存在 - $localPath")
            listener?.onError("图片文件不存在")
            return
        }

        LogUtilFeedback.logTrace(TAG, "开始上传图片: $localPath")

        ImageUploadUtil.compressImageAndUpload(
            activity,
            file,
            true,
            object : ImageUploadUtil.UploadPhotoListener {
                // These parameters shadow the outer localPath, so the bean below uses the path
                // reported by the upload callback, not the one passed in.
                override fun onUploadResult(
                    localPath: String?,
                    fileName: String?,
                    remoteUrl: String?,
                    thumbUrl: String?,
                    code: Int?
                ) {
                    // Same result mapping as processImageFile: only 0 is failure.
                    if (code == 0) {
                        FeedbackToastUtils.showToastText(
                            activity,
                            "上传失败，请重试"
                        )
                        listener?.onError("上传失败，请重试")
                    } else {
                        val bean = SelectedPhotoBean(
                            localPath, fileName, localPath, thumbUrl, "photo"
                        )
                        LogUtilFeedback.logTrace(TAG, "图片上传成功: $bean")
                        listener?.onSelected(bean)
                    }
                }
            })
    }
}
