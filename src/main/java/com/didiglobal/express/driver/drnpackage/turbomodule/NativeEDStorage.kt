/*
 * Same shape as NativeEDMemory, but backed by the Storage module under the same fixed default
 * namespace string. setValue and getValue catch exceptions and log them under NAME; exist and
 * remove call straight through.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.hummer.module.Storage
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeEDStorageSpec
import com.didiglobal.express.driver.service.log.LogService
import com.facebook.react.bridge.ReactApplicationContext

class NativeEDStorage(context: ReactApplicationContext?): NativeEDStorageSpec(context) {
    companion object {
        const val NAME = "NativeEDStorage"
    }

    override fun setValue(key: String?, value: String?) {
        try {
            Storage.set("_HUMMER_SDK_NAMESPACE_DEFAULT_", key, value)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(NAME, "set error", e)
        }
    }

    override fun getValue(key: String?): String? {
        try {
            // The stored value is returned as its toString text. An exception from the lookup is
            // logged and yields null.
            return Storage.get("_HUMMER_SDK_NAMESPACE_DEFAULT_", key).toString()
        } catch (e: Exception) {
            LogService.getInstance().errorWithTagAndThrowable(NAME, "get error", e)
            return null
        }
    }

    override fun exist(key: String?): Boolean {
        return Storage.exist("_HUMMER_SDK_NAMESPACE_DEFAULT_", key)
    }

    override fun remove(key: String?) {
        Storage.remove("_HUMMER_SDK_NAMESPACE_DEFAULT_", key)
    }
}
