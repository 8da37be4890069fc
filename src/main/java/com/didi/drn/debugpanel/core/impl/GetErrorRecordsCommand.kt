/*
 * Answers the "GetErrorRecords" bridge command by reading the stored error records from
 * ErrorInfoStore. It resolves the caller's promise with a success response that holds them as an
 * array under "records". The request map is never read, so any arguments are ignored.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.store.ErrorInfoStore
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.debugpanel.util.createMapWithArray
import com.didi.drn.debugpanel.util.toWritableArray
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

@ServiceProvider(ITurboModuleCommand::class)
class GetErrorRecordsCommand : AbsTurboModuleCommand() {
    override fun getCommandName() = "GetErrorRecords"

    override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
        // Fetched again on every call rather than cached, so the reply reflects what the store
        // holds when the request arrives.
        val records = ErrorInfoStore.getErrorInfos()
        promise?.resolve(buildResponse {
            code = DebugPanelStatus.SUCCESS.status
            message = "成功"
            responseData = createMapWithArray("records", records.toWritableArray())
        })
    }
}
