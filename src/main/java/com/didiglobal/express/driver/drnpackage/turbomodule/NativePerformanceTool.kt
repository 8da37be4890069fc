/*
 * Answers a JavaScript request for performance timing by asking the DRN view currently shown in
 * EDMainActivity for its performance item, stamped with the current time. A missing activity, view
 * or result, or an exception, yields an empty map rather than null.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didiglobal.express.driver.codegen.DRNEDPackage.NativePerformanceToolSpec
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap

class NativePerformanceTool(rnContext: ReactApplicationContext?) :
    NativePerformanceToolSpec(rnContext) {

    companion object {
        const val NAME = "NativePerformanceTool"
    }

    private val reactContext: ReactApplicationContext?

    init {
        this.reactContext = rnContext
    }

    override fun getDRNFCPPerformanceData(): WritableMap {
        val map = hashMapOf<String, Any>()
        // Built up front from an empty map so that the same empty result serves both the fallback
        // path and the catch block.
        val writableMap: WritableMap = GsonConverter.toWritableMap(map, false)
        try {
            val currentActivity = this.reactContext?.currentActivity
            if (currentActivity != null && currentActivity is EDMainActivity) {
                // The is check narrows currentActivity so getCurrentDrnView can be called. Any
                // other activity type, or no current activity, falls through to the empty result.
                val currentEntry = currentActivity.getCurrentDrnView()
                val currentTime = System.currentTimeMillis()
                if (currentEntry != null) {
                    // The timestamp is taken on the native side at call time and passed with the
                    // key customGetFCPLastTimestamp. A null result from the view also falls back
                    // to the empty map.
                    val dataMap = currentEntry.onPerformanceItem(
                        "customGetFCPLastTimestamp",
                        currentTime
                    )
                    if (dataMap != null) {
                        // 将 Java Map 转换为 WritableMap
                        return GsonConverter.toWritableMap(dataMap, false)
                    }
                }
            }
            return writableMap
        } catch (e: Exception) {
            LogService.getInstance().errorWithMessageAndThrowable("getDRNFCPPerformanceData error", e)
            return writableMap
        }
    }


}
