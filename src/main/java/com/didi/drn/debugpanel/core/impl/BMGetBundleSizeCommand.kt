/*
 * Implements the "BMGetBundleSize" debug-panel command, which reports the stored size of one
 * bundle version. The command checks that both name and version are present. It then reads the
 * size from DRNBundleManager.debugPanel on a GlobalScope coroutine. executeCommand returns before
 * the size is known, and the promise is resolved later from inside that coroutine.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithLong
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** 获取指定bundle大小 */
@ServiceProvider(ITurboModuleCommand::class)
class BMGetBundleSizeCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String {
        return "BMGetBundleSize"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        val name = map?.getString("name")
        val version = map?.getString("version")
        // Both parameters are required; if either is null, absent or empty, the promise resolves
        // with MISSING_PARAMETERS and nothing is launched.
        if (name.isNullOrEmpty() || version.isNullOrEmpty()) {
            Logger.logMessage(
                TAG_DRN_TURBO_MODULE,
                "缺少必要参数，name、version"
            )
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少必要参数，name、version"
            })
            return
        }

        // A launch with no dispatcher runs on Dispatchers.Default, so the size lookup runs off the
        // calling thread; name and version are smart-cast to non-null inside it.
        GlobalScope.launch {
            val bundleSize = DRNBundleManager.debugPanel.getBundleSize(name, version)
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "获取bundle大小成功"
                // A null size is reported as 0 bytes under SUCCESS, so the response alone does not
                // show whether a size was found.
                this.responseData = createMapWithLong("bundleSizeInBytes", bundleSize ?: 0L)
            })
        }
    }
}
