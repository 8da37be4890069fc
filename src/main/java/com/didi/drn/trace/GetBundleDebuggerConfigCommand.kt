/*
 * Serves the getBundleDebuggerConfig turbo-module command, registered as an ITurboModuleCommand
 * service provider. It finds the React host that owns the calling context, takes that host's
 * current bundle key and looks up the bundle's debugger config through DRNEngine. On success the
 * promise resolves with code 0 and a responseData object holding bundleName, session and wsUrl.
 * Otherwise the promise is rejected with an error code.
 */
package com.didi.drn.trace

import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.JSONArguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import org.json.JSONObject

/**
 * 获取bundle 的DebuggerConfig
 */
@ServiceProvider(ITurboModuleCommand::class)
class GetBundleDebuggerConfigCommand : AbsTurboModuleCommand() {

    private val TAG = "GetBundleDebuggerConfigCommand"

    override fun getCommandName(): String {
        return "getBundleDebuggerConfig"
    }

    override fun executeCommand(reactContext: ReactApplicationContext, params: ReadableMap?, promise: Promise?) {
        val reactHost = DRNEngine.getReactHostPool().findReactHostByContext(reactContext)
        val response = JSONObject()
        val bundleKey = reactHost?.curBundleKey
        // Covers both a context with no matching host and a host with no current bundle, and both
        // cases reject with -10001.
        if (bundleKey == null) {
            promise?.reject("-10001", "bundleName is empty")
            return
        }
        val bundleDebuggerConfig = DRNEngine.getBundleDebuggerConfig(bundleKey.bundleName)
        if (bundleDebuggerConfig != null) {
            response.put("code", 0)
            response.put("message", "Success")
            val responseData = JSONObject().apply {
                put("bundleName", bundleKey.bundleName)
                put("session", bundleDebuggerConfig.session)
                put("wsUrl", bundleDebuggerConfig.wsUrl)
            }
            response.put("responseData", responseData)
            Logger.logTagged(TAG, "executeCommand() called bundleName:${bundleKey.bundleName} ,session:${bundleDebuggerConfig.session},wsUrl:${bundleDebuggerConfig.wsUrl}")
            promise?.resolve(JSONArguments.fromJSONObject(response))
        } else {
            // A known bundle with no debugger config gets the separate code -10000, which
            // distinguishes it from the missing-bundle case.
            promise?.reject("-10000", "BundleDebuggerConfig is empty")
        }
    }
}
