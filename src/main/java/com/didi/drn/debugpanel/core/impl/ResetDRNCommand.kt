/*
 * Resets debug state in two places: first the bundle manager's debugPanel, then
 * DebugPanelManager's stored preferences. It then resolves the promise with a success code.
 * Neither call returns a result that is checked, so the reply reports success unless one of them
 * throws. The request map is ignored.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.util.buildResponse
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class ResetDRNCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "ResetDRN"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        val debugPanel = DRNBundleManager.debugPanel
        debugPanel.resetDebugState()
        DebugPanelManager.clearPrefs()
        // Sent only after both resets have returned.
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "重置成功"
        })
    }
}
