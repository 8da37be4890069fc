/*
 * Reports the current bundle environment to the debug panel. It reads the environment flag from
 * the bundle manager's debug panel, then resolves the promise with a success response whose data
 * map holds that integer under "environmentId".
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithInt
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

/**
 * Registered under ITurboModuleCommand through the service-provider annotation, with
 * getCommandName giving the name it answers to.
 */
@ServiceProvider(value = [ITurboModuleCommand::class])
class BMGetEnvCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String = "BMGetCurrentEnvironment"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        data: ReadableMap?,
        promise: Promise?
    ) {
        // The flag is read once, so the value sent in the response and the value logged afterwards
        // are the same; with a null promise nothing is sent but the log still runs.
        val env = DRNBundleManager.debugPanel.getEnvFlag()
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "$commandName 成功"
            responseData = createMapWithInt("environmentId", env)
        })
        Logger.log("$commandName, execute env = $env")
    }
}
