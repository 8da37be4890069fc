/*
 * Shows or hides the floating debug icon when asked from the bridge. It passes the caller's
 * isVisible flag to DebugPanelManager and resolves the promise with a status code and message. A
 * non-null map without isVisible is answered with MISSING_PARAMETERS and changes nothing. A null
 * map skips the check and is read as false.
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
internal class SetFloatWindowStateCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String {
        return "SetFloatingWindowVisibility"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // 如果没有isVisible这个参数
        if (map != null && !map.hasKey("isVisible")) {
            // DebugPanelManager is not called on this path, so the icon keeps its current
            // visibility.
            promise?.resolve(buildResponse { code = DebugPanelStatus.MISSING_PARAMETERS.status; message = "缺少isVisible" })
            Logger.logMessage(TAG_DRN_TURBO_MODULE, "缺少isVisible")
            return
        }

        // 获取参数
        val isVisible = if (map != null) map.getBoolean("isVisible") else false
        // This runs for both a real flag and the false fallback, so a null map hides the icon.
        DebugPanelManager.setIconVisibleAsync(isVisible)
        // resolve
        promise?.resolve(buildResponse {
            // SUCCESS is sent in both cases, so the reply does not show whether the flag came from
            // the caller.
            code = DebugPanelStatus.SUCCESS.status
            message = "切换悬浮窗显示状态成功"
        })
    }
}
