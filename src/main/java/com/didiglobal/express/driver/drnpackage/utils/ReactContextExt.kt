/*
 * Guards calls back into JavaScript: a callback or promise fires only when its context is non-null
 * and still has an active React instance, otherwise the call is silently dropped.
 */
package com.didiglobal.express.driver.drnpackage.utils

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactContext

fun invokeCallbackIfActive(callback: Callback?, context: ReactContext?, vararg args: Any) {
    if (isContextActive(context) && callback != null) {
        callback.invoke(*args)
    }
}

// 安全地执行一个 Promise 成功回调实例。
fun resolvePromiseIfActive(promise: Promise?, context: ReactContext?, value: Any?) {
    if (isContextActive(context) && promise != null) {
        promise.resolve(value)
    }
}

fun isContextActive(context: ReactContext?): Boolean {
    // A null context counts as inactive.
    return context != null && context.hasActiveReactInstance()
}
