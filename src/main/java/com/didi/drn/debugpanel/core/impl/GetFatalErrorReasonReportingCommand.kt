/*
 * Answers "GetFatalErrorReasonReporting" by reading the error-reason page flag from
 * DebugPanelStore and returning it under "isOn". The command name, store getter and response key
 * each use different wording. The request map is ignored, and the reply always carries the success
 * code.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.DebugPanelStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithBoolean
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetFatalErrorReasonReportingCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "GetFatalErrorReasonReporting"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        val isOn = DebugPanelStore.isShowErrorReasonPage()
        // With a null promise the flag is still read, but no reply is sent.
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
            responseData = createMapWithBoolean("isOn", isOn)
        })
    }
}
