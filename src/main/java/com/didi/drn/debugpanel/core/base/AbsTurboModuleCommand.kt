/*
 * Base for turbo module commands. execute logs the command name and params, wraps the caller's
 * promise in a ProxyPromise, runs the subclass's executeCommand, and then logs completion. The
 * Application is read from DRNEngine once for each instance, when the instance is created.
 */
package com.didi.drn.debugpanel.core.base

import android.app.Application
import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.util.Logger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONException

abstract class AbsTurboModuleCommand : ITurboModuleCommand {

    private val application: Application? = DRNEngine.getApplication()

    @Throws(JSONException::class)
    abstract fun executeCommand(
        reactContext: ReactApplicationContext,
        params: ReadableMap?,
        promise: Promise?
    )

    @Throws(JSONException::class)
    override fun execute(reactContext: ReactApplicationContext, params: ReadableMap?, promise: Promise?) {
        Logger.logTagged(TAG_DRN_TURBO_MODULE, "cmd = ${getCommandName()}, params = $params")
        // Because of this wrapping, a subclass that resolves with a WritableMap gets
        // ProxyPromise's code check.
        val proxyPromise = ProxyPromise(promise)
        executeCommand(reactContext, params, proxyPromise)
        // Logged as soon as executeCommand returns, which can be before an asynchronous promise
        // settles. A thrown JSONException skips this log.
        Logger.logTagged(TAG_DRN_TURBO_MODULE, "cmd = ${getCommandName()} 命令结束")
    }

    fun getApplication(): Application? = application
}
