/*
 * Lists the bundles the manager holds as locked. It returns them under the response key
 * "frozenBundles", so the panel's "frozen" wording maps onto getLockedBundles here. The list is
 * converted to a WritableArray and wrapped in a map before a success response is sent. Any
 * exception on the way is caught, printed, logged and answered with an UNEXPECTED_NATIVE_ERROR
 * response. The promise is therefore resolved, never rejected.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithArray
import com.didi.drn.debugpanel.util.toWritableArray
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(value = [ITurboModuleCommand::class])
class BMListFrozenBundlesCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String = "BMListFrozenBundles"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        data: ReadableMap?,
        promise: Promise?
    ) {
        try {
            // The conversion happens before resolve, so an exception thrown here means only the
            // error response is sent, never both.
            val map = createMapWithArray("frozenBundles",
                DRNBundleManager.debugPanel.getLockedBundles().toWritableArray()
            )
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "$commandName 成功"
                responseData = map
            })
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logMessage(TAG_DRN_TURBO_MODULE, "e, $e")
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.UNEXPECTED_NATIVE_ERROR.status
                // When the exception has no localized message, a fixed fallback text keeps the
                // message non-null.
                message = e.localizedMessage ?: "native抛异常了"
            })
        }
    }
}
