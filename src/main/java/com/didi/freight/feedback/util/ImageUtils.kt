/*
 * Companion helpers for taking and saving photos. createTempImageFile makes an empty timestamped
 * .jpg in FileUtil's image folder. buildImageCaptureIntent wraps that file's Uri in a camera
 * capture Intent. saveImageToMedia inserts a finished picture into the system image store,
 * resolves its real path with getRealPathFromUri and broadcasts a media scan for it. Failures are
 * logged through LogUtilFeedback and reported as an empty Intent, an empty path or false, rather
 * than thrown.
 */
package com.didi.freight.feedback.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import java.io.File

/**
 * ## 图片工具类
 *
 */
class ImageUtils {
    companion object {
        private val TAG = ImageUtils::class.java.simpleName

        /**
         * Matches names ending in lowercase .jpg, .jpeg or .png, for example "a.b.jpg". "a.JPG"
         * does not match, because no case-insensitive flag is set.
         */
        const val IMAGE_NAME_PATTERN = "^.*?\\.(jpg|jpeg|png)$"

        /**
         * 创建临时 Jpg 文件
         *
         * @return 临时文件
         */
        @JvmStatic
        fun createTempImageFile(): File {
            // The name is a millisecond timestamp. Two calls in the same millisecond share one
            // path, and the later call recreates the file empty.
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val targetFile = FileUtil.recreateFile(FileUtil.getImageDirectory() + File.separator + fileName)
            // When recreateFile returns null, "./" is returned instead of null, so callers cannot
            // detect failure by a null check.
            return targetFile ?: File("./")
        }

        /**
         * Returns an Intent with no action when context or targetFile is null, or when no app can
         * handle image capture. Callers should check the action before starting it.
         */
        @JvmStatic
        fun buildImageCaptureIntent(
            context: Context?,
            targetFile: File?
        ): Intent {
            if (context == null || targetFile == null) {
                LogUtilFeedback.logWarning(
                    TAG,
                    "[getPhotoIntent] context is $context target file is $targetFile"
                )
                return Intent()
            }
            val intent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val fileUri = UriTransformUtils.buildFileUri(context, targetFile)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            // The grant flags let the receiving camera app write the photo through the Uri built
            // by UriTransformUtils.
            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )

            val packageManager = context.packageManager
            if (intent.resolveActivity(packageManager) == null) {
                LogUtilFeedback.logWarning(
                    TAG,
                    "[startActivityForImageCapture] No activity found to handle the image-capture intent"
                )
                return Intent()
            }
            return intent
        }

        /**
         * 图库选择后返回的数据是uri路径，通过ContentResolver获取path路径
         *
         * @param uri     uri路径
         * @param context context
         */
        fun getRealPathFromUri(uri: Uri?, context: Context): String? {
            // Returns "" rather than null on failure. A null uri or cursor fails its !!, and an
            // empty cursor makes getString throw after moveToFirst. Both are caught and logged.
            var path = ""
            try {
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = context.contentResolver.query(uri!!, projection, null, null, null)!!
                try {
                    val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    cursor.moveToFirst()
                    path = cursor.getString(columnIndex)
                } finally {
                    cursor.close()
                }
            } catch (e: Exception) {
                LogUtilFeedback.logWarning(TAG, "getRealPathFromUri exception : " + e.message)
            }
            return path
        }

        /**
         * 本地相册更新
         *
         * @param file    filePath
         * @param context context
         */
        fun scanMediaFile(file: File, context: Context) {
            // Sends a scan broadcast with a file Uri so the gallery picks up the file.
            val scanIntent = Intent()
            scanIntent.action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE"
            scanIntent.data = Uri.fromFile(file)
            context.sendBroadcast(scanIntent)
        }

        /**
         * Returns true as soon as insertImage yields a Uri. The later path lookup and scan do not
         * affect the result.
         */
        @JvmStatic
        fun saveImageToMedia(context: Context?, filePath: String): Boolean {
            if (context == null) {
                LogUtilFeedback.logWarning(TAG, "savePhotoToMedia context is empty")
                return false
            }
            if (TextUtils.isEmpty(filePath)) {
                LogUtilFeedback.logWarning(TAG, "savePhotoToMedia filePath is empty")
                return false
            }
            try {
                // The file name is the last path segment, so "/sdcard/a/b.jpg" gives "b.jpg".
                val splitList =
                    filePath.split(File.separator.toRegex()).toTypedArray()
                val fileName: String? = if (splitList.isNotEmpty()) {
                    splitList[splitList.size - 1]
                } else {
                    SystemUtils.getPackageName(context) + "_" + System.currentTimeMillis() + ".jpg"
                }
                // insertImage copies the file into the system image store. It returns the new
                // content Uri as a string, or null.
                val uriString = MediaStore.Images.Media.insertImage(
                    context.contentResolver, filePath, fileName, null
                )
                if (!TextUtils.isEmpty(uriString)) {
                    val realFile = getRealPathFromUri(Uri.parse(uriString), context)
                    scanMediaFile(File(realFile), context)
                    return true
                }
                LogUtilFeedback.logWarning(TAG, "savePhotoToMedia uriString is empty")
                return false
            } catch (e: Exception) {
                LogUtilFeedback.logWarning(TAG, "savePhotoToMedia Exception : " + e.message)
                return false
            }
        }
    }

}
