/*
 * Implements the "BMDownloadBundle" debug-panel command, which downloads one bundle named by the
 * JS caller. The command reads bundleName from the argument map and starts
 * DRNBundleManager.downloadBundle. It settles the promise from the download callback, with a
 * response built by buildResponse. Every path resolves the promise and none rejects it, so callers
 * must check the response code to tell success from failure.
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
import com.draberio.bundle.manager.core.GetBundleStatus
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

/** 下载指定bundle */
@ServiceProvider(ITurboModuleCommand::class)
class BMDownloadBundleCommand : AbsTurboModuleCommand() {

    override fun getCommandName(): String {
        return "BMDownloadBundle"
    }

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        map: ReadableMap?,
        promise: Promise?
    ) {
        // A null map, an absent key or an empty string all fall into the missing-parameter branch
        // below.
        val bundleName = map?.getString("bundleName")
        if (bundleName.isNullOrEmpty()) {
            Logger.logMessage(
                TAG_DRN_TURBO_MODULE,
                "缺少必要参数，bundleName"
            )
            promise?.resolve(buildResponse {
                code = DebugPanelStatus.MISSING_PARAMETERS.status
                message = "缺少必要参数，bundleName"
            })
            return
        }
        Logger.logTagged(
            TAG_DRN_TURBO_MODULE,
            "开始下载bundle: $bundleName"
        )
        // The callback receives the download result; only GetBundleStatus.Success is mapped to
        // DebugPanelStatus.SUCCESS, and any other code and message are passed to the caller
        // unchanged.
        DRNBundleManager.downloadBundle(bundleName) {
            if (it.code == GetBundleStatus.Success.code) {
                val responseData = Arguments.createMap().apply {
                    putString("bundleName", bundleName)
                    putString("bundleVersion", it.data?.version)
                    // The build version goes into the map as a double, and a missing result, build
                    // meta or version becomes 0.0.
                    putDouble("buildVersion", it.data?.buildMeta?.buildVersion?.toDouble()?: 0.0)
                }
                promise?.resolve(buildResponse {
                    code = DebugPanelStatus.SUCCESS.status
                    message = "drn bundle 下载成功"
                    this.responseData = responseData
                })
                // This return leaves only the lambda, so the failure response below is not sent as
                // well and the promise is resolved once.
                return@downloadBundle
            }
            promise?.resolve(
                buildResponse {
                    code = it.code
                    message = it.message
                }
            )
        }
    }
}
