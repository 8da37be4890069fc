/*
 * Reads the stored force-report-track flag from DebugPanelStore, returns it to the caller inside a
 * success response, then logs that the query finished. Nothing is changed, and params and
 * reactContext are unused.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.DebugPanelStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithBoolean
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetAnalyticsReportingCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "BMGetAnalyticsReporting"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        // The flag is read once before the response is built, so the reply reflects the store at
        // the time of the call.
        val isOn = DebugPanelStore.isForceReportTrack()
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
            // The flag travels under the key "isOn", so isOn is true when
            // DebugPanelStore.isForceReportTrack() returned true.
            responseData = createMapWithBoolean("isOn", isOn)
        })
        Logger.logTagged(TAG_DRN_TURBO_MODULE, "获取埋点上报的开关状态完成")
    }
}
