/*
 * Wipes every error record in ErrorInfoStore and resolves the promise with a success response. It
 * reads no parameters. The store is cleared before the response is built, so records read after
 * the promise settles are gone.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.ErrorInfoStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class ClearErrorRecordsCommand : AbsTurboModuleCommand() {
    override fun getCommandName(): String = "ClearErrorRecords"

    override fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    ) {
        ErrorInfoStore.clearErrorInfos()

        // When the promise is null, the records are still cleared but no reply is sent.
        promise?.resolve(
            buildResponse {
                code = DebugPanelStatus.SUCCESS.status
                message = "清除错误记录"
            }
        )
    }
}
