/*
 * Receives command calls from JavaScript through the generated turbo module spec and hands each
 * one to the ITurboModuleCommand implementation that ServiceLoader finds with a getCommandName
 * equal to cmd. A matching command gets the React context, params and promise. If no command
 * matches, the promise is rejected with the COMMAND_NOT_FOUND status code. On invalidate,
 * LoadSubPackageCommand is told about it with this context before the base teardown runs.
 */
package com.didi.drn.turbo

import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.subpackage.LoadSubPackageCommand
import com.didi.sdk.logging.Logger
import com.didi.sdk.logging.LoggerFactory
import com.didichuxing.foundation.spi.ServiceLoader
import com.facebook.fbreact.specs.NativeDRNEngineTurboModuleSpec
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONException

    class DRNEngineTurboModule(
    private val context: ReactApplicationContext
) : NativeDRNEngineTurboModuleSpec(context) {
    private val logger: Logger = LoggerFactory.getLogger("[DRN-engin-turbo-module]")
    @Throws(JSONException::class)
    override fun executeCommand(
        cmd: String,
        params: ReadableMap?,
        promise: Promise?
    ) {
        logger.info("executeCommand, cmd = $cmd, params = $params")
        // find returns the first match, so if several implementations share a name only the first
        // one loaded is used; the safe call covers a null result from load.
        val command = ServiceLoader.load(ITurboModuleCommand::class.java)
            ?.find {
                it.getCommandName() == cmd
            }
        if (command != null) {
            command.execute(context, params, promise);
        } else {
            logger.error("executeCommand, cmd = $cmd, COMMAND_NOT_FOUND")
            // promise is nullable, so without one an unknown command is only logged; the reject
            // code is the status value converted to a string.
            promise?.reject(
                DebugPanelStatus.COMMAND_NOT_FOUND.status.toString(),
                "not found cmd: $cmd"
            )
        }
    }

          override  fun invalidate() {
            // This runs before super.invalidate(), while the module is not yet torn down.
            LoadSubPackageCommand.cancelByTurboModuleInvalidate(context)
            super.invalidate()
        }
}
