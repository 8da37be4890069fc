/*
 * Wraps a React Native Promise that may be null, and every call does nothing when it is null. All
 * reject overloads pass straight through. resolve accepts only WritableMap values and turns each
 * one into a success or a rejection according to its "code" key.
 */
package com.didi.drn.debugpanel.core.base

import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.util.Logger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap

class ProxyPromise(
    private val promise: Promise?
) : Promise {

    fun getPromise(): Promise? = promise
    
    override fun reject(message: String) {
        promise?.reject(message)
    }

    override fun reject(code: String, throwable: Throwable?) {
        promise?.reject(code, throwable)
    }

    override fun reject(code: String, throwable: Throwable?, userInfo: WritableMap) {
        promise?.reject(code, throwable, userInfo)
    }

    override fun reject(throwable: Throwable) {
        promise?.reject(throwable)
    }

    override fun reject(code: String, message: String?) {
        promise?.reject(code, message)
    }

    override fun reject(code: String, userInfo: WritableMap) {
        promise?.reject(code, userInfo)
    }

    override fun reject(code: String, message: String?, userInfo: WritableMap) {
        promise?.reject(code, message, userInfo)
    }

    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) {
        promise?.reject(code, message, throwable, userInfo)
    }

    override fun reject(code: String, message: String?, throwable: Throwable?) {
        promise?.reject(code, message, throwable)
    }

    override fun reject(throwable: Throwable, userInfo: WritableMap) {
        promise?.reject(throwable, userInfo)
    }

    /**
     * Values that are not a WritableMap, including null, are ignored, so this call settles
     * nothing.
     */
    override fun resolve(value: Any?) {
        if (value is WritableMap) {
            // A code of 0 resolves the map unchanged.
            if (value.hasKey("code") && value.getInt("code") == 0) {
                promise?.resolve(value)
            } else if (value.hasKey("code").not()) {
                // Writes into the caller's map, so a map with no code resolves carrying code 0.
                value.putInt("code", 0)
                promise?.resolve(value)
            } else {
                // 转rejct
                Logger.e(TAG_DRN_TURBO_MODULE, "resolve转reject， code=${value.getInt("code")}")
                // Any other code rejects. For example, code 3 with message "x" becomes reject("3",
                // "x").
                promise?.reject(value.getInt("code").toString(), value.getString("message"))
            }
        }
    }
}
