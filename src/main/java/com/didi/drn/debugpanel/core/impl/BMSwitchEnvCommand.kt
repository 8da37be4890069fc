/*
 * Switches the bundle environment from the debug panel. The integer "environmentId" from the
 * request is handed to the bundle manager's setEnvState, and a success response is returned. A
 * non-null request lacking that key gets a MISSING_PARAMETERS response, and no switch happens.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(value = [ITurboModuleCommand::class])
class BMSwitchEnvCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "BMSwitchEnvironment"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        data: ReadableMap?,
        promise: Promise?
    ) {
        // A null data map passes this check, so a call with no arguments takes the switch branch
        // rather than the error branch.
        if (data == null || data.hasKey("environmentId")) {
            // The elvis default applies only when data is null, so a call with no arguments
            // switches to environment 0.
            val environmentId: Int = data?.getInt("environmentId") ?: 0
            DRNBundleManager.debugPanel.setEnvState(environmentId)
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "切换环境成功"
            })
        } else {
            // Unlike the other failure paths, this one resolves the response before logging.
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少environmentId"
            })
            Logger.logMessage(TAG_DRN_TURBO_MODULE,"缺少environmentId")
        }
    }
}
