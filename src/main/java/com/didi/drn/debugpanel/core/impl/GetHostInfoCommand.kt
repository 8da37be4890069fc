/*
 * Answers a "GetHostInfo" request by resolving the promise with a success response that carries a
 * debug-panel API version number and the names of all ITurboModuleCommand implementations the
 * service loader finds. The @ServiceProvider annotation registers this class under that same
 * interface, so "GetHostInfo" itself is among the names reported.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.toWritableArray
import com.didichuxing.foundation.spi.ServiceLoader
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetHostInfoCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "GetHostInfo"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        val responseData = Arguments.createMap()
        responseData.putInt("drnApiVersion", GetHostInfoCommandKt.DP_API_VERSION)
        // Names of all registered commands
        val turboModuleProvider = ServiceLoader.load(ITurboModuleCommand::class.java)
        // The name list is rebuilt on every call from whatever providers the loader returns, and
        // it keeps the loader's order.
        val supportedRoutes = turboModuleProvider.map({ it.getCommandName() })
        responseData.putArray("supportedRoutes", supportedRoutes.toWritableArray())
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "GetHostInfo成功"
            this.responseData = responseData
        })
    }
}
