/*
 * Closes the debug panel overlay by having DebugPanelManager dismiss its dialog. The parameters
 * and the React context are not read.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class DebugPamelCloseCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "DismissDebugPanelOverlay"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // All work is handed to the shared DebugPanelManager object, so this command keeps no
        // state of its own.
        DebugPanelManager.dismissDialog()
    }
}
