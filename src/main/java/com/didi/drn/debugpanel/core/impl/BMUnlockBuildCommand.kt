/*
 * Unlocks the build version of one bundle, named by the "name" entry of params, through
 * DRNBundleManager.debugPanel. A missing name ends the command early with a MISSING_PARAMETERS
 * response. Otherwise the unlock runs, the promise resolves with SUCCESS, and the bundle name is
 * logged.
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
class BMUnlockBuildCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "BMDefrostBuildForBundle"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        val name = params?.getString("name")
        // A null params map and an empty string both count as missing, so {"name": ""} gets
        // MISSING_PARAMETERS and unlockBundle is never called.
        if (name.isNullOrEmpty()) {
            Logger.logMessage(TAG_DRN_TURBO_MODULE, "缺少必要参数，name")
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少必要参数，name"
            })
            return
        }
        // The isNullOrEmpty check above smart-casts name to a non-null String here.
        DRNBundleManager.debugPanel.unlockBundle(name)
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "BMDefrostBuildForBundle 成功"
        })
        Logger.logTagged(TAG_DRN_TURBO_MODULE, "$name, 解锁buildVersion结束")
    }
}
