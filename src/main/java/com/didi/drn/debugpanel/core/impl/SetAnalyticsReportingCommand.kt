/*
 * Sets or clears forced reporting of tracking from a bridge call. It requires an isOn key, stores
 * its boolean in DebugPanelStore, and resolves the promise with a status code and message built by
 * buildResponse. A null map and a map without isOn are treated alike: both answer
 * MISSING_PARAMETERS and leave the store untouched.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.DebugPanelStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
internal class SetAnalyticsReportingCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String {
        return "BMSetAnalyticsReporting"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // 判断是否携带isOn
        if (map == null || !map.hasKey("isOn")) {
            // The promise may be null, so a caller without one still reaches the log line and the
            // early return.
            promise?.resolve(buildResponse { code = DebugPanelStatus.MISSING_PARAMETERS.status; message = "缺少参数isOn" })
            Logger.logTagged(TAG_DRN_TURBO_MODULE, "获取埋点上报的开关状态完成")
            return
        }

        // 能携带则设置
        val isReportingOn = map.getBoolean("isOn")
        // Only reached when isOn is present, so the stored flag always comes from the caller and
        // never from a default.
        DebugPanelStore.setForceReportTrack(isReportingOn)
        promise?.resolve(buildResponse { code = DebugPanelStatus.SUCCESS.status; message = "成功" })

        Logger.logTagged(TAG_DRN_TURBO_MODULE, "获取埋点上报的开关状态完成")
    }
}
