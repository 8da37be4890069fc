/*
 * Clears every locked bundle through DRNBundleManager.debugPanel, then resolves the promise with a
 * success response and logs the action; params and reactContext are not read.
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

@ServiceProvider(ITurboModuleCommand::class)
class BMUnlockAllCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "BMDefrostAllBundles"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // No result or failure from clearLockedBundles is checked, so the reply is always SUCCESS;
        // a null promise only skips the reply, while the clear and the log still happen.
        DRNBundleManager.debugPanel.clearLockedBundles()
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
        })
        Logger.logTagged(TAG_DRN_TURBO_MODULE, "解除所有包锁定")
    }
}
