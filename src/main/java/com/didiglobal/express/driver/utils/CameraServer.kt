/*
 * Takes a photo, compresses it and uploads it, passing results back through a CameraCallback.
 * takePhoto asks for the camera permission on the UI thread. If it is granted, dispatchCapture
 * picks the NBCamera path or the system camera path. Either path checks the captured file and then
 * calls compressPhotoDefault, which compresses on the single-thread executor. A wrapping callback
 * then hands the compressed path to uploadPhoto. The caller's callback receives
 * MediaInfo(localPath, remote url) or an error string, posted through MainHandler. The executor is
 * the only state the class holds; shutdownExecutor should be called only once no further
 * compression will be requested, because an ExecutorService rejects submits after shutdown.
 */
package com.didiglobal.express.driver.utils

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.util.Log
import com.didi.dimina.container.util.UIHandlerUtil
import com.didi.freight.feedback.util.ActivityLauncher
import com.didi.nb_camera.NBCamera
import com.didi.nb_camera.NormalCameraBuilder
import com.didi.nb_camera.base.callback.Result
import com.didi.nb_camera.base.model.CameraConfig
import com.didiglobal.express.privacy.thread.MainHandler
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.hummer.export.ExPhoto
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.updownload.UpDownLoadImpl
import com.didiglobal.express.driver.updownload.UpDownLoadV2Callback
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 相机服务类
 * 提供拍摄照片、压缩照片、上传照片的完整功能
 */
class CameraServer {
    
    /**
     * With a single thread, compressions run one at a time in the order they were submitted, off
     * the calling thread.
     */
    private val executor : ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        private val TAG = CameraServer::class.java.simpleName
        
        /**
         * 照片最大宽度
         */
        private const val PHOTO_MAX_WIDTH = 1080
        
        /**
         * 照片质量
         */
        private const val PHOTO_QUALITY = 98
        
        /**
         * 缩略图后缀
         */
        private const val THUMBNAIL_SUFFIX = "_thumb"
        
        // Error texts passed to CameraCallback.onError; callers may match on them.
        private const val PERMISSION_DENIED_MESSAGE = "Permission denied"
        private const val TARGET_FILE_NULL_MESSAGE = "targetFile == null"
        private const val TARGET_FILE_MISSING_MESSAGE = "targetFile is not exists"
        private const val TARGET_FILE_EMPTY_MESSAGE = "takePhoto targetFile.length <= 0"
    }

    /**
     * 创建压缩完成后上传照片的回调
     * @return CameraCallback 包装后的回调
     */
    private fun createUploadCallback(callback: CameraCallback?): CameraCallback {
        // Turns the result of compression into an upload, so the caller's onMediaReady fires only
        // once the upload has finished.
        return object: CameraCallback {
            override fun onMediaReady(result: MediaInfo) {
                // A null localPath gives an empty list, which uploadPhoto reports as "Upload paths
                // is null or empty".
                uploadPhoto(listOfNotNull(result.localPath), callback)
            }

            override fun onError(msg: String) {
                callback?.onError(msg)
            }
        }
    }
    
    /**
     * 验证照片文件是否有效
     * @param photoFile 要验证的照片文件
     * @return 验证结果，null表示成功，错误信息表示失败
     */
    private fun validatePhotoFile(photoFile: File): String? {
        // Returns null when the file is usable; otherwise it logs and returns the message the
        // caller forwards to onError.
        if (!photoFile.exists()) {
            LogService.getInstance().errorWithTag(TAG, "Photo file does not exist: ${photoFile.absolutePath}")
            return "targetFile is not exists: ${photoFile.absolutePath}"
        }
        
        if (photoFile.length() <= 0) {
            LogService.getInstance().errorWithTag(TAG, "Photo file is empty: ${photoFile.absolutePath}, size: ${photoFile.length()}")
            return "takePhoto targetFile.length <= 0: ${photoFile.absolutePath}"
        }
        
        return null
    }
    
    /**
     * 根据原始照片路径生成缩略图路径
     * @param originalPath 原始照片路径
     * @return 缩略图路径，失败返回空字符串
     */
    private fun getThumbnailPath(originalPath: String?): String {
        // Places the thumbnail in the app's external Pictures directory, whatever directory the
        // original is in. For example, ".../DCIM/IMG_01.jpg" becomes
        // "<Pictures>/IMG_01_thumb.jpg".
        if (originalPath.isNullOrEmpty()) return ""
        
        return try {
            val originalFile = File(originalPath)
            val fileName = originalFile.name
            
            if (fileName.isEmpty()) return ""
            
            // Uses the last dot, so "a.b.jpg" keeps "a.b" as its base name; a name without a dot
            // yields "".
            val extensionIndex = fileName.lastIndexOf(".")
            if (extensionIndex == -1) return ""
            
            val baseName = fileName.substring(0, extensionIndex)
            val extension = fileName.substring(extensionIndex)
            
            val picturesDir = DriverApplication.getInstance().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
            )
            
            // The external files directory can be null, for example when external storage is
            // unavailable; the method then returns "".
            return if (picturesDir != null) {
                "${picturesDir.absolutePath}/${baseName}$THUMBNAIL_SUFFIX$extension"
            } else {
                ""
            }
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Failed to generate thumbnail path: ${e.message}", e)
            ""
        }
    }

    /**
     * 创建权限回调
     * @param activity Activity实例
     * @return PermissionCallbacks 权限回调
     */
    private fun createPermissionCallbacks(activity: Activity, callback: CameraCallback?): EasyPermissions.PermissionCallbacks {
        // Only onPermissionsGranted and onPermissionsDenied act; the raw result hook is left
        // empty.
        return object : EasyPermissions.PermissionCallbacks {
            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            }

            override fun onPermissionsGranted(requestCode: Int, permissions: MutableList<String>) {
                // Capture starts only when at least one permission is reported as granted.
                if (permissions.isNotEmpty()) {
                    dispatchCapture(activity, callback)
                }
            }

            override fun onPermissionsDenied(requestCode: Int, permissions: MutableList<String>) {
                // A toast tells the user, and the caller still receives PERMISSION_DENIED_MESSAGE.
                ToastUtils.show(activity, activity.getString(R.string.image_capture_failure))
                callback?.onError(PERMISSION_DENIED_MESSAGE)
            }
        }
    }

    /**
     * 处理NBCamera返回的结果
     * @param result NBCamera返回的结果
     * @param callback 相机回调
     */
    private fun handleNBCameraResult(result: com.didi.nb_camera.base.callback.Result, callback: CameraCallback?) {
        // Checks the file NBCamera reports, then feeds its absolute path into the shared
        // compress-then-upload path.
        val localUrl = result.getLocalUrl()
        LogService.getInstance().infoWithTag(TAG, "NBCamera photo taken, localUrl: $localUrl")
        val photoFile = File(localUrl)
        val validationError = validatePhotoFile(photoFile)
        if (validationError != null) {
            callback?.onError(validationError)
            return
        }
        compressPhotoDefault(photoFile.absolutePath, callback)
    }

    /**
     * 处理系统相机返回的文件
     * @param targetFile 系统相机拍摄的文件
     * @param callback 相机回调
     */
    private fun handleSystemCameraFile(targetFile: File?, callback: CameraCallback?) {
        // When there is no target file, the flow stops here and never reaches compression or
        // upload.
        if (targetFile == null) {
            LogService.getInstance().errorWithTag(TAG, "System camera target file is null")
            callback?.onError(TARGET_FILE_NULL_MESSAGE)
            return
        }

        val validationError = validatePhotoFile(targetFile)
        if (validationError != null) {
            callback?.onError(validationError)
            return
        }

        compressPhotoDefault(targetFile.absolutePath, callback)
    }
    
    /**
     * 异步压缩照片
     * @param filePath 照片文件路径
     * @param maxWidth 最大宽度
     * @param quality 压缩质量
     * @param waterMark 水印内容，为空时不添加水印
     * @param callback 相机回调
     */
    fun compressPhotoAsync(filePath: String?, maxWidth: Int, quality: Int, waterMark: String?, callback: CameraCallback?) {
        // Checked on the calling thread, so this error arrives synchronously, while the later
        // results arrive on the executor thread.
        if (filePath.isNullOrEmpty()) {
            callback?.onError("File path is null or empty")
            return
        }
        executor.submit(Runnable {
            try {
                // The compressed image is written to the thumbnail path built from the original
                // name.
                val thumbnailPath = getThumbnailPath(filePath)
                val originalPath = filePath
                val compressedPath = ImageUtils.createCompressedImage(originalPath, thumbnailPath, maxWidth, quality)

                val watermarkedPath = if (!waterMark.isNullOrEmpty()) {
                    WaterMarkerTool.addWatermark(compressedPath, waterMark)
                } else compressedPath
                // If watermarking returns null or "", the unwatermarked compressed file is used
                // instead.
                val finalPath = if (!watermarkedPath.isNullOrEmpty()) watermarkedPath else compressedPath

                // The remote url is still null at this point; the upload callback fills it in.
                callback?.onMediaReady(MediaInfo(finalPath, null))
            } catch (e: Exception) {
                // Any exception during compression or watermarking ends up in onError here instead
                // of leaving the worker thread.
                LogService.getInstance().errorWithTagAndThrowable(TAG, "Failed to compress photo: ${e.message}", e)
                callback?.onError("Failed to compress photo: ${e.message}")
            }
        })
    }

    /**
     * 使用默认参数压缩照片
     * @param filePath 照片文件路径
     * @param callback 相机回调
     */
    private fun compressPhotoDefault(filePath: String?, callback: CameraCallback?) {
        // Uses fixed settings (width 1080, quality 98, no watermark) and chains into the upload
        // through the wrapping callback.
        compressPhotoAsync(filePath, PHOTO_MAX_WIDTH, PHOTO_QUALITY, null, createUploadCallback(callback))
    }
    
    /**
     * 上传照片
     * @param paths 照片路径列表
     * @param callback 相机回调
     */
    fun uploadPhoto(paths: List<String>?, callback: CameraCallback?) {
        if (paths.isNullOrEmpty()) {
            callback?.onError("Upload paths is null or empty")
            return
        }

        val upDownLoadV2 = UpDownLoadImpl()
        // The callbacks below hand success and failure to the caller through a fresh MainHandler
        // post each time; progress is only logged.
        upDownLoadV2.uploadFiles(paths, "", object : UpDownLoadV2Callback {

            override fun onSuccess(ossUrl: String?, orderId: String?, localUrl: String?) {

                val mainHandler = MainHandler()
                mainHandler.post {
                    LogService.getInstance().infoWithTag(TAG, "Photo upload success - path: $localUrl, url: $ossUrl")
                    // MediaInfo holds the local path and the url returned by the upload.
                    callback?.onMediaReady(MediaInfo(localUrl, ossUrl))
                }
            }

            override fun onFailure(url: String, path: String) {
                val mainHandler = MainHandler()
                mainHandler.post {
                    val errorMsg = "Photo upload failed - path: $path, url: $url"
                    LogService.getInstance().errorWithTag(TAG, errorMsg)
                    callback?.onError(errorMsg)
                }
            }

            override fun onProgress(url: String, path: String, percent: Int) {
                LogService.getInstance().debugWithTag(TAG, "Upload progress: $percent% for path: $path")
            }
        })
    }
    
    /**
     * Replaces NBCamera's static "permissions" field by reflection, so that it asks for CAMERA and
     * ACCESS_FINE_LOCATION. Class.forName makes sure the class is loaded and initialized before
     * the field is written.
     */
    private fun configureNBCameraPermissions() {
        try {
            Class.forName(NBCamera::class.java.name)
            val permissionsField = NBCamera::class.java.getDeclaredField("permissions")
            permissionsField.isAccessible = true
            permissionsField.set(null, arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION))
        } catch (t: Throwable) {
            // Failure is only logged, and the capture goes ahead with whatever list NBCamera
            // already has.
            LogService.getInstance().warnWithTag(TAG, "Failed to configure NBCamera permissions: ${Log.getStackTraceString(t)}")
        }
    }

    private fun dispatchCapture(activity: Activity, callback: CameraCallback?) {
        // The ExPhoto switch decides on each call which camera is used.
        if (ExPhoto.useNBCamera()) {
            takePhotoWithNBCamera(activity, callback)
        } else {
            takePhotoWithSystemCamera(activity, callback)
        }
    }

    /**
     * 关闭线程池
     */
    fun shutdownExecutor() {
        try {
            if (!executor.isShutdown) {
                executor.shutdown()
                LogService.getInstance().infoWithTag(TAG, "CameraServer thread pool shutdown")
            }
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Failed to shutdown thread pool: ${e.message}", e)
        }
    }
    
    /**
     * 使用NBCamera拍照
     * @param activity Activity实例
     * @param callback 相机回调
     */
    private fun takePhotoWithNBCamera(activity: Activity, callback: CameraCallback?) {
        // Android 13 及以上通过反射替换 NBCamera 的权限列表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            configureNBCameraPermissions()
        }

        // NBCamera is initialized again on every capture. The uid is read lazily through the
        // provider instead of being captured now.
        val cameraConfig = CameraConfig.builder()
            .setUidProvider { PrivacyService.getInstance().getLongUid().toString() }
            .setEnabled(false)
            .build()
        NBCamera.init(DriverApplication.getInstance(), cameraConfig)

        // The result listener is the only route from NBCamera back into validation, compression
        // and upload.
        val camera = NormalCameraBuilder.create().setResultListener { result ->
            // 拍照完成后回调事件
            handleNBCameraResult(result, callback)
        }.setInfoListener(
            NBCameraInfoEventAdapter("ExPhoto")
        ).setErrorListener(
            NBCameraErrorAdapter("ExPhoto")
        ).let {
            it.setReportEnabled(false)
            it.createCamera()
        }

        camera.openCamera(activity)
    }
    
    /**
     * 使用系统相机拍照
     * @param activity Activity实例
     * @param callback 相机回调
     */
    private fun takePhotoWithSystemCamera(activity: Activity, callback: CameraCallback?) {
        // The output file is created before the camera starts, and the same reference is checked
        // when the result comes back.
        val targetFile = ImageUtils.createImageFile(activity)
        val intent = ImageUtils.getPhotoIntent(activity, targetFile)
        if (intent == null) {
            LogService.getInstance().errorWithTag(TAG, "System camera photo intent is null")
            callback?.onError("photo intent is null")
            return
        }
        ActivityLauncher.from(activity).launch(intent, object : ActivityLauncher.Callback {
            override fun onResult(resultCode: Int, data: Intent?) {
                LogService.getInstance().infoWithTag(TAG, "System camera result code: $resultCode")
                // resultCode is only logged. A cancelled capture is expected to show up as a
                // missing or empty target file, which validatePhotoFile reports.
                handleSystemCameraFile(targetFile, callback)
            }
        })
    }
    
    /**
     * 拍摄照片
     * @param activity Activity实例
     * @param callback 相机回调
     */
    fun takePhoto(activity: Activity, callback: CameraCallback?) {
        try {
            // The permission request runs on the UI thread. The try covers the runOnUiThread call
            // itself, and an exception that reaches it becomes onError with its message or a
            // fallback text.
            UIHandlerUtil.runOnUiThread {
                val perms = arrayOf(Manifest.permission.CAMERA)
                ImageUtils.requestCameraPermission(activity, perms, createPermissionCallbacks(activity, callback))
            }
        } catch (e: Exception) {
            callback?.onError(e.message ?: "Unknown error occurred")
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }
}
