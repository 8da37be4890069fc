/*
 * Answers "GetFloatingWindowVisibility" by reading DebugPanelManager.iconVisible and returning it
 * under "isFloatingWindowVisible" in a success response. The registered name and the response key
 * differ from the class name, so the other side of the bridge must use these strings. Request
 * arguments are not read.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithBoolean
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetFloatWindowStateCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "GetFloatingWindowVisibility"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        // Read on whatever thread runs the command, with no switch to the UI thread.
        val isVisible = DebugPanelManager.iconVisible
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
            responseData = createMapWithBoolean("isFloatingWindowVisible", isVisible)
        })
    }
}
