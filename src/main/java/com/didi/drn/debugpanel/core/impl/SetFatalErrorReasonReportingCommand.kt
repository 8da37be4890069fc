/*
 * Sets whether the error reason page is shown by storing the caller's isOn flag in DebugPanelStore
 * and answering through the promise. Only a non-null map that lacks isOn is rejected with
 * MISSING_PARAMETERS. A null map passes the check.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.DebugPanelStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class SetFatalErrorReasonReportingCommand: AbsTurboModuleCommand() {
    override fun getCommandName(): String {
        return "SetFatalErrorReasonReporting"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // 如果没有isOn这个参数
        if (map != null && !map.hasKey("isOn")) {
            // Returns before the store is written, so the previous setting stays in effect.
            promise?.resolve(buildResponse { code = DebugPanelStatus.MISSING_PARAMETERS.status; message = "缺少isOn" })
            Logger.logMessage(TAG_DRN_TURBO_MODULE, "缺少isOn")
            return
        }

        // 获取参数
        val isOn = if (map != null) map.getBoolean("isOn") else false
        // With a null map isOn falls back to false, so a call with no arguments hides the page and
        // still reports SUCCESS. For example, {isOn: true} stores true here.
        DebugPanelStore.setShowErrorReasonPage(isOn)

        // resolve
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "设置错误原因页状态成功"
        })
    }
}
