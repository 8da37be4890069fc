/*
 * Bridges encryption calls from JavaScript to SecurityServiceUtils and lifecycle calls to
 * SecurityNativeService. There are two key sources: the plain encrypt and decrypt pair uses the
 * uid-based methods, and the 2DRN pair uses the DRN-key methods.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeSecurityServiceSpec
import com.didiglobal.express.driver.drnpackage.utils.SecurityServiceUtils
import com.didiglobal.express.driver.hummer.export.SecurityNativeService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap

class NativeSecurityService(reactApplicationContext: ReactApplicationContext): NativeSecurityServiceSpec(reactApplicationContext) {
    companion object {
        const val NAME = "NativeSecurityService"
    }

    override fun decrypt(text: String?): String? = SecurityServiceUtils.decryptWithUid(text)
    override fun decrypt2DRN(text: String?): String? = SecurityServiceUtils.decryptWithDrnKey(text)
    override fun encrypt(text: String?): String? = SecurityServiceUtils.encryptWithUid(text)
    override fun encrypt2DRN(text: String?): String? = SecurityServiceUtils.encryptWithDrnKey(text)

    /**
     * init is skipped without any error when uid is null or not a whole number that fits in a
     * Long, or when key is null or empty. For example, uid "12a" does nothing.
     */
    override fun init(uid: String?, key: String?) {
        uid?.toLongOrNull()?.let { uidLong ->
            if (!key.isNullOrEmpty()) {
                SecurityNativeService.init(uidLong, key)
            }
        }
    }
    /**
     * Only the boolean result of startService is returned, wrapped as a map under "result".
     */
    override fun startService(): WritableMap {
        val res = SecurityNativeService.startService()
        return Arguments.createMap().apply { putBoolean("result", res.result) }
    }

    override fun stopService() {
        SecurityNativeService.stopService()
    }
}
