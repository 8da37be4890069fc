/*
 * Handles the "downloadChunk" command by asking the bundle manager to fetch the subpackage, then
 * settling the promise from the result code it gets back. A Start event is tracked before the
 * request is made. On code 0, an End event marked success is tracked and the promise resolves. On
 * any other code, three things happen in order: an event for the kind of failure, an End event
 * marked fail, and a rejection carrying the service's code and message.
 */
package com.didi.drn.subpackage

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.draberio.bundle.manager.DRNBundleManager
import com.draberio.bundle.manager.core.GetBundleStatus
import com.draberio.bundle.manager.model.DRNSubPackageParam
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext

@ServiceProvider(ITurboModuleCommand::class)
class DownLoadSubPackageCommand : AbsSubPackageCommand() {

    private val downloadTag: String = "DownLoadSubPackageCommand"

    /**
     * Same string as SubPackageType.Download_Chunk, the type tracked by this command.
     */
    override fun getCommandName(): String = "downloadChunk"


    override fun loadSubPackage(
        reactContext: ReactApplicationContext,
        subPackageParam: DRNSubPackageParam,
        timeOut: Long,
        retryCount: Int,
        promise: Promise?
    ) {
        trackSubPackage(subPackageParam, SubPackageEvent.Start, SubPackageType.Download_Chunk)

        // In the callback, code 0 is success and every other code is treated as a failure.
        DRNBundleManager.getSubPackage(subPackageParam) { service ->
            if (service.code == 0) {
                Logger.logTagged(downloadTag, "suc")
                trackSubPackage(
                    subPackageParam,
                    SubPackageEvent.End,
                    SubPackageType.Download_Chunk,
                    true
                )
                promise?.resolve(buildResponse {
                    code = DebugPanelStatus.SUCCESS.status
                    message = "下载分包成功"
                })
            } else {
                Logger.logTagged(
                    downloadTag, "failed,code =" + service.code +
                            " ,message is =" + service.message
                )
                // Maps the two known failure codes to their events; any other code becomes
                // Unknown_Fail.
                val event = when (service.code) {
                    GetBundleStatus.SubPackageApiFailed.code -> {
                        SubPackageEvent.Request_Fail
                    }

                    GetBundleStatus.SubPackageDownloadFailed.code -> {
                        SubPackageEvent.Download_Fail
                    }

                    else -> {
                        SubPackageEvent.Unknown_Fail
                    }
                }
                // The failure kind is tracked without a result, and the End event after it carries
                // fail, so each failure sends two events.
                trackSubPackage(subPackageParam, event, SubPackageType.Download_Chunk)
                trackSubPackage(
                    subPackageParam,
                    SubPackageEvent.End,
                    SubPackageType.Download_Chunk,
                    false
                )
                // The numeric code is passed as a string, since reject takes a string code.
                rejectPromise(
                    promise, service.code.toString(), service.message
                )
            }
        }
    }
}
