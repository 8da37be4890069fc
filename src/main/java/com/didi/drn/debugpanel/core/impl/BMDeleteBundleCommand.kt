/*
 * Registered as an ITurboModuleCommand service provider under the name "BMRemoveBundle". It reads
 * "name" and "version" from params and asks DRNBundleManager.debugPanel to clean that bundle. Each
 * result is a buildResponse map with a code from DebugPanelStatus, which the ProxyPromise supplied
 * by execute turns into a resolve or a reject.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class BMDeleteBundleCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String = "BMRemoveBundle"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // Null params leave both values null, which leads to the missing-name response.
        val name = params?.getString("name")
        val version = params?.getString("version")
        // An empty name is treated like a missing one. version may be null and is passed on
        // unchanged.
        if (name.isNullOrEmpty()) {
            Logger.e(TAG_DRN_TURBO_MODULE, "缺少必要参数，name")
            // When called through execute, this becomes a rejection unless the MISSING_PARAMETERS
            // status value is 0.
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少必要参数，name"
            })
            return
        }
        // The success response is sent only after cleanBundle returns. An exception from it
        // propagates, and nothing is resolved.
        DRNBundleManager.debugPanel.cleanBundle(name, version)
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "drn bundle 删除成功"
        })
    }
}
