/*
 * Reports the total size in bytes of all bundles. The command reads no parameters. The size query
 * runs in a GlobalScope coroutine, so executeCommand returns before the promise is resolved.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithLong
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** 获取所有bundle总大小 */
@ServiceProvider(ITurboModuleCommand::class)
class BMGetAllBundleSizeCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String {
        return "BMGetSizeOfAllBundles"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // A GlobalScope coroutine is not tied to the React context's lifetime, and with no
        // dispatcher given it runs on Dispatchers.Default.
        GlobalScope.launch {
            val bundleSize = DRNBundleManager.debugPanel.getAllBundlesSize()
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "获取All bundles大小成功"
                // The total goes back under the key "sizeInBytes" as a long.
                this.responseData = createMapWithLong("sizeInBytes", bundleSize)
            })
        }
    }
}
