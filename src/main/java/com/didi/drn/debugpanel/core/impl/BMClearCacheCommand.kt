/*
 * Registered as an ITurboModuleCommand service under the name "BMClearCache". It clears all
 * bundles through DRNBundleManager's debugPanel, then resolves a success response.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.util.buildResponse
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class BMClearCacheCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String = "BMClearCache"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // If clearAll throws, the promise is never settled.
        DRNBundleManager.debugPanel.clearAll()
        // Through execute this goes to ProxyPromise. There it resolves only if the built map has
        // code 0 or no code; any other code turns into a rejection.
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "drn bundle 清理成功"
        })
    }
}
