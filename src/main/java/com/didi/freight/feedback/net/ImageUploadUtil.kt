/*
 * Compresses a picked image or video, uploads the result and reports a single status code per
 * outcome through UploadPhotoListener.onUploadResult. Images go through the Luban builder chain;
 * its success callback may save the compressed file to the media store after a delay and then
 * calls uploadPhoto. Videos are size-checked, then compressed on DDThreadPool; the progress lambda
 * checks the output size, grabs a first frame as a jpeg cover and calls uploadPhoto. uploadPhoto
 * hands the paths to UpDownLoadImpl.downloadFiles and posts each success or failure to the UI
 * thread. Most early failures also reach the listener through UIThreadUtil, with null paths.
 */
package com.didi.freight.feedback.net

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.didi.freight.feedback.util.DDThreadPool
import com.didi.freight.feedback.util.FeedbackOmegaUtil
import com.didi.freight.feedback.util.FileUtil
import com.didi.freight.feedback.util.ImageUtils
import com.didi.freight.feedback.util.LogUtilFeedback
import com.didi.freight.feedback.util.UIThreadUtil
import com.didi.freight.feedback.widget.FeedbackToastUtils
import com.hw.videoprocessor.VideoProcessor
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * 上传图片工具类
 */
object ImageUploadUtil {
    /**
     * The trailing spaces keep the tag apart from the message when it is concatenated, as in the
     * logDebug call inside compressVideo.
     */
    const val TAG = "ImageUploadUtil  "

    /**
     * These codes are the result argument of onUploadResult; -1 is sent both when the source video
     * is over 80,000,000 bytes and when the compressed video is over 20,000,000 bytes, so
     * listeners cannot tell the two apart.
     */
    const val UPLOAD_FAILED = 0
    const val UPLOAD_SUCCESS = 1
    const val UPLOAD_FAILED_SIZE_LARGE = -1
    /**
     * Decimal megabyte, not 1,048,576; the integer divisions in the logs truncate, e.g. 25,500,000
     * / ONE_M logs as 25.
     */
    const val ONE_M = 1000_000L

    /**
     * Counted in ONE_M units: 20 × 1,000,000 = 20,000,000 bytes; an output of 20,000,001 bytes is
     * rejected.
     */
    const val MAX_VIDEO_SIZE_M = 20L
    /**
     * One flag shared by every call on this object. It is reset before each video job; each job
     * tracks its own completion locally, so later 100% callbacks of that job do not upload again.
     */
    private var compressFinished = false

    /**
     * 上传结果回调
     */
    interface UploadPhotoListener {
        /**
         * 结果回调
         *
         * @param originPath 上传的本地文件path
         * @param url        服务器返回的url
         * @param coverPath  封面或原始图片路径
         * @param imgKey     服务器返回的key
         * @param result     上传结果
         */
        fun onUploadResult(originPath: String?, url: String?, coverPath: String?,
                           imgKey: String?, result: Int?)
    }

    // 避免gif图片上传的时候被压缩了
    private fun isNotGif(path: String?): Boolean {
        // True only for a non-empty path not ending in ".gif" in any letter case: "a.GIF" gives
        // false, and so do null or "". The !! cannot throw because isEmpty has already ruled out
        // null.
        return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
    }

    /**
     * Same payload as notifyUploadTooLarge; called only for a source video over 80,000,000 bytes.
     */
    private fun notifyOriginalTooLarge(photoListener: UploadPhotoListener?) {
        photoListener?.onUploadResult(null, null, null, null, UPLOAD_FAILED_SIZE_LARGE)
    }

    /**
     * 压缩视频
     */
    private fun compressVideo(context: Context, originalFilePath: String, outVideoPath: String, sourceFileSize: Long, startTime: Long,
                      outCoverPath: String, mPhotoListener: UploadPhotoListener?) {
        try {
            // Start event with ac=0; its pair, ac=1 with result=1, is sent only on the first
            // progress callback that reaches 100, not from the catch block.
            FeedbackOmegaUtil.trackEvent("tech_freight_video_compress", hashMapOf<String, Any>(
                "ac" to 0
            ))
            // A local captured by the progress lambda, so each compressVideo call has its own flag
            // and two jobs running at once cannot block each other.
            var jobFinished = false
            VideoProcessor.f(context)
                    // 1. 视频来源:输入路径
                    .x(originalFilePath)
                    // 2. 视频输出路径
                    .A(outVideoPath)
                    // 3. 传入原始视频码率的三分之一
                    .p(FileUtil.getVideoDuration(originalFilePath) / 3)
                    // 4. 视频压缩/裁剪进度回调
                    .C { progress ->
                        run {
                            // Acts only when progress × 100 truncates to exactly 100: 0.995 gives
                            // 99 and is skipped, 1.0 gives 100 and proceeds, 1.01 gives 101 and is
                            // also skipped.
                            if ((progress * 100).toInt() == 100 && !jobFinished) {
                                jobFinished = true
                                LogUtilFeedback.logTrace(TAG, "视频压缩完成:" + outVideoPath)
                                val outVideoSize: Long = FileUtil.getFileSize(outVideoPath)
                                // 这个出来的只会是M
                                LogUtilFeedback.logTrace(TAG, "压缩前后大小:" + (sourceFileSize / ONE_M) + " / " + (outVideoSize / ONE_M) + "m, " +
                                        "\t" + " 压缩比例:" + (outVideoSize.toDouble() / sourceFileSize) + "\t" + " 压缩耗时:" + (System.currentTimeMillis() - startTime))
                                FeedbackOmegaUtil.trackEvent("tech_freight_video_compress", hashMapOf<String, Any>(
                                    "ac" to 1,
                                    "result" to 1
                                ))
                                // Compares the compressed output, not the source, with 20,000,000
                                // bytes; the warning below logs the original's size instead.
                                if (outVideoSize > MAX_VIDEO_SIZE_M * ONE_M) {
                                    LogUtilFeedback.logWarning(TAG, "上传尺寸过大, 不允许上传: " + "大小为:" + (FileUtil.getFileSize(originalFilePath) / ONE_M) + "M")
                                    UIThreadUtil.getInstance().runOnUiThread { notifyUploadTooLarge(mPhotoListener) }
                                    // This leaves only the progress lambda. jobFinished stays
                                    // true, so later callbacks of this job do nothing.
                                    return@C
                                }
                                val frameStartTime = System.currentTimeMillis()
                                // The cover frame is read from the original file, not from the
                                // compressed output.
                                val bitmap = FileUtil.getVideoFrame(originalFilePath)
                                if (bitmap != null) {
                                    LogUtilFeedback.logTrace(TAG, "得到的bitmap大小:" + bitmap.byteCount)
                                } else {
                                    LogUtilFeedback.logDebug(TAG + "得到的bitmap为null ")
                                }
                                // When no frame could be read, coverPath is null and the upload
                                // still goes ahead without a cover.
                                val coverPath = if (bitmap != null) FileUtil.saveBitmapAsJpeg(bitmap, outCoverPath) else null
                                LogUtilFeedback.logTrace(TAG, "缩略图完成, 具体path是: " + coverPath + "\t " + "截取首祯耗时: " + (System.currentTimeMillis() - frameStartTime))
                                // The compressed video is uploaded, and the saved first-frame jpeg,
                                // if any, is passed as coverPath.
                                uploadPhoto(listOf(outVideoPath), coverPath, mPhotoListener)
                            }
                        }
                    }
                    .B()


        } catch (e: Exception) {
            // Catches exceptions thrown by the calls inside this try block; the listener then
            // receives UPLOAD_FAILED with null paths on the UI thread.
            e.printStackTrace()
            UIThreadUtil.getInstance().runOnUiThread { notifyCompressFailed(mPhotoListener) }
        }

    }

    private fun notifyUploadTooLarge(mPhotoListener: UploadPhotoListener?) {
        mPhotoListener?.onUploadResult(null, null, null, null, UPLOAD_FAILED_SIZE_LARGE)
    }

    /**
     * Same payload as notifyErrorFailed; used when a compressed file is missing or empty and when
     * compressVideo throws.
     */
    private fun notifyCompressFailed(mPhotoListener: UploadPhotoListener?) {
        mPhotoListener?.onUploadResult(null, null, null, null, UPLOAD_FAILED)
    }

    /**
     * Runs on the UI thread through postSavePhoto; a failure shows a toast but sends nothing to
     * the listener, so the upload result does not depend on it.
     */
    private fun savePhotoToMedia(context: Context, path: String) {
        if (ImageUtils.saveImageToMedia(context, path)) {
            LogUtilFeedback.logTrace(TAG, " takePhoto savePhotoToMedia success ")
        } else {
            LogUtilFeedback.logWarning(TAG, " takePhoto savePhotoToMedia error ")
            FeedbackToastUtils.showToastText(context, "保存失败，请重试")
        }
    }

    /**
     * Called from Luban's onError; it gives the listener the same UPLOAD_FAILED payload as
     * notifyCompressFailed.
     */
    private fun notifyErrorFailed(mPhotoListener: UploadPhotoListener?) {
        mPhotoListener?.onUploadResult(null, null, null, null, UPLOAD_FAILED)
    }

    /**
     * luban 压缩图片并上传
     *
     * @param context        上下文
     * @param targetFile     原始图片文件
     * @param fromCamera     是否拍照得到的图片
     * @param mPhotoListener 结果回调
     */
    fun compressImageAndUpload(context: Context, targetFile: File, fromCamera: Boolean, mPhotoListener: UploadPhotoListener?) {
        // The original absolute path is later passed to uploadPhoto as coverPath, so the listener
        // receives the uncompressed file's path in that argument.
        val originalFile = targetFile.absolutePath
        LogUtilFeedback.logTrace(TAG, "originalFilePath:" + originalFile)
        LogUtilFeedback.logTrace(TAG, "getExternalImageDir:" + FileUtil.getImageDirectory())
        Luban.n(context)
                // 输入源
                .p(originalFile)
                .l(100)
                .w(FileUtil.getImageDirectory())
                // 忽略不压缩图片
                .i { isNotGif(it) }
                // 设置回调
                .t(object : OnCompressListener {
                    override fun onStart() {
                        // 压缩开始前调用
                    }

                    // Output that is missing or has zero length ends here with UPLOAD_FAILED and
                    // no upload.
                    override fun a(file: File) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (!file.exists() || file.length() <= 0) {
                            LogUtilFeedback.logWarning(TAG, " Luban compress error ")
                            UIThreadUtil.getInstance().runOnUiThread { notifyCompressFailed(mPhotoListener) }
                            return
                        }
                        val compressPath = file.absolutePath
                        LogUtilFeedback.logWarning(TAG, " Luban compress success: $compressPath")
                        // Only non-camera images are saved to the media store; postSavePhoto
                        // delays this by 1000 ms, so the upload on the next line starts before the
                        // save.
                        if (!fromCamera) {
                            // 不是拍照得到的图片，保存到媒体库
                            postSavePhoto(context, compressPath)
                        }
                        uploadPhoto(listOf(compressPath), originalFile, mPhotoListener)
                        LogUtilFeedback.logTrace(TAG, " Luban compress path = $compressPath time = ${System.currentTimeMillis()}")
                    }

                    // The full stack trace is logged as a string as well as printed.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        LogUtilFeedback.logWarning(TAG, "luban压缩, onError() ->" + Log.getStackTraceString(e))
                        UIThreadUtil.getInstance().runOnUiThread { notifyErrorFailed(mPhotoListener) }
                    }
                }).m()
    }

    /**
     * 压缩视频并上传
     */
    fun compressVideoAndUpload(context: Context?, targetFile: File, mPhotoListener: UploadPhotoListener?) {
        LogUtilFeedback.logTrace(TAG, "enter compressVideoAndUpload()")
        val originFile = targetFile.absolutePath
        // The current millis prefix keeps repeated picks of the same file from sharing an output
        // name, unless two jobs start in the same millisecond.
        val fileName: String = System.currentTimeMillis().toString() + "_" + FileUtil.getFileName(originFile)
        // 压缩后video文件路径
        val outVideoPath: String = FileUtil.getInternalDirectory(context!!, "video").absolutePath + "/" + fileName
        // The cover name is the full video path plus "_thumb.jpg", e.g.
        // ".../video/123_a.mp4_thumb.jpg".
        val outCoverPath = "${outVideoPath}_thumb.jpg"
        FileUtil.recreateFile(outVideoPath)
        // 获取视频源文件大小
        val sourceFileSize = FileUtil.getFileSize(originFile)
        // 80,000,000 bytes is 80 × ONE_M; an 85,000,000-byte source is rejected and logged as 85M,
        // while exactly 80,000,000 goes on to compression.
        if (sourceFileSize > 80000000) {
            LogUtilFeedback.logWarning(TAG, "原始视频 " + "太大了，没必要进行压缩了,尺寸大小:" + sourceFileSize / ONE_M.toLong() + "M")
            UIThreadUtil.getInstance().runOnUiThread { notifyOriginalTooLarge(mPhotoListener) }
            return
        }
        LogUtilFeedback.logTrace(TAG, "选择视频:originalFilePath:" + originFile)
        LogUtilFeedback.logTrace(TAG, "选择视频:outVideoPath:" + outVideoPath)
        LogUtilFeedback.logTrace(TAG, "视频码率为:outVideoPath:" + FileUtil.getVideoDuration(originFile))
        val startTime = System.currentTimeMillis()
        // The shared flag is reset before scheduling; each job tracks its own completion.
        compressFinished = false
        // Compression runs off the calling thread and this method returns at once; every later
        // outcome reaches the caller only through mPhotoListener.
        DDThreadPool.getInstance().execute {
            compressVideo(context, originFile, outVideoPath, sourceFileSize, startTime, outCoverPath, mPhotoListener)
        }
    }

    /**
     * 延迟1s保存图片到媒体库
     * @param context 上下文
     * @param path 图片地址
     */
    private fun postSavePhoto(context: Context, path: String) {
        // Runs savePhotoToMedia on the UI thread after 1000 ms, so the toast it may show is
        // created on that thread.
        UIThreadUtil.getInstance().postDelayed({ savePhotoToMedia(context, path) }, 1000)
    }

    /**
     * 上传本地图片的同时触发回调，如果失败了直接返回url=""
     *
     * @param paths          本地文件path
     * @param coverPath      封面或原始图片路径
     * @param mPhotoListener 结果回调
     */
    private fun uploadPhoto(paths: List<String>?, coverPath: String?, mPhotoListener: UploadPhotoListener?) {
        // A null list is only logged; it is still passed on to downloadFiles.
        if (paths != null) {
            LogUtilFeedback.logTrace(TAG, " uploadPhoto , paths size = " + paths.size)
        } else {
            LogUtilFeedback.logWarning(TAG, " uploadPhoto , paths is null")
        }
        val startTime = System.currentTimeMillis()
        // A new UpDownLoadImpl is made for each call. Every success or failure it reports shares
        // this call's coverPath and startTime, so each logged duration is measured from this
        // point.
        UpDownLoadImpl().downloadFiles(paths, object : UpDownLoadCallback {
            override fun onUploadProgress(imgKey: String?, imgUrl: String?, progress: Int) {
                // 不处理上传进度
            }

            override fun onUploadSuccess(url: String, imgKey: String, path: String) {
                // The path from the callback becomes originPath in onUploadResult, and delivery is
                // posted to the UI thread.
                UIThreadUtil.getInstance().post { notifyUploadSuccess(path, url, startTime, mPhotoListener, coverPath, imgKey) }
            }

            override fun onUploadFailed(url: String, path: String) {
                UIThreadUtil.getInstance().post { notifyUploadFailure(path, url, startTime, mPhotoListener, coverPath) }
            }
        })
    }

    /**
     * The url is passed on exactly as the failure callback gave it; imgKey is always null on this
     * path.
     */
    private fun notifyUploadFailure(path: String?, url: String?, startTime: Long, mPhotoListener: UploadPhotoListener?, coverPath: String?) {
        LogUtilFeedback.logTrace(TAG, " uploadPhoto failure , path = $path url = $url")
        LogUtilFeedback.logTrace(TAG, " uploadPhoto fail , upload耗时= " + (System.currentTimeMillis() - startTime))
        mPhotoListener?.onUploadResult(path, url, coverPath, null, UPLOAD_FAILED)
    }

    private fun notifyUploadSuccess(path: String, url: String, startTime: Long, mPhotoListener: UploadPhotoListener?,
                                    coverPath: String?, imgKey: String) {
        LogUtilFeedback.logTrace(TAG, " uploadPhoto success , path = $path url = $url")
        LogUtilFeedback.logTrace(TAG, " uploadPhoto success , upload耗时= " + (System.currentTimeMillis() - startTime))
        // Only this path carries a non-null imgKey and UPLOAD_SUCCESS.
        mPhotoListener?.onUploadResult(path, url, coverPath, imgKey, UPLOAD_SUCCESS)
    }
}
