/*
 * Exposes a string key-value store to React Native by passing every call to Hummer's Memory
 * module, always using the same fixed namespace string. setValue and getValue catch failures and
 * log them, and getValue then returns null. getValueByPromise is the asynchronous read. exist and
 * remove pass straight through to Memory without any handling.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.hummer.module.Memory
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeEDMemorySpec
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

class NativeEDMemory(context: ReactApplicationContext?): NativeEDMemorySpec(context) {
    companion object {
        const val NAME = "NativeEDMemory"
    }

    /**
     * A failure in the store is logged under NAME and then dropped, so the caller gets no signal
     * that the write did not happen.
     */
    override fun setValue(key: String?, value: String?) {
        try {
            Memory.set("_HUMMER_SDK_NAMESPACE_DEFAULT_", key, value)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(NAME, "set error", e)
        }
    }

    override fun getValue(key: String?): String? {
        try {
            val realValue = Memory.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", key)
            // A stored value is turned into text with toString() before it crosses the bridge,
            // while a missing entry stays null instead of becoming the text "null".
            return if(realValue == null) null else realValue.toString()
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(NAME, "get error", e)
            return null
        }
    }

    override fun getValueByPromise(key: String?, promise: Promise?) {
        // A null key resolves null at once without touching the store, and a null promise turns
        // the rest of the call into a no-op.
        if(key == null) {
            promise?.resolve(null)
            return
        }

        if (promise != null) {
            try {
                // The result is resolved as the value's toString(); exceptions are logged and reject the promise.
                promise.resolve(Memory.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", key).toString())
            } catch (e: Exception) {
                LogService.getInstance().errorWithTagAndThrowable(NAME, "getValueByPromise error", e)
                promise.reject(e)
            }
        }
    }

    /**
     * Unlike the getters, exist and remove have no try/catch, so any exception thrown by Memory
     * reaches the caller.
     */
    override fun exist(key: String?): Boolean {
        return Memory.exist("_HUMMER_SDK_NAMESPACE_DEFAULT_", key)
    }

    override fun remove(key: String?) {
        Memory.remove("_HUMMER_SDK_NAMESPACE_DEFAULT_", key)
    }

}
