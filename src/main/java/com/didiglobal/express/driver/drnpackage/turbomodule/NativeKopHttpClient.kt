/*
 * Bridges a JavaScript POST call to KopManager and answers through a promise. post validates the
 * options, copies params and headers out of the React maps, adds the bundle version, logs, then
 * calls postTransmission with a listener. Both listener paths resolve rather than reject: success
 * goes through doSuccessCallback, which maps code, msg, traceId and data. Failures and null
 * responses go through respondWithCode with only code and msg. Only a missing apiName rejects.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.text.TextUtils
import com.didichuxing.kop.ErrorBean
import com.didichuxing.kop.ResponseBean
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeKopHttpClientSpec
import com.didiglobal.express.driver.drn.DrnUtils
import com.didiglobal.express.driver.http.KopManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.service.log.LogType
import com.didiglobal.express.driver.utils.GsonConverter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.google.gson.reflect.TypeToken

class NativeKopHttpClient(context: ReactApplicationContext?) :
    NativeKopHttpClientSpec(context) {

    override fun post(poOptions: ReadableMap?, promise: Promise?) {

        // TextUtils.isEmpty is true for null too, so a missing or empty apiName rejects with "-3";
        // with a null promise the call just returns.
        if (poOptions == null || TextUtils.isEmpty(poOptions.getString("apiName"))) {
            promise?.reject("-3", "request has null params")
            return
        }
        // Params start empty and take a shallow copy of the optional params map, so omitting
        // params sends an empty map.
        val requestParams: MutableMap<String, Any> = HashMap()
        val apiName = poOptions.getString("apiName") ?: ""
        val params = poOptions.getMap("params")
        if (params != null) {
            val requestMap = params.toHashMap()
            requestParams.putAll(requestMap)
        }

        //未传入时补充当前 bundle 版本号
        if (!requestParams.containsKey("drnBundleVersion") ||
            requestParams["drnBundleVersion"] == null ||
            requestParams["drnBundleVersion"] is String && (requestParams["drnBundleVersion"] as String).isEmpty()
        ) {
            // Filled only when the key is absent, null or an empty string; a non-string value such
            // as a number is kept, and nothing is added when the current version is null or empty.
            DrnUtils.currentBundleVersion?.takeIf { it.isNotEmpty() }?.let { version ->
                requestParams["drnBundleVersion"] = version
            }
        }

        val headers: MutableMap<String, Any?> = HashMap()
        val headersMap = poOptions.getMap("headers")
        if (headersMap != null) {
            val headersMutableMap = headersMap.toHashMap()
            headers.putAll(headersMutableMap)
        }


        val apiVersion = poOptions.getString("apiVersion")
        // Serialising params can throw; the try keeps a logging failure from stopping the request.
        try{
            val requestStr = "request start||api=$apiName" +
                    "||params=${GsonConverter.toJsonString(requestParams)}"
            LogService.getInstance().infoTyped(TAG, requestStr)
        }catch (t: Exception){
            LogService.getInstance().errorWithThrowable(t)
        }

        // Header values are flattened to strings, with a null becoming an empty string; the
        // TypeToken passes ResponseBean<Any> as the response type, and apiVersion may be null.
        KopManager.getDefaultManager().postTransmission<Any, Any?>(requestParams, apiName, headers.mapValues { it.value?.toString() ?: "" }, object : IHttpListenerForMsgTransmission<Any?> {
            override fun onSuccess(bean: ResponseBean<Any?>?) {
                if (bean == null) {
                    // A null success bean still resolves, with code -1, instead of leaving the
                    // promise pending.
                    respondWithCode(null, -1, "data = null", promise)
                    return
                }

                // Resolving before logging means a failure while serialising the bean for the log
                // cannot hold back the result.
                doSuccessCallback(bean, promise)

                try {
                    val responseStr = "request success||api=$apiName||response=${GsonConverter.toJsonString(bean)}"
                    LogService.getInstance().infoTyped(TAG, responseStr)
                } catch (e: Exception) {
                    LogService.getInstance().errorWithMessageAndThrowable("KopHttpClient2 post2 接口日志打印错误", e)
                }
            }

            override fun onFailure(bean: ErrorBean<*>?) {
                if (bean == null) {
                    // Failures resolve, so callers must check code; a null error bean gives -10,
                    // and a null msg from a server error becomes empty.
                    respondWithCode(null, -10, "系统错误，请稍后重试",promise)
                    return
                }

                respondWithCode(null, bean.code, bean.msg ?: "", promise)
                try {
                    val responseStr = "request fail||api=$apiName||response=${GsonConverter.toJsonString(bean)}"
                    LogService.getInstance().infoTyped(TAG, responseStr)
                } catch (e: Exception) {
                    LogService.getInstance().errorWithMessageAndThrowable("KopHttpClient2 post2 接口日志打印错误", e)
                }
            }

        }, object : TypeToken<ResponseBean<Any>>() {}.type, apiVersion, null)
    }

    companion object{
        const val NAME = "NativeKopHttpClient"
        val TAG = LogType.Network

        /**
         * Resolves a map with code, msg and traceId (null strings become empty) and with data
         * converted to the nearest bridge type. Integers stay integral where possible: Long 5
         * becomes int 5, Long 3000000000 goes to putLong, Double 3.0 becomes long 3, and 2.5 stays
         * a double. An exception during conversion falls back to data as a JSON string. With a
         * null promise the map is built but not delivered.
         */
        @JvmStatic
        private fun doSuccessCallback(
            bean: ResponseBean<*>,
            promise: Promise?
        ) {
            val response = Arguments.createMap()

            response.putInt("code", bean.code)
            response.putString("msg", bean.msg ?: "")
            response.putString("traceId", bean.traceId ?: "")

            if (bean.data != null) {
                try {
                    val dataValue = GsonConverter.toReactValue(bean.data)

                    // Branch order matters: Int, Short, Float, Double and Long are matched before
                    // the catch-all Number, so only other numeric types reach its string-based
                    // path.
                    when (dataValue) {
                        null -> response.putNull("data")
                        is ReadableMap -> response.putMap("data", dataValue)
                        is ReadableArray -> response.putArray("data", dataValue)
                        is CharSequence -> response.putString("data", dataValue.toString())
                        is Int -> response.putInt("data", dataValue)
                        is Short -> response.putInt("data", dataValue.toInt())
                        is Float, is Double -> {
                            val d = (dataValue as Number).toDouble()
                            if (GsonConverter.isWholeNumber(d)) {
                                val l = d.toLong()
                                // If putLong throws, the same value is written as a double.
                                try { response.putLong("data", l) } catch (_: Throwable) { response.putDouble("data", d) }
                            } else {
                                response.putDouble("data", d)
                            }
                        }
                        is Long -> {
                            // 优先保持 int 类型，若越界则尝试 long，最后 fallback double
                            if (dataValue >= Int.MIN_VALUE && dataValue <= Int.MAX_VALUE) {
                                response.putInt("data", dataValue.toInt())
                            } else {
                                try {
                                    response.putLong("data", dataValue)
                                } catch (t: Throwable) {
                                    LogService.getInstance().warnWithTag("NativeKopHttpClient", "putLong error, use putDouble instead:${t.javaClass.name} ${t.message}")
                                    // putLong 失败时使用 double（可能精度丢失）
                                    response.putDouble("data", dataValue.toDouble())
                                }
                            }
                        }
                        is Number -> {
                            // 兜底：其他 Number 类型（如 Byte 等）先转 double 再判断
                            val d = dataValue.toString().toDouble()
                            if (GsonConverter.isWholeNumber(d)) {
                                val l = d.toLong()
                                try { response.putLong("data", l) } catch (_: Throwable) { response.putDouble("data", d) }
                            } else {
                                response.putDouble("data", d)
                            }
                        }
                        is Boolean -> response.putBoolean("data", dataValue)
                        else -> response.putString("data", GsonConverter.toJsonString(bean.data))
                    }
                } catch (e: Exception) {
                    LogService.getInstance().errorWithTag("NativeKopHttpClient", "KopHttpClient2 post2 错误, ${e.stackTraceToString()}")
                    response.putString("data", GsonConverter.toJsonString(bean.data))
                }
            } else {
                response.putNull("data")
            }

            if (promise != null){
                promise.resolve(response)
            }
        }

        /**
         * Resolves a map holding only code and msg; a non-null callback takes precedence over the
         * promise. Every call here passes a null callback, so the promise receives the map, and a
         * null msg is put as null.
         */
        private fun respondWithCode(
            callback: Callback?,
            code: Int,
            msg: String?,
            promise: Promise? = null
        ) {
            val response = Arguments.createMap()
            response.putInt("code", code)
            response.putString("msg", msg)
            if (callback != null){
                callback.invoke(response)
            }else if (promise != null){
                promise.resolve(response)
            }
        }
    }
}
