/*
 * Wraps calls to Hummer callbacks, React Native callbacks and promises so that an Exception thrown
 * by the call is caught and logged with its stack trace. invokeRnCallback and resolvePromise first
 * check that the ReactContext is non-null and has an active instance, and return with a warning if
 * not. invokeRnCallbackWithoutContext skips that check and logs an error when the callback is
 * null. Elsewhere a null callback or promise is ignored silently.
 */
package com.didiglobal.express.driver.utils

import android.util.Log
import com.didi.hummer.core.engine.JSCallback
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext

object JsCallbackUtils {
    private const val TAG = "JsCallbackUtils"

    /**
     * 安全调用Hummer回调，捕获异常避免崩溃
     *
     * @param callback Hummer的JSCallback回调
     * @param result 回调参数
     */
    @JvmStatic
    fun callHummerCallback(callback: JSCallback?, result: Any?) {
        // A null callback is a no-op and nothing is logged.
        callback?.let {
            try {
                it.call(result)
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, "safeInvokeHummerCallback error: ${Log.getStackTraceString(e)}")
            }
        }
    }

    @JvmStatic
    fun invokeRnCallback(callback: Callback?, reactContext: ReactContext?, vararg args: Any?) {
        // The context check comes before the null check on the callback, so an inactive context
        // logs a warning even when the callback is null.
        if (reactContext == null || !reactContext.hasActiveReactInstance()) {
            LogService.getInstance().warnWithTag(TAG,"RN Callback skipped: ReactContext is not active" )
            return
        }
        callback?.let {
            try {
                it.invoke(*args)
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG, "safeInvokeRNCallback error: ${Log.getStackTraceString(e)}")
            }
        }
    }

    @JvmStatic
    fun invokeRnCallbackWithoutContext(callback: Callback?, vararg args: Any?) {
        // Because invoke returns Unit, let yields non-null, so the elvis branch logs only when the
        // callback itself is null.
        try {
            callback?.let {
                callback.invoke(*args)
            }?:LogService.getInstance().errorWithTag(TAG,"RN Callback skipped:callback is null")
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "safeInvokeRNCallback error: ${Log.getStackTraceString(e)}")
        }
    }

    /**
     * 安全调用RN Promise，捕获异常避免崩溃
     *
     * @param promise RN Promise对象
     * @param value 要 resolve 的值
     */
    @JvmStatic
    fun resolvePromise(promise: Promise?, reactContext: ReactContext?, value: Any?) {
        // As in invokeRnCallback, an inactive context skips resolving; only Exception is caught,
        // so an Error still propagates.
        if (reactContext == null || !reactContext.hasActiveReactInstance()) {
            LogService.getInstance().warnWithTag(TAG, "Promise resolve skipped: ReactContext is not active")
            return
        }
        promise?.let {
            try {
                promise.resolve(value)
            } catch (e: Exception) {
                LogService.getInstance().errorWithTag(TAG,"safeResolvePromise error: ${Log.getStackTraceString(e)}")
            }
        }
    }
}
