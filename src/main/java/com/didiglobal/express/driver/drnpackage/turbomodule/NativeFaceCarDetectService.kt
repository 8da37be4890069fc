/*
 * Bridges two detection requests to React Native: car-face detection through the AccessSecurity
 * SDK, and face detection through FaceManager. detectCarFace builds the SDK parameters from the JS
 * map, the current login token and the security host, then resolves with a JSON string of the
 * SDK's code, message and optional result. detectFace converts the map into a FaceModel, starts
 * detection on the UI thread, and resolves through promiseResolve with a map of code and msg.
 * detectFace resolves its errors with ERROR_CODE_FAILURE, whereas detectCarFace rejects when
 * starting detection throws.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.safety.onesdk.BIZ_TYPE
import com.didi.safety.onesdk.OneSdkParam
import com.didi.security.onesdk.AccessSecurity
import com.didi.unifylogin.api.OneLoginFacade
import com.didiglobal.express.driver.carface.FaceManager
import com.didiglobal.express.driver.carface.FaceModel
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeFaceCarDetectServiceSpec
import com.didiglobal.express.driver.env.Env
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.UiThreadHandler
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONException
import org.json.JSONObject

class NativeFaceCarDetectService(context: ReactApplicationContext?): NativeFaceCarDetectServiceSpec(context) {
    companion object {
        private const val TAG = "NativeFaceCarDetectService"
        const val NAME = "NativeFaceCarDetectService"
        /**
         * detectFace reports this code when the map cannot be converted or an exception is thrown;
         * it uses the same code field as the codes FaceManager reports.
         */
        private const val ERROR_CODE_FAILURE = 2
        private const val ERROR_MSG_PARAMS_INVALID = "参数错误"
    }

    override fun detectCarFace(map: ReadableMap?, promise: Promise?) {
        if (map != null) {
            try {
                val keeperId: String? = map.getString("keeperId")
                // bizCode arrives as a string, and a missing or non-numeric value falls back to
                // -1. For example, "12a" throws NumberFormatException and gives -1 instead of
                // ending the call.
                val bizCode: Int = try {val bizCodeStr = map.getString("bizCode")
                    bizCodeStr?.toInt() ?: -1
                } catch (ex: Exception) {
                    -1
                }
                // The trailing lambda is the SDK's result callback. Exceptions thrown while
                // building the parameters or starting detection land in the outer catch, which
                // logs them and rejects the promise.
                AccessSecurity.startDetection(
                    OneSdkParam.ParamBuilder()
                        .oneId(keeperId)
                        .bizCode(bizCode)
                        .token(OneLoginFacade.getStore().token)
                        .bizType(BIZ_TYPE.TYPE_CAR_FACE)
                        .host(Env.getSecurityUrl())
                        .debug(false)
                        .build()
                ) { onSdkResult ->
                    if (onSdkResult == null) {
                        return@startDetection
                    }
                    val ret = JSONObject()
                    // If a put throws JSONException, the fields already added are kept and the
                    // partial object is still resolved. The result field is left out whenever the
                    // SDK gives none.
                    try {
                        ret.put("code", onSdkResult.code)
                        ret.put("msg", onSdkResult.message)
                        onSdkResult.result?.let {
                            ret.put("result", onSdkResult.result.toString())
                        }
                    } catch (e: JSONException) {
                        LogService.getInstance().error("[startCollect] $e")
                    }
                    if (promise != null) {
                        // The promise gets a JSON string rather than a map, so the JS side must
                        // parse it. This differs from the map that detectFace resolves.
                        promise.resolve(ret.toString())
                    }
                }
            } catch (e: Exception) {
                LogService.getInstance().warn("[detectCarFace] ${e.stackTraceToString()}")
                promise?.reject(e)
            }
        }
    }

    override fun detectFace(map: ReadableMap?, promise: Promise?) {
        try {
            val model: FaceModel? =
                GsonConverter.readableMapToModel(map, FaceModel::class.java)
            // When the conversion gives null, the promise resolves with ERROR_CODE_FAILURE and
            // ERROR_MSG_PARAMS_INVALID instead of being rejected.
            if (model == null) {
                promiseResolve(
                    promise,
                    ERROR_CODE_FAILURE,
                    ERROR_MSG_PARAMS_INVALID,
                    "Face"
                )
                return
            }
            // Detection is started from the UI thread. The callback's code and msg are passed on
            // unchanged, so the promise settles whenever FaceManager calls back.
            UiThreadHandler.post {
                FaceManager.detectFace(model) { code, msg ->
                    promiseResolve(
                        promise,
                        code,
                        msg,
                        "Face"
                    )
                }
            }
        } catch (e: Exception) {
            promiseResolve(promise, ERROR_CODE_FAILURE, e.message, "Face")
        }
    }

    /**
     * Shared resolver for detectFace. It builds a code/msg map, replaces a null msg with an empty
     * string, and logs the outcome even when promise is null. The type argument only labels the
     * log line, e.g. "detectFace resolve code=2 msg=…".
     */
    private fun promiseResolve(
        promise: Promise?,
        code: Int,
        msg: String?,
        type: String
    ) {
        val trueMsg = msg ?: ""

        val result = Arguments.createMap()
        result.putInt("code", code)
        result.putString("msg", trueMsg)
        if (promise != null) {
            promise.resolve(result)
        }
        LogService.getInstance().infoWithTag(TAG, "detect${type} resolve code=$code msg=$trueMsg")
    }
}
