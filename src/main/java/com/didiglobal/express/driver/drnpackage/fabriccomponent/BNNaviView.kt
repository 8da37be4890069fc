/*
 * Resets two static fields of BNOuterMapViewManager by reflection, because they are not reachable
 * directly. The fields are handled in order, mapView first and then isInitialized, and each write
 * is skipped when the field already holds the target value. Any Throwable, such as
 * NoSuchFieldException for a field that is absent, stops the remaining steps and is logged as a
 * warning.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent

import com.baidu.baidunavis.baseline.BNOuterMapViewManager
import com.didiglobal.express.driver.service.log.LogService

object BNNaviView {
    
    /**
     * 通过反射清理 BNOuterMapViewManager.mapView
     * 同时当 BNOuterMapViewManager.isInitialized 不为 false 时，将其重置为 false
     */
    @JvmStatic
    fun clean() {
        val tag = "BaiduNaviMapView"
        return try {
            // 清理 mapView
            var field = BNOuterMapViewManager::class.java.getDeclaredField("mapView")
            field?.isAccessible = true
            // get(null) reads a static field, and the write happens only when the field holds
            // something.
            var fieldValue = field.get(null)
            if (fieldValue != null) {
                field.set(null, null)
            }
            // 清理 isInitialized
            field = BNOuterMapViewManager::class.java.getDeclaredField("isInitialized")
            field?.isAccessible = true
            fieldValue = field.get(null)
            // Compared with != false, so both null and true get reset to false.
            if (fieldValue != false) {
                field.set(null, false)
            }
            LogService.getInstance().infoWithTag(tag, "BNNaviView.clean() invoked successfully.")
        } catch (ex : Throwable) {
            LogService.getInstance().warnWithTag(tag, "clean BNOuterMapViewManager error: ${ex.stackTraceToString()}")
        }
    }
}
