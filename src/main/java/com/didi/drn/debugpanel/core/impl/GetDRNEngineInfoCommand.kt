/*
 * Collects engine information from DRNEngine's debug panel and returns it in a success response.
 * The list is converted with toWritableArray and placed in the response map under the key
 * activeEngines.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithArray
import com.didi.drn.debugpanel.util.toWritableArray
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetDRNEngineInfoCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "GetDRNEngineInfo"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        val engineInfos = DRNEngine.getDebugPanel().getEngineInfos()
        promise?.resolve(
            buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "获取引擎信息成功"
                // The engine list is turned into a bridge array here, because the response map
                // holds bridge values rather than Kotlin lists.
                responseData = createMapWithArray("activeEngines", engineInfos.toWritableArray())
            }
        )
    }
}
