/*
 * Exposes native app functions to JavaScript running in the DMMina container. Each @JsInterface
 * method receives an optional JSONObject of arguments and a CallbackFunction, checks the
 * arguments, hands the work to an app service and answers through CallBackUtil. Failures go
 * through callbackFail, so the JS side sees "status" false plus a message, while most successes
 * carry "status" true. The activity is taken from the DMMina once at construction and reused for
 * TTS, logout and navigation. Photo capture is the one multi-stage path: it starts on the UI
 * thread, compresses and uploads on a new thread, and replies from the upload callback.
 */
package com.didiglobal.express.driver.dimina

import android.app.Activity
import android.text.TextUtils
import androidx.annotation.Keep
import com.blankj.utilcode.util.ActivityUtils
import com.didi.dimina.container.DMMina
import com.didi.dimina.container.bridge.base.BridgeModule
import com.didi.dimina.container.bridge.base.CallbackFunction
import com.didi.dimina.container.bridge.base.JsInterface
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule
import com.didi.dimina.container.util.CallBackUtil
import com.didi.dimina.container.util.UIHandlerUtil
import com.didi.hummerx.comp.HMXApollo
import com.didi.hummerx.comp.HMXOmega
import com.didi.hummerx.comp.lib.ttssound.media.TTSManager
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask
import com.didi.hummerx.comp.lib.ttssound.model.AudioType
import com.didi.hummerx.comp.lib.ttssound.model.Listen
import com.didiglobal.express.driver.BaseApplication
import com.didiglobal.express.driver.doorgod.OcrUtils
import com.didiglobal.express.driver.event.NotifyWebEvent
import com.didiglobal.express.driver.hummer.export.ExPhoto
import com.didiglobal.express.driver.hummer.export.ExpressContext
import com.didiglobal.express.driver.hummer.export.LoginBusiness
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge
import com.didiglobal.express.driver.service.event.EventService
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.util.UIThreadUtil
import com.didiglobal.express.driver.utils.CommonUtils
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap

@BridgeModule(name = "FreightDriverBridgeModule")
@Keep
class FreightDriverBridgeModule(val dimina: DMMina) : BaseServiceModule(dimina) {
    /**
     * Read from the container when the module is built, so later calls work against that same
     * activity; takeAndUploadPhoto instead looks up the top activity on each call.
     */
    private val context: Activity = dimina.activity
    /**
     * Created eagerly with the module's activity; in this class only stopTTS uses it.
     */
    private val ttsManager = TTSManager(context)

    /**
     * Shared failure path: the data map always carries "status" false, so JS callers can branch on
     * that key whichever method failed.
     */
    private fun callbackFail(msg: String?, callback: CallbackFunction?) {
        CallBackUtil.callbackFail(mapOf("status" to false), msg, callback)
    }

    /**
     * Reports which app build is running; it reads no arguments, so a null paras still succeeds.
     */
    @JsInterface("getAppInfo")
    fun getAppInfo(paras: JSONObject?, callback: CallbackFunction?) {
        LogService.getInstance().infoWithTag(TAG, "getAppInfo()")
        CallBackUtil.callbackSuccess(
            mapOf(
                "isDidi" to CommonUtils.isDidi(),
                "appId" to CommonUtils.getAppId()
            ), callback
        )
    }

    /**
     * Writes a JS-supplied message into the native log. A missing "msg" becomes an empty message
     * and a missing "tag" falls back to TAG, so {"msg":"x"} logs "x" under
     * FreightDriverBridgeModule. Any read error lands in the catch and fails the callback.
     */
    @JsInterface("log")
    fun log(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "log() ${paras}")
            if (paras == null) {
                LogService.getInstance().error("[log] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val msg = if (paras.has("msg")) paras.getString("msg") else ""
            val tag = if (paras.has("tag")) paras.getString("tag") else TAG
            LogService.getInstance().infoWithTag(tag, msg)
            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("日志记录失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Queues text for speech through the application-wide audio manager, not ttsManager. "content"
     * is required; "type" is read with optInt, so a missing or non-numeric type becomes 0 and is
     * used as the play priority. Success is reported once the task is handed to play, not when
     * speech finishes.
     */
    @JsInterface("playTTS")
    fun playTTS(paras: JSONObject?, callback: CallbackFunction?) {
        LogService.getInstance().infoWithTag(TAG, "playTTS()")
        try {
            if (paras == null || !paras.has("content")) {
                LogService.getInstance().error("[refreshH5Page] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val content = paras.getString("content")
            val type = paras.optInt("type")

            val listen = Listen()
            listen.playPriorityType = type
            listen.type = 1
            listen.content = content

            val audioTask = AudioTask(AudioType.TTS, listen, null)
            BaseApplication.getAudioManager().play(audioTask)
            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("播放失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Clears the module's own TTSManager and does not answer through the callback.
     */
    @JsInterface("stopTTS")
    fun stopTTS(paras: JSONObject?, callback: CallbackFunction?) {
        LogService.getInstance().infoWithTag(TAG, "stopTTS()")
        ttsManager.clear()
    }

    /**
     * Opens the OcrUtils flow for a list of cards. Both "cardArray" and "keeperId" are required: a
     * missing key throws from getJSONArray or getString and is reported by the catch, while an
     * empty array or empty id is rejected explicitly.
     */
    @JsInterface("startCollect")
    fun startCollect(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "startCollect() paras:${paras}")
            if (paras == null) {
                LogService.getInstance().error("[startCollect] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val cardArray = paras.getJSONArray("cardArray")
            val keeperId = paras.getString("keeperId")
            if (cardArray.length() <= 0 || TextUtils.isEmpty(keeperId)) {
                LogService.getInstance().error("[startCollect] invalid keeperId")
                callbackFail("keeperId 参数为空", callback)
                return
            }

            // Copies the JSON array into a plain list in order; getString turns non-string
            // elements into text, e.g. ["a",3] becomes [a, 3].
            val cards = ArrayList<String>()
            for (i in 0 until cardArray.length()) {
                cards.add(cardArray.getString(i))
            }

            // The result map from OcrUtils is passed to the JS callback unchanged, whenever
            // OcrUtils reports it, which may be after this method has returned.
            OcrUtils.open(cards, keeperId) { m: Map<String, Any> ->
                CallBackUtil.callbackSuccess(
                    m,
                    callback
                )
            }
        } catch (e: Exception) {
            callbackFail("打开门神失败${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Reads a remote toggle through HMXApollo. "apolloName" is required. When "key" is absent or
     * empty the answer is whether the toggle is allowed ("isAllow"); otherwise it is the named
     * parameter ("value"). E.g. {"apolloName":"a"} returns isAllow, while
     * {"apolloName":"a","key":"k","defaultValue":"1"} reads k with "1" as the default; a missing
     * default is sent as an empty string.
     */
    @JsInterface("getToggle")
    fun getToggle(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "getToggle() $paras")
            if (paras == null) {
                LogService.getInstance().error("[getToggle] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val apolloName = if (paras.has("apolloName")) paras.getString("apolloName") else ""
            if (TextUtils.isEmpty(apolloName)) {
                callbackFail("apolloName 参数为空", callback)
                return
            }

            val key = if (paras.has("key")) paras.getString("key") else ""
            val defaultValue = if (paras.has("defaultValue")) paras.getString("defaultValue") else ""
            if (TextUtils.isEmpty(key)) {
                val allowed = HMXApollo.isApolloAllowed(apolloName)
                CallBackUtil.callbackSuccess(mapOf("status" to true, "isAllow" to allowed), callback)
            } else {
                val value = HMXApollo.readApolloParam(apolloName, key, defaultValue)
                CallBackUtil.callbackSuccess(mapOf("status" to true, "value" to value), callback)
            }
        } catch (e: Exception) {
            callbackFail("获取apollo开关失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Logs the user out on the module's activity. The optional "phone" argument is passed through
     * ExpressContext.decrypt first; without it an empty phone goes to LoginBusiness.logout.
     * Success is reported as soon as logout returns.
     */
    @JsInterface("appLogout")
    fun appLogout(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "appLogout() $paras")
            if (paras == null) {
                LogService.getInstance().error("[appLogout] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val phone = if (paras.has("phone")) ExpressContext.decrypt(paras.getString("phone")) else ""
            LoginBusiness.logout(context, phone)
            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("退出登录失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Sends an analytics event with HMXOmega. "eventId" must be present and non-empty; "params",
     * if given, must be a JSON object, and its entries are copied as they are.
     */
    @JsInterface("trackEvent")
    fun trackEvent(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, " trackEvent() ${paras}")
            if (paras == null) {
                LogService.getInstance().error("[trackEvent] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val eventId = paras.getString("eventId")
            if (TextUtils.isEmpty(eventId)) {
                LogService.getInstance().error("[trackEvent] params eventId is null")
                callbackFail("eventId 参数为空", callback)
                return
            }

            // LinkedHashMap keeps the JSON object's iteration order. Values stay org.json types,
            // so nested objects or arrays are passed on as JSONObject or JSONArray rather than
            // maps or lists.
            val param = LinkedHashMap<String, Any>()
            if (paras.has("params")) {
                val content = paras.getJSONObject("params")
                val keys = content.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = content[key]
                    param[key] = value
                }
            }

            HMXOmega.trackEvent(eventId, param)
            LogService.getInstance().infoWithTag(TAG, "eventId ${eventId}, param:${param}")
            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("埋点上传失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Takes a photo, compresses it and uploads it. Capture starts on the UI thread, compression
     * and upload run on a new thread, and the JS callback is answered from the uploader's success
     * or error callback. The method returns before any of that happens, so the surrounding try
     * only covers setup: finding an activity and reading "channel" and "isPrivate", both required.
     */
    @JsInterface("takeAndUploadPhoto")
    fun takeAndUploadPhoto(paras: JSONObject?, callback: CallbackFunction?) {
        if (paras == null) {
            LogService.getInstance().error("[takeAndUploadPhoto] params is null")
            callbackFail("参数为空", callback)
            return
        }

        try {
            // Looked up per call rather than using the stored context, so the camera starts from
            // whatever screen is visible; with none, the request fails.
            val activity = ActivityUtils.getTopActivity()
            if (activity == null) {
                LogService.getInstance().error("[takeAndUploadPhoto] activity is null")
                callbackFail("页面不存在，无法调起相机", callback)
                return
            }

            val channel = paras.getString("channel")
            val isPrivate = paras.getBoolean("isPrivate")
            val photo = ExPhoto(activity)
            UIHandlerUtil.runOnUiThread {
                photo.takePhoto(object : JsCallbackAdapter() {
                    override fun call(vararg args: Any?): Any {
                        // The first callback argument is taken as the captured file's path.
                        val srcPath = args[0].toString()
                        // A new thread keeps compression and upload off the UI thread that
                        // delivered the capture result.
                        Thread {
                            compressAndUpload(
                                photo,
                                srcPath,
                                channel,
                                isPrivate,
                                callback
                            )
                        }.start()
                        return super.call(*args)
                    }

                    private fun compressAndUpload(
                        photo: ExPhoto,
                        srcPath: String,
                        channel: String,
                        isPrivate: Boolean,
                        callback: CallbackFunction?
                    ) {

                        photo.compressPhoto(
                            srcPath,
                            1080,
                            98,
                            null,
                            object : JsCallbackAdapter() {
                                override fun call(vararg args: Any?): Any {
                                    // The compressed file's path arrives as the first argument of
                                    // this nested callback.
                                    val path = args[0].toString()
                                    // The uploader receives the inverse of isPrivate, so
                                    // "isPrivate": false in the JS request becomes true here. Only
                                    // success returns data (key and url); any upload error yields
                                    // a fixed failure message, and errorCode and errorMsg are not
                                    // forwarded.
                                    DiminaFileUploader().upload(channel, path, !isPrivate, object :
                                        DiminaFileUploader.UploaderCallback {
                                        override fun onSuccess(key: String?, url: String?) {
                                            CallBackUtil.callbackSuccess(
                                                mapOf("key" to key, "url" to url),
                                                callback
                                            )
                                        }

                                        override fun onError(errorCode: Int, errorMsg: String?) {
                                            callbackFail("图片上传失败", callback)
                                        }

                                    })
                                    return super.call(*args)
                                }
                            }
                        )
                    }
                })
            }
        } catch (e: Exception) {
            callbackFail("图片获取失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Asks the web layer to reload a page. "name" must be present and non-empty; it is posted as
     * the URL of a "load" event with isReload true and no parameters. The event is posted on the
     * UI thread while success is reported right away, so the callback does not confirm that a page
     * reloaded.
     */
    @JsInterface("refreshH5Page")
    fun refreshH5Page(paras: JSONObject?, callback: CallbackFunction?) {
        LogService.getInstance().infoWithTag(TAG, "refreshH5Page() paras ${paras}")
        try {
            if (paras == null || !paras.has("name")) {
                LogService.getInstance().error("[refreshH5Page] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val name = paras.getString("name")
            if (TextUtils.isEmpty(name)) {
                LogService.getInstance().error("[refreshH5Page] invalid params, no name")
                callbackFail("name 参数为空", callback)
                return
            }

            UIHandlerUtil.runOnUiThread {
                val event = NotifyWebEvent()
                event.name = "load"
                event.isReload = true
                event.url = name
                event.param = emptyMap()
                EventService.postEvent(event)
            }
            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("页面打开失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    /**
     * Opens a native page by scheme through OPRouteJsBridge. "scheme" is required, and "params" is
     * copied the same way as in trackEvent. Navigation is posted to the UI thread, where errors
     * are only logged, so the immediate success means the request was queued, not that a page
     * opened.
     */
    @JsInterface("openNativePage")
    fun openNativePage(paras: JSONObject?, callback: CallbackFunction?) {
        try {
            LogService.getInstance().infoWithTag(TAG, "openNativePage() ${paras}")
            if (paras == null) {
                LogService.getInstance().error("[openNativePage] params is null")
                callbackFail("参数为空", callback)
                return
            }

            val scheme = paras.getString("scheme")
            val params = LinkedHashMap<String, Any>()
            if (paras.has("params")) {
                val content = paras.getJSONObject("params")
                val keys = content.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    val value = content[key]
                    params[key] = value
                }
            }

            UIThreadUtil.post {
                try {
                    OPRouteJsBridge.navigateTo(context, scheme, params)
                } catch (e: Exception) {
                    LogService.getInstance().errorWithMessageAndThrowable("[openNativePage] open page error", e)
                }
            }

            CallBackUtil.callbackSuccess(mapOf("status" to true), callback)
        } catch (e: Exception) {
            callbackFail("页面打开失败,${e.message}", callback)
            LogService.getInstance().errorWithMessageAndThrowable(TAG, e)
        }
    }

    companion object {
        /**
         * Default log tag, also the fallback tag for JS log calls.
         */
        const val TAG = "FreightDriverBridgeModule"
    }
}
