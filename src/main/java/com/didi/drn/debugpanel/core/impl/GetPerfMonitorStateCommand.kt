/*
 * Answers "GetPerfMonitorVisibility" by returning DebugPanelManager.monitorVisible under
 * "isPerfMonitorVisible". The reply always carries the success code, and request arguments are not
 * read. It follows the same pattern as the floating-window state command, differing only in the
 * flag it reads and the response key it writes.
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
class GetPerfMonitorStateCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "GetPerfMonitorVisibility"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        val isVisible = DebugPanelManager.monitorVisible
        // If the promise is null, the state is read but no reply is delivered.
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
            responseData = createMapWithBoolean("isPerfMonitorVisible", isVisible)
        })
    }
}
