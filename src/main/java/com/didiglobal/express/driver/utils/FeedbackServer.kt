/*
 * Keeps an ordered map of photos and videos that the React Native side picks, shoots or uploads,
 * keyed by local or cover path, and later builds a feedback request from it. Album and upload
 * callbacks go through handleSelectedPhoto, while camera results write the map directly. Each of
 * these answers the JS promise with an isVideo/photoPath map. submitFeedback sends the stored
 * remote URLs and clears the map only when the server reports a true result. Because the map lives
 * in one instance, the same FeedbackServer must serve selection, removal and submission for a
 * page.
 */
package com.didiglobal.express.driver.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.didi.freight.feedback.bean.FeedbackResponse
import com.didi.freight.feedback.bean.SelectedPhotoBean
import com.didi.freight.feedback.util.AlbumListener
import com.didi.freight.feedback.util.AlbumUtil
import com.didichuxing.kop.ErrorBean
import com.didiglobal.express.driver.app.PrivacyService
import com.didiglobal.express.driver.http.EDHttpListener
import com.didiglobal.express.driver.http.request.FeedbackRequest
import com.didiglobal.express.driver.manager.API
import com.didiglobal.express.driver.manager.DriverManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.google.gson.Gson

/**
 * 反馈服务类 - 提供反馈相关的原生功能
 * 包括相册选择、相机拍摄、图片/视频上传等功能
 */
class FeedbackServer {

    /**
     * SEPARATOR joins remote URLs into picUrl. DEFAULT_ERROR_MESSAGE is shown when a failed submit
     * carries no message.
     */
    companion object {
        private const val TAG = "FeedbackServer"
        private const val SEPARATOR = ";"
        private const val DEFAULT_ERROR_MESSAGE = "网络错误"
    }

    // 已选择的照片列表，使用 LinkedHashMap 保证顺序
    private val selectedPhotos = linkedMapOf<String, SelectedPhotoBean>()

    // ==================== 公开 API 方法 ====================

    /**
     * 选择照片（从相册）
     * @param activity 当前 Activity
     * @param promise RN 的 Promise 对象
     */
    fun selectPhoto(activity: Activity, promise: Promise?) {
        // The album picker is started through the main looper, so it runs on the main thread
        // whatever thread calls selectPhoto.
        postToMainThread {
            // true marks this as an album pick. A failed pick or a missing cover resolves with
            // photoPath null instead of rejecting, and isVideo follows the bean type.
            AlbumUtil.choosePhotoAndVideo(activity, createAlbumListener(promise, true))
        }
    }

    /**
     * 提交反馈
     * @param map js的对象
     */
    fun submitFeedback(context: Activity, map: Map<String, Any?>) {
        LogService.getInstance().infoWithTag(TAG, "接受到的参数是 = $map")

        // A null request means building it threw. The user gets a toast and nothing is sent.
        val request = createFeedbackRequest(map) ?: run {
            ToastUtils.show(context.applicationContext, "参数错误，请重试")
            return
        }

        // The result arrives later through createSubmitListener. Photos stay stored until the
        // server reports success.
        API.sendFeedback(request, createSubmitListener(context))
    }

    /**
     * 删除已选择的照片
     * @param key 照片ID（本地路径）
     */
    fun removePhoto(key: String) {
        // Removing an unknown key does nothing. A removed photo's remote URL is left out of the
        // next submit.
        selectedPhotos.remove(key)
    }

    /**
     * 预览照片
     * @param key 照片ID
     * @param activity 当前 Activity
     */
    fun previewPhoto(key: String, activity: Activity) {
        // Keys that were never stored, or were already removed, are ignored silently.
        selectedPhotos[key]?.let { photo ->
            AlbumUtil.openPreview(activity, photo)
        }
    }

    /**
     * 上传照片
     * @param key 照片ID（本地路径）
     * @param activity 当前 Activity
     * @param promise RN 的 Promise 对象
     */
    fun uploadPhoto(key: String, activity: Activity, promise: Promise?) {
        AlbumUtil.uploadImage(activity, key, object : AlbumListener {
            override fun onSelected(bean: SelectedPhotoBean) {
                // false makes a missing cover reject with UPLOAD_ERROR and forces isVideo to
                // false.
                handleSelectedPhoto(bean, promise, false)
            }

            override fun onError(msg: String?) {
                LogService.getInstance().errorWithTag(TAG, "uploadPhoto onError: key=$key, msg=$msg")
                promise?.reject("UPLOAD_ERROR", msg ?: "上传失败")
            }
        })
    }

    /**
     * 拍照并上传
     * @param activity 当前 Activity
     * @param promise RN 的 Promise 对象
     */
    fun takeAndUploadPhoto(activity: Activity, promise: Promise?) {
        // A camera result is stored under its local path, which is also its cover path.
        // removePhoto and previewPhoto therefore use the same key that JS received as photoPath.
        CameraServer().takePhoto(
            activity,
            object : CameraCallback {
                override fun onMediaReady(info: MediaInfo) {
                    // Without a local path there is no key to store under, so the promise is
                    // rejected.
                    if (info.localPath.isNullOrEmpty()) {
                        promise?.reject("msg", "localPath is null")
                        return
                    }

                    selectedPhotos[info.localPath] = SelectedPhotoBean(
                        info.localPath,
                        info.remotePath,
                        info.localPath,
                        type = "photo"
                    )
                    val map = Arguments.createMap()
                    map.putBoolean("isVideo", false)
                    map.putString("photoPath", info.localPath)
                    promise?.resolve(map)
                }

                override fun onError(msg: String) {
                    promise?.reject(msg)
                }
            }
        )
    }

    fun getPhotoCount(): Int = selectedPhotos.size

    /**
     * Maps each stored item to its cover path and a video flag, in insertion order.
     */
    fun getMediaInfos(): List<FeedbackMediaInfo> =
        selectedPhotos.values.map { photo ->
            FeedbackMediaInfo(photo.coverPath, photo.type == "video")
        }

    fun hasPhotos(): Boolean = selectedPhotos.isNotEmpty()

    // ==================== Callback Factories ====================

    private fun createAlbumListener(promise: Promise?, isSelectedPhoto: Boolean): AlbumListener {
        return object : AlbumListener {
            override fun onSelected(bean: SelectedPhotoBean) {
                handleSelectedPhoto(bean, promise, isSelectedPhoto)
            }

            /**
             * Album errors resolve rather than reject, with photoPath null, so JS sees the same
             * shape as a pick with no cover.
             */
            override fun onError(msg: String?) {
                val map = Arguments.createMap()
                map.putBoolean("isVideo", false)
                map.putString("photoPath", null)
                promise?.resolve(map)
            }
        }
    }

    private fun createSubmitListener(activity: Activity): EDHttpListener<FeedbackResponse> {
        return object : EDHttpListener<FeedbackResponse>() {
            override fun onSuccess(response: FeedbackResponse?) {
                handleSubmitResult(activity, response)
            }

            /**
             * Network failures only show a toast. The selected photos are kept, so a later submit
             * sends them again.
             */
            override fun onFailure(error: ErrorBean<*>) {
                handleUploadError(activity, error)
            }
        }
    }

    private fun handleSubmitResult(activity: Activity, response: FeedbackResponse?) {
        // A null response, or a result other than true, counts as failure and keeps the photos.
        if (response?.`result` == true) {
            LogService.getInstance().infoWithTag(TAG, "上报反馈成功")
            showSuccessDialog(activity)
            // Clearing only after success means the next feedback starts with no attachments.
            clearPhotos()
        } else {
            LogService.getInstance().warnWithTag(TAG, "提交失败,请重试")
            ToastUtils.show(activity.applicationContext, "提交失败,请重试")
        }
    }

    private fun handleSelectedPhoto(bean: SelectedPhotoBean, promise: Promise?, isSelectedPhoto: Boolean) {
        // A bean without coverPath is not stored. Album picks resolve with photoPath null and
        // uploads reject.
        if (bean.coverPath == null) {
            if (isSelectedPhoto) {
                val map = Arguments.createMap()
                map.putBoolean("isVideo", false)
                map.putString("photoPath", null)
                promise?.resolve(map)
            } else {
                promise?.reject("UPLOAD_ERROR", "上传失败")
            }
            return
        }
        bean.coverPath?.let { coverPath ->
            selectedPhotos[coverPath] = bean
            val map = Arguments.createMap()
            // Upload results always report isVideo false; only album picks read the bean type. For
            // example, a picked bean with type "video" gives isVideo true.
            map.putBoolean("isVideo", if (isSelectedPhoto) bean.type == "video" else false)
            map.putString("photoPath", bean.coverPath)
            promise?.resolve(map)
        }
    }

    private fun handleUploadError(activity: Activity, error: ErrorBean<*>) {
        LogService.getInstance().errorWithTag(TAG, "上传失败: ${error.msg}")
        // A null or empty message falls back to DEFAULT_ERROR_MESSAGE.
        val msg = error.msg?.takeIf { it.isNotEmpty() } ?: DEFAULT_ERROR_MESSAGE
        ToastUtils.show(activity.applicationContext, msg)
    }

    // ==================== Helper Methods ====================

    private fun createFeedbackRequest(map: Map<String, Any?>): FeedbackRequest? {
        // Any exception while reading driver info or serializing makes this return null, which
        // submitFeedback turns into a toast.
        return try {
            FeedbackRequest().apply {
                driverId = PrivacyService.getInstance().longUid
                // cityId keeps the request's default when no basic info is available.
                DriverManager.getInstance().getDriverBasicInfo()?.let { config ->
                    cityId = config.cityId
                }
                picUrl = joinRemoteUrls()
                // A missing problemDesc becomes an empty question rather than the text "null".
                question = map["problemDesc"]?.toString() ?: ""
                // 仅保留 sceneId 作为附加数据
                extraData = Gson().toJson(map.filter { it.key == "sceneId" })
            }
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "创建反馈请求失败", e)
            null
        }
    }

    /**
     * For example, stored remote URLs "a", "", null and "b" give "a;b". With no stored photos,
     * picUrl carries no URLs.
     */
    private fun joinRemoteUrls(): String {
        return selectedPhotos.values
            .mapNotNull { it.remoteUrl }
            .filter { it.isNotEmpty() }
            .joinToString(SEPARATOR)
    }

    private fun postToMainThread(action: () -> Unit) {
        // Posting means the action runs later, even when the caller is already on the main thread.
        Handler(Looper.getMainLooper()).post(action)
    }

    private fun clearPhotos() {
        selectedPhotos.clear()
    }

    private fun showSuccessDialog(activity: Activity) {
        DialogUtils.showSimpleDialog(activity,
            "问题反馈成功",
            "您的问题已反馈成功，后续平台将基于您的建议进行优化",
            "返回上一级页面",
            null,
            false,
            false,
            object : DialogUtils.AlertDialogBtnClickListener {
                override fun onCancel() {}

                // Confirming leaves the page. Inside EDMainActivity it pops the current page;
                // elsewhere the whole activity finishes.
                override fun onConfirm() {
                    if (activity is EDMainActivity) {
                        activity.popCurrentPage(true)
                    } else {
                        activity.finish()
                    }
                }
            }
        )
    }
}
