/*
 * Turns a JavaScript call into an app event: callHandler copies the handler name, url and optional
 * parameter map into a NotifyWebEvent and posts it through EventService, so any listener for that
 * event reacts to it.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeWebViewServiceSpec
import com.didiglobal.express.driver.event.NotifyWebEvent
import com.didiglobal.express.driver.service.event.EventService
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap

class NativeWebViewService(context: ReactApplicationContext?) : NativeWebViewServiceSpec(context) {
    companion object {
        const val TAG = "NativeWebViewService"
        const val NAME = "NativeWebViewService"
    }

    override fun callHandler(name: String?, url: String?, map: ReadableMap?) {
        val event = NotifyWebEvent()
        event.name = name
        event.url = url
        // A null map leaves param null rather than empty.
        event.param = map?.toHashMap()
        EventService.postEvent(event)
    }
}
