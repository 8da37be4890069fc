/*
 * Toggles the performance monitor window. The isVisible flag from the bridge call goes to
 * DebugPanelManager.setMonitorVisibleAsync, and the promise is resolved with a status code and
 * message. The check only rejects a non-null map that lacks isVisible. A null map skips it and is
 * read as false, which hides the monitor.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.floatwindow.DebugPanelManager
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
internal class SetPerfMonitorStateCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String {
        return "SetPerfMonitorVisibility"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // 如果没有isVisible这个参数
        if (map != null && !map.hasKey("isVisible")) {
            // Returning here leaves the monitor's visibility as it was, and the promise, if any,
            // carries MISSING_PARAMETERS.
            promise?.resolve(buildResponse { code = DebugPanelStatus.MISSING_PARAMETERS.status; message = "缺少isVisible" })
            Logger.logMessage(TAG_DRN_TURBO_MODULE, "缺少isVisible")
            return
        }

        // 获取参数
        val isVisible = if (map != null) map.getBoolean("isVisible") else false
        // Example: {isVisible: true} passes true here, while a null map passes false.
        DebugPanelManager.setMonitorVisibleAsync(isVisible)
        // resolve
        promise?.resolve(buildResponse {
            // SUCCESS is reported for both a real flag and the null-map fallback.
            code = DebugPanelStatus.SUCCESS.status
            message = "性能悬浮窗显示成功"
        })
    }
}
