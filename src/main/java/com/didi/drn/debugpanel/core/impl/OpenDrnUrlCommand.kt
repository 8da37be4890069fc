/*
 * Opens the page named by the "drnUrl" parameter through the SDK's debug panel router and reports
 * the outcome through the promise. A missing or empty URL resolves with a missing-parameters
 * status rather than rejecting the promise.
 */
package com.didi.drn.debugpanel.core.impl

import com.didi.drn.DRNEngine
import com.didi.drn.debugpanel.core.DebugPanelStatus
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommand
import com.didi.drn.debugpanel.core.base.AbsTurboModuleCommandKt.TAG_DRN_TURBO_MODULE
import com.didi.drn.debugpanel.core.base.ITurboModuleCommand
import com.didi.drn.debugpanel.util.buildResponse
import com.didi.drn.util.Logger
import com.didichuxing.foundation.spi.annotation.ServiceProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.UiThreadUtil

@ServiceProvider(ITurboModuleCommand::class)
class OpenDrnUrlCommand : AbsTurboModuleCommand() {

	override fun getCommandName(): String {
		return "OpenDrnUrl"
	}

	override fun executeCommand(reactContext: ReactApplicationContext, map: ReadableMap?, promise: Promise?) {
		val url = map?.getString("drnUrl")
		Logger.i(TAG_DRN_TURBO_MODULE, "OpenDrnUrlCommand, url: $url")
		// This also catches a null map, because map?.getString then yields null, and it
		// smart-casts url to a non-null String for push.
		if (url.isNullOrEmpty()) {
			promise?.resolve(buildResponse {
				code = DebugPanelStatus.MISSING_PARAMETERS.status
				message = "drnUrl 参数不能为空"
			})
			return
		}
		// The success response is resolved inside the same UI-thread block, after push has been
		// called.
		UiThreadUtil.runOnUiThread {
			DRNEngine.getSdkConfig().debugPanelRouter?.push(url, null)
			promise?.resolve(buildResponse {
				code = DebugPanelStatus.SUCCESS.status
				message = "打开页面成功"
			})
		}
	}
}
