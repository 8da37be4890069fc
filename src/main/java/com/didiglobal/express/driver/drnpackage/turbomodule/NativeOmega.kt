/*
 * Sends analytics events from JavaScript to the TrackerService that ServiceLoader finds, after
 * first turning the parameter map into a plain Kotlin map. Events with a null or empty id are
 * dropped.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.text.TextUtils
import com.didi.ph.foundation.service.tracker.TrackerService
import com.didi.ph.serviceloader.ServiceLoader
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeOmegaSpec
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableNativeMap

class NativeOmega(context: ReactApplicationContext?) : NativeOmegaSpec(context) {

    companion object {
        const val NAME = "NativeOmega"
    }

    override fun trackEvent(eventId: String?, param: ReadableMap?) {
        if (!TextUtils.isEmpty(eventId)) {
            var paramMap: Map<String, Any?> = emptyMap()
            if (param != null) {
                // Only a ReadableNativeMap can be flattened here. Any other ReadableMap, like a
                // null one, gives an empty parameter map.
                paramMap = (param as? ReadableNativeMap)?.toHashMap() ?: emptyMap()
            }

            ServiceLoader.getService(TrackerService::class.java)?.apply {
                trackEvent(eventId, paramMap)
            }
        }
    }

}
